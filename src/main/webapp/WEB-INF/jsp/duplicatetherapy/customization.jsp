<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:set var="dt" value="${duplicateTherapyDTO}"/>
<c:set var="base" value="${ctx}/pecs/duplicateTherapyCustomization"/>
<c:choose>
    <c:when test="${dt.fdbCustomDtcatVaId != 0}"><c:set var="recordType" value="VA"/><c:set var="recordId" value="${dt.fdbCustomDtcatVaId}"/></c:when>
    <c:when test="${dt.dtcid != 0}"><c:set var="recordType" value="FDB"/><c:set var="recordId" value="${dt.dtcid}"/></c:when>
</c:choose>
<h1>Duplicate therapy class <c:if test="${not empty recordType}">(${recordType})</c:if></h1>
<p>
    <label>Go to the VA record of DTC id <input id="jumpId" size="8"></label>
    <button type="button" onclick="location = '${base}/dtcid/VA/' + document.getElementById('jumpId').value">Go</button>
</p>
<c:if test="${not empty recordType}">
    <p>
        <button type="button" id="edit" onclick="lock('edit')">Edit</button>
        <button type="button" id="cancel" onclick="lock('cancel')">Cancel edit</button>
        <span id="lockMessage"></span>
        <c:if test="${recordType == 'VA'}">
            <a id="history" href="${base}/history/VA/${recordId}">History (.xlsx)</a>
            <a id="fdbClass" href="${base}/FDB/${dt.dtcid}">FDB class</a>
        </c:if>
        <jsp:include page="/WEB-INF/jsp/detail/recordlinks.jsp">
            <jsp:param name="concept" value="DUPLICATE_THERAPY"/>
            <jsp:param name="commentKey" value="${recordType == 'FDB' ? recordId : ''}"/>
            <jsp:param name="historyId" value="${recordType == 'VA' ? dt.masterRecordId : ''}"/>
        </jsp:include>
    </p>
    <c:set var="lockBase" value="${base}"/>
    <%@ include file="/WEB-INF/jsp/detail/lock.jspf" %>
</c:if>
<form:form modelAttribute="duplicateTherapyDTO" method="post" action="${base}/${recordType}/${recordId}">
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="fdbCustomDtcatVaId"/>
    <form:hidden path="dtcid"/>
    <form:hidden path="status"/>
    <table class="grid">
        <c:forEach items="${fieldMap}" var="entry">
            <c:set var="field" value="${entry.value}"/>
            <c:if test="${field.includeInDetailDisplay() and not field.internal}">
                <tr>
                    <th><c:out value="${field.displayName}"/></th>
                    <td>
                        <c:choose>
                            <c:when test="${not field.editable}"><c:out value="${dt[field.propertyName]}"/></c:when>
                            <c:when test="${field.name == 'CUSTOMDUPALLOWANCE'}">
                                <form:select path="customdupallowance" items="${customDuplicateAllowanceList}" itemValue="code" itemLabel="uiLabel"/>
                            </c:when>
                            <c:otherwise><form:input path="${field.propertyName}" size="60"/></c:otherwise>
                        </c:choose>
                    </td>
                </tr>
            </c:if>
        </c:forEach>
        <tr>
            <th>Assign to</th>
            <td><form:select path="assignedTo" items="${userList}"/></td>
        </tr>
        <tr>
            <th>Reason</th>
            <td><form:input path="currentActionReason" size="60"/></td>
        </tr>
    </table>
    <c:if test="${dt.current}">
        <p>
            <c:forEach items="${allowableActions}" var="a">
                <button type="submit" name="action" value="${a}">${fn:replace(a, '_', ' ')}</button>
            </c:forEach>
        </p>
    </c:if>
</form:form>
