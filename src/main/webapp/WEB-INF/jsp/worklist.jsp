<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Work list</h1>
<c:if test="${empty sessionScope.sessionUser}">
    <p class="error">The user could not be signed in. <a href="${ctx}/public/Authenticate.html">Sign in again</a></p>
</c:if>
<p>FDB version: <span id="fdbUpdateInfo"><c:out value="${fdbUpdateInfo}"/></span></p>
<p>Last custom update: <span id="pecsUpdateInfo"><c:out value="${pecsUpdateInfo}"/></span></p>
