<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Edit Contact us</h1>
<p><label for="html">HTML text of the Contact us page</label></p>
<textarea id="html" rows="12" cols="100"><c:out value="${html}"/></textarea>
<p><button type="button" onclick="saveContact()">Save</button> <a href="${ctx}/pecs/contact">Contact us</a></p>
<p id="result"></p>
<script>
    function saveContact() {
        fetch('${ctx}/pecs/contact/edit', {method: 'POST', credentials: 'same-origin',
            headers: {'Content-Type': 'text/plain;charset=UTF-8'},
            body: document.getElementById('html').value})
            .then(function (response) { return response.json(); })
            .then(function (answer) {
                document.getElementById('result').textContent = answer.successMessage
                    ? 'Saved.' : answer.errorMessages.join(' ');
            });
    }
</script>
