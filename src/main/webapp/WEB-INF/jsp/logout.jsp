<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Custom Tables - Logged out</title></head>
<body>
<p id="logoutMessage"><c:out value="${logoutMessage}"/></p>
<p><a href="${pageContext.request.contextPath}/public/welcome">Welcome page</a></p>
</body>
</html>
