<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<h1>Drug pair lookup</h1>
<form:form modelAttribute="drugPairLookupCriteria" id="lookup" onsubmit="lookup(); return false;">
    <label>Drug 1 <form:input path="drugA"/></label>
    <label>Drug 2 <form:input path="drugB"/></label>
    <label>Interaction id <form:input path="interaction" size="8"/></label>
    <label>Severity <form:select path="severityLevel" items="${severityLevels}" itemValue="code" itemLabel="uiLabel"/></label>
    <button>Find</button> <span id="lookupMessage" class="error"></span>
</form:form>
<h2>VA drug pairs</h2>
<table id="va" class="grid"></table>
<p><button type="button" onclick="va.page(-1)">Previous</button> <span id="vaInfo"></span> <button type="button" onclick="va.page(1)">Next</button></p>
<h2>FDB drug pairs</h2>
<table id="fdb" class="grid"></table>
<p><button type="button" onclick="fdb.page(-1)">Previous</button> <span id="fdbInfo"></span> <button type="button" onclick="fdb.page(1)">Next</button></p>
<%@ include file="../grid.jspf" %>
<script>
    var columns = [{p: 'interactionid', label: 'Interaction Id'}, {p: 'rtgenid1Desc', label: 'Drug 1'},
        {p: 'rtgenid2Desc', label: 'Drug 2'}, {p: 'severitylevelcode', label: 'Severity Level'}, {p: 'status', label: 'Status'}];
    var va = new Grid('va', '${ctx}/pecs/drugPairLookup/stagingQuery?', columns),
        fdb = new Grid('fdb', '${ctx}/pecs/drugPairLookup/fdbQuery?', columns);
    // Drug names are found anywhere in the routed generic's name; at least one criterion is needed.
    function lookup() {
        var form = document.getElementById('lookup'), conditions = [];
        [['drugA', 'RTGENID1_DESC', 'LIKE'], ['drugB', 'RTGENID2_DESC', 'LIKE'], ['interaction', 'INTERACTIONID', 'EQ'],
            ['severityLevel', 'SEVERITYLEVELCODE', 'EQ']].forEach(function (c) {
            if (form[c[0]].value) conditions.push({field: c[1], operator: c[2], value: form[c[0]].value, conjunction: 'AND'});
        });
        document.getElementById('lookupMessage').textContent = conditions.length ? '' : 'Enter at least one criterion.';
        if (!conditions.length) return;
        [va, fdb].forEach(function (g) { g.criteria = JSON.stringify({conditions: conditions}); g.start = 0; g.load(); });
    }
</script>
