<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<h1>Add comment</h1>
<p>FDB record <c:out value="${commentForm.fdbId}"/> (<c:out value="${commentForm.concept}"/>)</p>
<form:form modelAttribute="commentForm" id="commentForm" method="post" action="${ctx}/pecs/comment">
    <form:hidden path="fdbId"/>
    <form:hidden path="concept"/>
    <p><form:textarea path="comment" rows="5" cols="80"/></p>
    <p><button type="submit">Save comment</button></p>
</form:form>
<p id="commentMessage"></p>
<script>
    document.getElementById('commentForm').onsubmit = function (event) {
        event.preventDefault();
        fetch(this.action, {method: 'POST', credentials: 'same-origin', body: new URLSearchParams(new FormData(this))})
            .then(function (r) { return r.json(); })
            .then(function (response) {
                var message = document.getElementById('commentMessage');
                var errors = response.errorMessages || [];
                message.className = errors.length ? 'error' : 'info';
                message.textContent = errors.length ? errors.join(' ') : response.successMessage;
            });
    };
</script>
