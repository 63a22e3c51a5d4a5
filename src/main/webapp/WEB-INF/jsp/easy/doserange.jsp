<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="m" value="${doseRangeForm}"/>
<h1>Dose range check</h1>
<%@ include file="picker.jspf" %>
<form method="post" action="${ctx}/pecs/search/doserange" onchange="pickDoseDrug(event.target, this)">
    <%@ include file="dosefields.jspf" %>
    <button type="submit">Check</button>
</form>
<%@ include file="dosedrug.jspf" %>
