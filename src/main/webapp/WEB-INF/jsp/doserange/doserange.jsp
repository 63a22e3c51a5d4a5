<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:if test="${not empty doseRangeDTO}">
<c:set var="dto" value="${doseRangeDTO}"/>
<c:set var="base" value="${ctx}/pecs/doseRangeCustomization"/>
<c:choose>
    <c:when test="${dto.fdbCustomDosingVaId != 0}">
        <c:set var="recordType" value="VA"/><c:set var="recordId" value="${dto.fdbCustomDosingVaId}"/>
        <c:set var="action" value="${base}/VA/${recordId}"/>
    </c:when>
    <c:when test="${not empty dto.fdbId}">
        <c:set var="recordType" value="FDB"/><c:set var="recordId" value="${fn:replace(dto.fdbId, '|', '%7C')}"/>
        <c:set var="action" value="${base}/FDB/${recordId}"/>
    </c:when>
    <c:otherwise><c:set var="action" value="${base}/blank"/></c:otherwise>
</c:choose>
<h1>Dose range (${empty recordType ? 'new' : recordType})</h1>
<c:if test="${not empty recordType}">
    <p>
        <button type="button" id="edit" onclick="lock('edit')">Edit</button>
        <button type="button" id="cancel" onclick="lock('cancel')">Cancel edit</button>
        <span id="lockMessage"></span>
        <c:if test="${recordType == 'VA'}">
            <a id="history" href="${base}/history/VA/${recordId}">History (.xlsx)</a>
        </c:if>
        <jsp:include page="/WEB-INF/jsp/detail/recordlinks.jsp">
            <jsp:param name="concept" value="DOSE_RANGE"/>
            <jsp:param name="commentKey" value="${recordType == 'FDB' ? recordId : ''}"/>
            <jsp:param name="historyId" value="${recordType == 'VA' ? recordId : ''}"/>
        </jsp:include>
    </p>
    <c:set var="lockBase" value="${base}"/>
    <%@ include file="/WEB-INF/jsp/detail/lock.jspf" %>
</c:if>
<form:form modelAttribute="doseRangeDTO" method="post" action="${action}">
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="fdbCustomDosingVaId"/>
    <form:hidden path="masterRecordId"/>
    <form:hidden path="fdbId"/>
    <form:hidden path="concepttype"/>
    <form:hidden path="fdbdx"/>
    <form:hidden path="status"/>
    <c:if test="${not fieldMap['CONCEPTID'].editable}"><form:hidden path="conceptid"/></c:if>
    <table class="grid">
        <c:forEach items="${fieldMap}" var="entry">
            <c:set var="field" value="${entry.value}"/>
            <c:if test="${field.includeInDetailDisplay() and not field.internal}">
                <c:set var="options" value="${null}"/>
                <c:choose>
                    <c:when test="${field.lookupType.simpleName == 'DoseUnitType'}"><c:set var="options" value="${units}"/></c:when>
                    <c:when test="${field.name == 'DOSEROUTEID'}"><c:set var="options" value="${routes}"/></c:when>
                    <c:when test="${field.name == 'DOSETYPEID'}"><c:set var="options" value="${types}"/></c:when>
                    <c:when test="${field.name == 'ELIMINATIONHALFLIFEUNITS'}"><c:set var="options" value="${halfLifeUnits}"/></c:when>
                </c:choose>
                <tr>
                    <th><c:out value="${field.displayName}"/><c:if test="${field.required}"> *</c:if></th>
                    <td>
                        <c:choose>
                            <c:when test="${not field.editable or dto.readOnlyRecord}"><c:out value="${dto[field.propertyName]}"/></c:when>
                            <c:when test="${not empty options}">
                                <form:select path="${field.propertyName}">
                                    <form:option value="" label=""/>
                                    <form:options items="${options}" itemValue="code" itemLabel="uiLabel"/>
                                </form:select>
                            </c:when>
                            <c:otherwise><form:input path="${field.propertyName}" size="20"/></c:otherwise>
                        </c:choose>
                        <c:if test="${field.name == 'CONCEPTID'}"> <span id="conceptDescription"></span></c:if>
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
    <p>
        <c:forEach items="${allowableActions}" var="a">
            <button type="submit" name="action" value="${a}">${fn:replace(a, '_', ' ')}</button>
        </c:forEach>
    </p>
</form:form>
<script>
    function describe() {
        var id = document.getElementsByName('conceptid')[0].value;
        if (!/^\d+$/.test(id)) { return; }
        fetch('${base}/find/conceptdescription?concepttype=${dto.concepttype}&conceptid=' + id, {credentials: 'same-origin'})
            .then(function (r) { return r.ok ? r.text() : ''; })
            .then(function (t) { document.getElementById('conceptDescription').textContent = t || 'Unknown drug concept'; });
    }
    document.getElementsByName('conceptid')[0].addEventListener('change', describe);
    describe();
</script>
</c:if>
