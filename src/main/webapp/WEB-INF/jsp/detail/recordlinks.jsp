<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The links of a detail page, included with the params concept, commentKey (an FDB record's key)
     and historyId (a VA version id): "Add comment" where the page sets showCommentButton, and
     "Field history", which shows /history/<concept>/<id> as a table. --%>
<c:if test="${showCommentButton and not empty param.commentKey}">
    <a id="addComment" href="${ctx}/pecs/comment/${param.concept}/${param.commentKey}">Add comment</a>
</c:if>
<c:if test="${not empty param.historyId}">
    <a id="fieldHistory" href="#" onclick="showFieldHistory(); return false;">Field history</a>
    <table class="grid" id="fieldHistoryTable" hidden></table>
    <script>
        function showFieldHistory() {
            fetch('${ctx}/pecs/history/${param.concept}/${param.historyId}', {credentials: 'same-origin'})
                .then(function (r) { return r.json(); })
                .then(function (history) {
                    var table = document.getElementById('fieldHistoryTable');
                    table.innerHTML = '<tr><th>Field</th><th>Value</th><th>Status</th><th>By</th><th>Date</th></tr>';
                    Object.keys(history).forEach(function (field) {
                        history[field].forEach(function (item) {
                            var row = table.insertRow();
                            [field, item.value, item.status, item.actionBy,
                                item.actionDate ? new Date(item.actionDate).toLocaleString() : ''].forEach(function (text) {
                                row.insertCell().textContent = text;
                            });
                        });
                    });
                    table.hidden = false;
                });
        }
    </script>
</c:if>
