<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="m" value="${easySearchModel}"/>
<c:set var="picked" value="${m.drugsSearched}"/>
<h1>Easy search</h1>
<%@ include file="picker.jspf" %>
<form method="post" action="${ctx}/pecs/easySearch" onchange="pickDoseDrug(event.target, this)">
    <spring:hasBindErrors name="easySearchModel">
        <c:forEach items="${errors.allErrors}" var="error"><p class="error">What to check: <spring:message message="${error}"/></p></c:forEach>
    </spring:hasBindErrors>
    <p>Check
        <c:forEach items="${empty m ? searchTypes : m.conceptSelectionList}" var="type">
            <label><input type="radio" name="conceptSelection" value="${type.code}" ${type.code == m.conceptSelection ? 'checked' : ''}> <c:out value="${type.uiLabel}"/></label>
        </c:forEach>
    </p>
    <fieldset><legend>Interactions and duplicate therapy</legend>
        <%@ include file="ddidtfields.jspf" %>
    </fieldset>
    <fieldset><legend>Dose range</legend>
        <%@ include file="dosefields.jspf" %>
    </fieldset>
    <button type="submit">Check</button>
</form>
<%@ include file="dosedrug.jspf" %>
