<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<h1>VA drug pair</h1>
<table class="grid" id="fields">
    <tr>
        <th>Interaction</th>
        <td><select disabled><c:forEach items="${interactionList}" var="o"><option ${o.value == drugPairDTO.interactionid ? 'selected' : ''}><c:out value="${o.label}"/></option></c:forEach></select></td>
    </tr>
    <tr>
        <th>Drugs</th>
        <td>
            <c:forEach items="${[drugPairDTO.rtgenid1, drugPairDTO.rtgenid2]}" var="id">
                <select disabled><c:forEach items="${drugs}" var="o"><option ${o.value == id ? 'selected' : ''}><c:out value="${o.label}"/></option></c:forEach></select>
            </c:forEach>
        </td>
    </tr>
    <c:forEach items="${fieldMap}" var="entry">
        <c:set var="field" value="${entry.value}"/>
        <c:if test="${field.vaField and field.includeInDetailDisplay() and not field.internal}">
            <tr><th><c:out value="${field.displayName}"/></th><td><c:out value="${drugPairDTO[field.propertyName]}"/></td></tr>
        </c:if>
    </c:forEach>
</table>
<p>
    Actions you may take on the drug-pair page: <span id="actions"><c:forEach items="${allowableActions}" var="a" varStatus="s">${fn:replace(a, '_', ' ')}${s.last ? '' : ', '}</c:forEach></span>
    <c:if test="${not empty drugPairDTO.interactionid}">
        <a href="${ctx}/pecs/drugPairCustomization/interaction/${drugPairDTO.interactionid}">Drug pairs of the interaction</a>
    </c:if>
</p>
