<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>FDB drug pair</h1>
<table class="grid" id="fields">
    <c:forEach items="${fieldMap}" var="entry">
        <c:set var="field" value="${entry.value}"/>
        <c:if test="${field.fdbField and field.includeInDetailDisplay() and not field.internal}">
            <tr><th><c:out value="${field.displayName}"/></th><td><c:out value="${drugPairDTO[field.propertyName]}"/></td></tr>
        </c:if>
    </c:forEach>
</table>
<c:if test="${useOpenButtons}">
    <form method="get" action="${ctx}/pecs/drugdrug/interaction/FDB/${drugPairDTO.fdbId}">
        <button type="submit" id="open">Open</button>
    </form>
</c:if>
