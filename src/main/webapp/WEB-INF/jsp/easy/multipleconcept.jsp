<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="m" value="${multipleConceptForm}"/>
<h1>Interactions and duplicate therapy</h1>
<%@ include file="picker.jspf" %>
<form method="post" action="${ctx}/pecs/search/multipleconcept">
    <%@ include file="ddidtfields.jspf" %>
    <button type="submit">Check</button>
</form>
