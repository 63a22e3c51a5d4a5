<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Administration</h1>
<h2>Column settings</h2>
<ul id="concepts">
    <c:forEach items="${configurableConcepts}" var="concept">
        <li><a href="${ctx}/pecs/administration/conceptConfiguration/${concept}"><c:out value="${concept}"/></a></li>
    </c:forEach>
</ul>
<p><a href="${ctx}/pecs/userSettings">Approvers</a></p>
<h2>Routed generics</h2>
<form method="post" action="${ctx}/pecs/routedGenericProcess">
    <button type="submit" id="removeDrugPairs">Remove the drug pairs of deleted routed generics</button>
</form>
