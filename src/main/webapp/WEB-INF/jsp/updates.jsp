<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Custom Tables</title></head>
<body>
<p class="error"><c:out value="${errorMessage}"/></p>
<p><a href="${pageContext.request.contextPath}/pecs/updates">Custom updates</a></p>
</body>
</html>
