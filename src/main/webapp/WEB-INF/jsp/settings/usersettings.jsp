<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<h1>Approvers</h1>
<form:form modelAttribute="userSettingsModel" method="post" action="${ctx}/pecs/userSettings">
    <form:errors path="*" cssClass="error" element="div"/>
    <table class="grid" id="approvers">
        <tr><th>Remove</th><th>User</th></tr>
        <c:forEach items="${userList}" var="u">
            <tr>
                <td><input type="checkbox" name="userDeletes" value="${u.ctUsersVaId}"></td>
                <td><c:out value="${u.username}"/></td>
            </tr>
        </c:forEach>
    </table>
    <p><label>Add approver <form:input path="addUserText"/></label></p>
    <button type="submit">Save</button>
</form:form>
