<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Custom Tables - Sign in</title></head>
<body>
<h1>Sign in</h1>
<form method="post" action="${pageContext.request.contextPath}/pecs/index">
    <label for="userName">User name</label>
    <input type="text" id="userName" name="userName" autofocus>
    <button type="submit">Sign in</button>
</form>
</body>
</html>
