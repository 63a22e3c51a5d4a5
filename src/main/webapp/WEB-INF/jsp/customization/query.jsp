<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The concept and source come from the path of a query link, else from the criteria form. --%>
<c:set var="qConcept" value="${empty concept ? queryCriteria.conceptSelection : concept}"/>
<c:set var="qType" value="${empty recordType ? queryCriteria.recordSelection : recordType}"/>
<h1>Advanced query</h1>
<form method="post" action="${ctx}/pecs/customization/criteria">
    <label>Concept <select name="conceptSelection">
        <c:forEach items="DRUG_DRUG_INTERACTION,DRUG_PAIR,DOSE_RANGE,DUPLICATE_THERAPY,PROFESSIONAL_MONOGRAPH" var="c">
            <option value="${c}" ${c == qConcept ? 'selected' : ''}>${fn:replace(c, '_', ' ')}</option>
        </c:forEach>
    </select></label>
    <label>Source <select name="recordSelection">
        <option ${qType == 'VA' ? 'selected' : ''}>VA</option><option ${qType == 'FDB' ? 'selected' : ''}>FDB</option>
    </select></label>
    <button>Build query</button>
</form>
<c:if test="${not empty qConcept and not empty qType}">
<h2>${fn:replace(qConcept, '_', ' ')} (${qType})</h2>
<select id="fields" hidden>
    <c:forEach items="${columns}" var="f"><option value="${f.name}" data-p="${f.propertyName}" data-i="${f.internal}" data-t="${f.type.simpleName}"><c:out value="${f.displayName}"/></option></c:forEach>
</select>
<table id="criteria"></table>
<p>
    <button type="button" onclick="addRow()">Add condition</button>
    <label><input type="checkbox" id="history"> Include history</label>
    <button type="button" id="run" onclick="run()">Run query</button>
</p>
<table id="results" class="grid"></table>
<p>
    <button type="button" onclick="results.page(-1)">Previous</button> <span id="resultsInfo"></span>
    <button type="button" onclick="results.page(1)">Next</button>
</p>
<p>
    <button type="button" onclick="exportRows()">Export (.xlsx)</button>
    <input id="queryName" placeholder="Query name"> <button type="button" onclick="save()">Save query</button> <span id="saved"></span>
    <a href="${ctx}/pecs/customization/myQueries/${qType}/${qConcept}">My queries</a>
    <a href="${ctx}/pecs/customization/othersQueries/${qType}/${qConcept}">Other users' queries</a>
</p>
<%@ include file="../grid.jspf" %>
<script>
    var base = '${ctx}/pecs/customization/query/${qType}/${qConcept}', fields = document.getElementById('fields');
    var params = new URLSearchParams(location.search), columns = [], results;
    var operators = {EQ: 'equals', NEQ: 'does not equal', LT: 'is less than', LE: 'is at most', GT: 'is greater than',
        GE: 'is at least', LIKE: 'contains', IN: 'is one of (a, b)'};
    function select(options, value) {
        var s = document.createElement('select');
        Object.keys(options).forEach(function (k) { s.add(new Option(options[k], k, false, k === value)); });
        return s;
    }
    function addRow(c) {
        c = c || {};
        var tr = document.getElementById('criteria').insertRow(), names = {};
        Array.prototype.forEach.call(fields.options, function (o) { names[o.value] = o.text; });
        [select({AND: 'AND', OR: 'OR'}, c.conjunction), select(names, c.field), select(operators, c.operator)]
            .forEach(function (s) { tr.insertCell().appendChild(s); });
        var value = tr.insertCell().appendChild(document.createElement('input'));
        value.value = Array.isArray(c.value) ? c.value.join(', ') : c.value == null ? '' : c.value;
        var remove = tr.insertCell().appendChild(document.createElement('button'));
        remove.type = 'button'; remove.textContent = 'Remove';
        remove.onclick = function () { tr.remove(); };
    }
    function criteria() {
        var conditions = [];
        Array.prototype.forEach.call(document.getElementById('criteria').rows, function (tr) {
            var e = tr.querySelectorAll('select, input');
            conditions.push({field: e[1].value, operator: e[2].value, value: e[3].value, conjunction: e[0].value});
        });
        return JSON.stringify({conditions: conditions});
    }
    function run() {
        results = new Grid('results', base + '?history=' + document.getElementById('history').checked + '&', columns,
            {'Content-Type': 'application/json'});
        results.criteria = criteria();
        results.load();
    }
    function exportRows() {
        location = '${ctx}/pecs/export/${qType}/${qConcept}?history=' + document.getElementById('history').checked
            + '&json=' + encodeURIComponent(criteria() + (results && results.sort ? '/' + results.sort : ''));
    }
    function save() {
        fetch(base.replace('/query/', '/query/save/') + '?queryName=' + encodeURIComponent(document.getElementById('queryName').value)
            + '&query=' + encodeURIComponent(criteria()), {credentials: 'same-origin'})
            .then(function (r) { document.getElementById('saved').textContent = r.ok ? 'Saved.' : 'Not saved.'; });
    }
    function init() {
        if ('${qType}' === 'VA') columns.push({p: 'select', label: 'Record'});
        Array.prototype.forEach.call(fields.options, function (o) {
            if (o.dataset.i !== 'true') columns.push({p: o.dataset.p, label: o.text, date: o.dataset.t === 'Date'});
        });
        if (params.get('json')) {
            JSON.parse(params.get('json')).conditions.forEach(addRow);
            document.getElementById('history').checked = params.get('history') === 'true';
            run();
        } else {
            addRow();
        }
    }
    if (fields.options.length) {
        init();
    } else {
        fetch('${ctx}/pecs/fieldMetadata/${qType}/${qConcept}', {credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (list) {
                list.forEach(function (f) {
                    var o = new Option(f.displayName, f.name);
                    o.dataset.p = f.propertyName; o.dataset.i = f.internal; o.dataset.t = f.dataType;
                    fields.add(o);
                });
                init();
            });
    }
</script>
</c:if>
