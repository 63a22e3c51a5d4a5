<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="base" value="${ctx}/pecs/monograph/professional"/>
<c:choose>
    <c:when test="${monographDTO.fdbCustomMonographVaId != 0}">
        <c:set var="recordType" value="VA"/><c:set var="recordId" value="${monographDTO.fdbCustomMonographVaId}"/>
        <c:set var="action" value="${base}/VA/${recordId}"/>
    </c:when>
    <c:when test="${monographDTO.monographid != 0}">
        <c:set var="recordType" value="FDB"/><c:set var="recordId" value="${monographDTO.monographid}"/>
        <c:set var="action" value="${base}/FDB/${recordId}"/>
    </c:when>
    <c:otherwise><c:set var="action" value="${base}/blank"/></c:otherwise>
</c:choose>
<h1>Professional monograph <c:if test="${not empty recordType}">(${recordType})</c:if></h1>
<p>
    <label>Go to monograph id <input id="jumpId" size="8"></label>
    <button type="button" onclick="location = '${base}/monographid/' + document.getElementById('jumpId').value">Go</button>
</p>
<c:if test="${not empty recordType}">
    <p>
        <button type="button" id="edit" onclick="lock('edit')">Edit</button>
        <button type="button" id="cancel" onclick="lock('cancel')">Cancel edit</button>
        <span id="lockMessage"></span>
        <c:if test="${recordType == 'VA'}">
            <a id="history" href="${base}/history/VA/${recordId}">History (.xlsx)</a>
        </c:if>
        <jsp:include page="/WEB-INF/jsp/detail/recordlinks.jsp">
            <jsp:param name="concept" value="PROFESSIONAL_MONOGRAPH"/>
            <jsp:param name="commentKey" value="${recordType == 'FDB' ? recordId : ''}"/>
            <jsp:param name="historyId" value="${recordType == 'VA' ? recordId : ''}"/>
        </jsp:include>
    </p>
    <c:set var="lockBase" value="${base}"/>
    <%@ include file="/WEB-INF/jsp/detail/lock.jspf" %>
</c:if>
<form:form modelAttribute="monographDTO" method="post" action="${action}">
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="fdbCustomMonographVaId"/>
    <form:hidden path="monographid"/>
    <form:hidden path="status"/>
    <table class="grid">
        <c:forEach items="${fieldMap}" var="entry">
            <c:set var="field" value="${entry.value}"/>
            <c:if test="${field.includeInDetailDisplay() and (showVaFields or field.fdbField) and (field.editable or not field.internal)}">
                <tr>
                    <th><c:out value="${field.displayName}"/><c:if test="${field.required}"> *</c:if></th>
                    <td>
                        <c:choose>
                            <c:when test="${not field.editable or monographDTO.readOnlyRecord}"><c:out value="${monographDTO[field.propertyName]}"/></c:when>
                            <c:when test="${field.displayLines > 1}"><form:textarea path="${field.propertyName}" rows="${field.displayLines}" cols="80"/></c:when>
                            <c:otherwise><form:input path="${field.propertyName}" size="80"/></c:otherwise>
                        </c:choose>
                    </td>
                </tr>
            </c:if>
        </c:forEach>
        <c:if test="${not empty allowableActions}">
            <tr>
                <th>Assign to</th>
                <td><form:select path="assignedTo" items="${users}"/></td>
            </tr>
            <tr>
                <th>Reason</th>
                <td><form:input path="currentActionReason" size="80"/></td>
            </tr>
        </c:if>
    </table>
    <p>
        <c:forEach items="${allowableActions}" var="a">
            <button type="submit" name="action" value="${a}">${fn:replace(a, '_', ' ')}</button>
        </c:forEach>
    </p>
</form:form>
