<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Custom updates of <c:out value="${year}"/></h1>
<ul id="months">
    <c:forEach items="${months}" var="month">
        <li><a href="${ctx}/pecs/updates/year/${year}/month/${month}"><c:out value="${month}"/></a></li>
    </c:forEach>
</ul>
<p><a href="${ctx}/pecs/updates">All years</a></p>
