<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<h1>Custom updates</h1>
<form:form modelAttribute="customUpdateModel" method="post" action="${ctx}/pecs/updates">
    <form:errors path="*" cssClass="error" element="div"/>
    <p>Gathers the approved VA customizations into a zip and sends it by FTP.</p>
    <button type="submit" name="buttonValue" value="Generate">Generate</button>
</form:form>
<h2>Custom updates by year</h2>
<c:if test="${empty years}"><p><a href="${ctx}/pecs/updates">Show the years of the custom updates</a></p></c:if>
<ul id="years">
    <c:forEach items="${years}" var="year">
        <li><a href="${ctx}/pecs/updates/year/${year}"><c:out value="${year}"/></a></li>
    </c:forEach>
</ul>
