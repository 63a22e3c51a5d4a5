<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Work list</h1>
<c:if test="${empty sessionScope.sessionUser}">
    <p class="error">The user could not be signed in. <a href="${ctx}/public/Authenticate.html">Sign in again</a></p>
</c:if>
<p>FDB version: <span id="fdbUpdateInfo"><c:out value="${fdbUpdateInfo}"/></span></p>
<p>Last custom update: <span id="pecsUpdateInfo"><c:out value="${pecsUpdateInfo}"/></span></p>
<%-- Work-list counts, read from the /requests lists; each count links to the query of its records. --%>
<h2>My requests</h2>
<table class="grid" id="requested"><tr><th>Concept</th><th>New</th><th>Modified</th><th>Reviewed</th><th>Approved</th><th>Rejected</th><th>Deleted</th><th>Total</th></tr></table>
<h2>To review</h2>
<table class="grid" id="review"><tr><th>Concept</th><th>Records</th></tr></table>
<h2>To approve</h2>
<table class="grid" id="approve"><tr><th>Concept</th><th>Records</th></tr></table>
<h2>To delete</h2>
<table class="grid" id="delete"><tr><th>Concept</th><th>Records</th></tr></table>
<h2>Unassigned</h2>
<table class="grid" id="unassigned"><tr><th>Concept</th><th>Records</th></tr></table>
<h2>All requests</h2>
<table class="grid" id="allRequests"><tr><th>Concept</th><th>New</th><th>Modified</th><th>Reviewed</th><th>Approved</th><th>Rejected</th><th>Deleted</th><th>Total</th></tr></table>
<script>
    // The link carries the query's JSON as it is; it is encoded here so that the browser keeps it whole.
    function count(labelValue) {
        if (!labelValue.value) return document.createTextNode(labelValue.label);
        var a = document.createElement('a');
        a.textContent = labelValue.label;
        a.href = labelValue.value.replace(/json=(.*)&history/, function (m, json) { return 'json=' + encodeURIComponent(json) + '&history'; });
        return a;
    }
    ['requested', 'review', 'approve', 'delete', 'unassigned', 'allRequests'].forEach(function (list) {
        fetch('${ctx}/pecs/requests/' + list + '?json=', {credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (rows) {
                rows.forEach(function (row) {
                    var tr = document.getElementById(list).insertRow();
                    tr.insertCell().textContent = row.concept;
                    (row.assigned ? ['assigned'] : ['newRequests', 'modified', 'reviewed', 'approved', 'rejected', 'deleted', 'total'])
                        .forEach(function (key) { tr.insertCell().appendChild(count(row[key])); });
                });
            });
    });
</script>
