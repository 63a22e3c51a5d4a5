<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ include file="header.jspf" %>
<p>
    <button type="button" onclick="lock()">Edit</button> <span id="lockMessage"></span>
    <a href="${ctx}/pecs/drugPairCustomization508/interaction/${vaInteraction.interactionid}">Accessible version</a>
</p>
<p id="message" class="info"><c:out value="${param.message}"/></p>
<c:set var="details">
    <p>
        Assign to <select name="assignedTo"><c:forEach items="${users}" var="u"><option ${u == vaInteraction.assignedTo ? 'selected' : ''}>${u}</option></c:forEach></select>
        <label>Reference <input name="referenceText" size="40"></label>
        <label>Reason <input name="currentActionReason" size="40"></label>
        <input type="hidden" name="interactionId" value="${vaInteraction.interactionid}">
    </p>
</c:set>
<form action="${ctx}/pecs/drugPairCustomization/fdbDrugPairs" onsubmit="return send(this, event)">
    <%@ include file="fdbpairs.jspf" %>
    ${details}
    <button type="submit">Add the selected FDB pairs</button>
</form>
<form action="${ctx}/pecs/drugPairCustomization/routedGenerics" onsubmit="return send(this, event)">
    <h2>Pairs of routed generics</h2>
    <p>Each drug 1 is paired with each drug 2.</p>
    <select name="routedGeneric1" multiple size="8"></select>
    <select name="routedGeneric2" multiple size="8"></select>
    <input type="hidden" name="_routedGeneric1" value="on"><input type="hidden" name="_routedGeneric2" value="on">
    ${details}
    <button type="submit">Add the pairs</button>
</form>
<form action="${ctx}/pecs/drugPairCustomization/save/modifyDrugPairs" onsubmit="return send(this, event)">
    <%@ include file="vapairs.jspf" %>
    <input type="hidden" name="interactionId" value="${vaInteraction.interactionid}">
</form>
<script>
    var base = '${ctx}/pecs/drugPairCustomization/';
    fetch(base + 'routedGenerics', {credentials: 'same-origin'}).then(function (r) { return r.json(); })
        .then(function (store) {
            ['routedGeneric1', 'routedGeneric2'].forEach(function (name) {
                var select = document.getElementsByName(name)[0];
                store.items.forEach(function (item) {
                    select.add(new Option(item[store.label], item[store.identifier]));
                });
            });
        });
    function send(form, event) {
        var data = new URLSearchParams(new FormData(form));
        if (event.submitter && event.submitter.name) {
            data.append(event.submitter.name, event.submitter.value);
        }
        fetch(form.action, {method: 'POST', body: data, credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (result) {
                var text = [result.successMessage || ''].concat(result.errorMessages || []).join(' ');
                location = location.pathname + '?message=' + encodeURIComponent(text);
            });
        return false;
    }
    function lock() {
        fetch(base + 'edit/VA/${vaInteraction.interactionid}', {credentials: 'same-origin'})
            .then(function (r) { return r.json(); })
            .then(function (result) {
                document.getElementById('lockMessage').textContent = result.message || 'The interaction is locked for you.';
            });
    }
</script>
