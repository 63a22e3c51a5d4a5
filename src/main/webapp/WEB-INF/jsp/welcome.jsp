<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Custom Tables</title></head>
<body>
<h1>Welcome to Custom Tables</h1>
<p>View the FDB drug knowledge records and customize them for the VA.</p>
<p><a id="login" href="${pageContext.request.contextPath}/public/Authenticate.html">Sign in</a></p>
</body>
</html>
