<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- The path names the source (recordType) and the concept (tableName). --%>
<h1>${savedQueryType == 'mine' ? 'My' : 'Other users\''} saved queries: ${tableName} (${recordType})</h1>
<p>
    <a href="${ctx}/pecs/customization/myQueries/${recordType}/${tableName}">My queries</a>
    <a href="${ctx}/pecs/customization/othersQueries/${recordType}/${tableName}">Other users' queries</a>
</p>
<table class="grid" id="savedQueries">
    <tr><th>Name</th><th>Owner</th><th>Saved</th><th>Criteria</th><th></th></tr>
    <c:forEach items="${savedQueries}" var="q">
        <c:url var="load" value="/pecs/customization/query/${recordType}/${tableName}">
            <c:param name="json" value="${q.querySql}"/><c:param name="history" value="false"/>
        </c:url>
        <tr>
            <td><a href="${load}"><c:out value="${q.queryName}"/></a></td>
            <td><c:out value="${q.username}"/></td>
            <td><fmt:formatDate value="${q.dateSaved}" pattern="yyyy-MM-dd HH:mm"/></td>
            <td><c:out value="${q.querySql}"/></td>
            <td><c:if test="${savedQueryType == 'mine'}">
                <button type="button" onclick="fetch('${ctx}/pecs/customization/query/delete/${q.savedQueryVaId}',
                    {credentials: 'same-origin'}).then(function () { location.reload(); })">Delete</button>
            </c:if></td>
        </tr>
    </c:forEach>
</table>
<c:if test="${empty savedQueries}"><p>No saved queries.</p></c:if>
