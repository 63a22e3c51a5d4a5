<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<h1>Column settings: <c:out value="${tableSettings.tableName}"/></h1>
<form:form modelAttribute="tableSettings" method="post" action="${ctx}/pecs/administration/conceptConfiguration/${tableSettings.tableName}">
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="tableName"/>
    <table class="grid">
        <tr><th>Column</th><th>Display name</th><th>Order</th><th>Reports</th><th>Query results</th><th>Detail page</th></tr>
        <c:forEach items="${tableSettings.configColumns}" varStatus="s">
            <c:set var="p" value="configColumns[${s.index}]"/>
            <tr>
                <td><form:hidden path="${p}.concept"/><form:hidden path="${p}.name"/><c:out value="${tableSettings.configColumns[s.index].name}"/></td>
                <td><form:input path="${p}.displayName"/></td>
                <td><form:input path="${p}.displayOrder" size="4"/></td>
                <td><form:checkbox path="${p}.includeInReports"/></td>
                <td><form:checkbox path="${p}.includeInQueryResults"/></td>
                <td><form:checkbox path="${p}.includeInDetailDisplay"/></td>
            </tr>
        </c:forEach>
    </table>
    <button type="submit">Save</button>
</form:form>
