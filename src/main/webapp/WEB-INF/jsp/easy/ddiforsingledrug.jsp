<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Interactions of one drug</h1>
<%@ include file="picker.jspf" %>
<form method="post" action="${ctx}/pecs/search/dispensable/results">
    <p>
        <label>Drug <input id="drugText"></label>
        <button type="button" onclick="findDrugs(document.getElementById('drugText').value, document.getElementById('drugs'), 'drug', 'radio')">Find</button>
    </p>
    <div id="drugs"></div>
    <p>Severity levels:
        <label><input type="radio" name="severityLevel" value="Display_Severity_Levels_all" checked> all</label>
        <label><input type="radio" name="severityLevel" value="Display_Severity_Levels_vista"> those VistA shows</label>
    </p>
    <button type="submit">Download the interactions (.xlsx)</button>
</form>
