<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<c:choose>
    <c:when test="${fdb.ddiminteractionVaId != 0}">
        <c:set var="recordType" value="VA"/><c:set var="recordId" value="${fdb.ddiminteractionVaId}"/>
        <c:set var="action" value="${ctx}/pecs/drugdrug/interaction/VA/${fdb.ddiminteractionVaId}"/>
    </c:when>
    <c:when test="${fdb.fdbId != 0}">
        <c:set var="recordType" value="FDB"/><c:set var="recordId" value="${fdb.fdbId}"/>
        <c:set var="action" value="${ctx}/pecs/drugdrug/interaction/FDB/${fdb.fdbId}"/>
    </c:when>
    <c:otherwise><c:set var="action" value="${ctx}/pecs/drugdrug/blank"/></c:otherwise>
</c:choose>
<h1>Drug-drug interaction <c:if test="${not empty recordType}">(${recordType})</c:if></h1>
<p>
    <label>Go to interaction id <input id="jumpId" size="8"></label>
    <button type="button" onclick="location = '${ctx}/pecs/drugdrug/interactionid/' + document.getElementById('jumpId').value">Go</button>
    <select id="descriptions" onchange="if (this.value) location = '${ctx}/pecs/drugdrug/interactionid/' + this.value.split(' - ')[0]">
        <option value="">VA interactions...</option>
        <c:forEach items="${descriptions}" var="d"><option value="${fn:escapeXml(d.value)}"><c:out value="${d.label}"/></option></c:forEach>
    </select>
</p>
<c:if test="${not empty recordType}">
    <p>
        <button type="button" id="edit" onclick="lock('edit')">Edit</button>
        <button type="button" id="cancel" onclick="lock('cancel')">Cancel edit</button>
        <span id="lockMessage"></span>
        <c:if test="${recordType == 'VA'}">
            <a id="history" href="${ctx}/pecs/drugdrug/interaction/history/VA/${recordId}">History (.xlsx)</a>
            <a id="drugPairs" href="${ctx}/pecs/drugPairCustomization/interaction/${fdb.interactionid}">Drug pairs</a>
        </c:if>
        <jsp:include page="/WEB-INF/jsp/detail/recordlinks.jsp">
            <jsp:param name="concept" value="DRUG_DRUG_INTERACTION"/>
            <jsp:param name="commentKey" value="${recordType == 'FDB' ? recordId : ''}"/>
            <jsp:param name="historyId" value="${recordType == 'VA' ? recordId : ''}"/>
        </jsp:include>
    </p>
    <c:set var="lockBase" value="${ctx}/pecs/drugdrug/interaction"/>
    <%@ include file="/WEB-INF/jsp/detail/lock.jspf" %>
</c:if>
<form:form modelAttribute="fdb" method="post" action="${action}">
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="ddiminteractionVaId"/>
    <form:hidden path="interactionid"/>
    <form:hidden path="fdbId"/>
    <form:hidden path="reverseFdbId"/>
    <table class="grid">
        <c:forEach items="${fieldMap}" var="entry">
            <c:set var="field" value="${entry.value}"/>
            <c:if test="${field.includeInDetailDisplay() and not field.internal}">
                <c:set var="options" value="${null}"/>
                <c:choose>
                    <c:when test="${field.name == 'SEVERITYLEVELCODE'}"><c:set var="options" value="${severityLevels}"/></c:when>
                    <c:when test="${field.name == 'CLINICALEFFECTSCODE'}"><c:set var="options" value="${clinicalEffects}"/></c:when>
                    <c:when test="${field.name == 'ONSETCODE'}"><c:set var="options" value="${onsets}"/></c:when>
                    <c:when test="${field.name == 'DOCUMENTATIONCODE'}"><c:set var="options" value="${factDocumentation}"/></c:when>
                    <c:when test="${field.name == 'INTERACTIONSOURCE'}"><c:set var="options" value="${interactionSources}"/></c:when>
                </c:choose>
                <tr>
                    <th><c:out value="${field.displayName}"/><c:if test="${field.required}"> *</c:if></th>
                    <td>
                        <c:choose>
                            <c:when test="${not field.editable}"><c:out value="${fdb[field.propertyName]}"/></c:when>
                            <c:when test="${not empty options}">
                                <form:select path="${field.propertyName}">
                                    <form:option value="" label=""/>
                                    <form:options items="${options}" itemValue="code" itemLabel="uiLabel"/>
                                </form:select>
                            </c:when>
                            <c:when test="${field.name == 'MONOGRAPHID'}">
                                <form:select path="${field.propertyName}">
                                    <form:option value="" label=""/>
                                    <form:options items="${monographs}" itemValue="fdbId" itemLabel="title"/>
                                </form:select>
                            </c:when>
                            <c:when test="${field.displayLines > 1}"><form:textarea path="${field.propertyName}" rows="${field.displayLines}" cols="60"/></c:when>
                            <c:otherwise><form:input path="${field.propertyName}" size="60"/></c:otherwise>
                        </c:choose>
                    </td>
                </tr>
            </c:if>
        </c:forEach>
        <tr>
            <th>Assign to</th>
            <td><form:select path="assignedTo" items="${users}"/></td>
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
<c:if test="${not empty customizationList}">
    <h2>Customizations</h2>
    <table class="grid" id="customizations">
        <tr><th>Interaction id</th><th>Description</th><th>Status</th></tr>
        <c:forEach items="${customizationList}" var="entry">
            <c:set var="c" value="${entry.value}"/>
            <c:if test="${not empty c}">
                <tr>
                    <td>
                        <c:choose>
                            <c:when test="${c.ddiminteractionVaId != 0}"><a href="${ctx}/pecs/drugdrug/interaction/VA/${c.ddiminteractionVaId}">${c.interactionid}</a></c:when>
                            <c:otherwise><a href="${ctx}/pecs/drugdrug/interaction/FDB/${c.fdbId}">${c.interactionid}</a> (FDB)</c:otherwise>
                        </c:choose>
                    </td>
                    <td><c:out value="${c.description1}"/></td>
                    <td><c:out value="${c.status}"/></td>
                </tr>
            </c:if>
        </c:forEach>
    </table>
</c:if>
