<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ include file="header.jspf" %>
<form:form modelAttribute="fdbDrugPairsForm" method="post" action="${ctx}/pecs/drugPairCustomization508/save/fdbDrugPairs">
    <form:errors path="*" cssClass="error" element="div"/>
    <%@ include file="fdbpairs.jspf" %>
    <form:hidden path="interactionId"/>
    <p>
        <label>Assign to <form:select path="assignedTo" items="${users}"/></label>
        <label>Reference <form:input path="referenceText" size="40"/></label>
        <label>Reason <form:input path="currentActionReason" size="40"/></label>
    </p>
    <button type="submit">Add the selected FDB pairs</button>
</form:form>
<form:form modelAttribute="genericDrugPairsForm" method="post" action="${ctx}/pecs/drugPairCustomization508/save/genericDrugPairs">
    <h2>Pair of routed generics</h2>
    <form:errors path="*" cssClass="error" element="div"/>
    <form:hidden path="interactionId"/>
    <p>
        <label>Drug 1 <form:select path="routedGenericId1" items="${routedGenerics}" itemValue="identifier" itemLabel="description"/></label>
        <label>Drug 2 <form:select path="routedGenericId2" items="${routedGenerics}" itemValue="identifier" itemLabel="description"/></label>
    </p>
    <p>
        <label>Assign to <form:select path="assignedTo" items="${users}"/></label>
        <label>Reference <form:input path="referenceText" size="40"/></label>
        <label>Reason <form:input path="currentActionReason" size="40"/></label>
    </p>
    <button type="submit">Add the pair</button>
</form:form>
<form:form modelAttribute="drugPairModificationForm" method="post" action="${ctx}/pecs/drugPairCustomization508/save/modifyDrugPairs">
    <form:errors path="*" cssClass="error" element="div"/>
    <%@ include file="vapairs.jspf" %>
    <input type="hidden" name="interactionId" value="${vaInteraction.interactionid}">
</form:form>
