<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}" scope="request"/>
<!DOCTYPE html>
<html>
<head>
    <title>Custom Tables</title>
    <style>
        body { font-family: sans-serif; margin: 1em; }
        nav a { margin-right: 1em; }
        .info { color: #05570a; }
        .warning, .error { color: #a00; }
        table.grid { border-collapse: collapse; }
        table.grid td, table.grid th { border: 1px solid #999; padding: 2px 6px; text-align: left; }
    </style>
</head>
<body>
<header>
    <strong>Custom Tables</strong>
    <c:if test="${not empty sessionScope.sessionUser}">
        &mdash; signed in as <span id="user"><c:out value="${sessionScope.sessionUser.username}"/></span>
    </c:if>
    <nav>
        <a href="${ctx}/pecs/index">Work list</a>
        <a href="${ctx}/pecs/drugdrug/blank">New interaction</a>
        <a href="${ctx}/pecs/monograph/professional/blank">New monograph</a>
        <a href="${ctx}/pecs/administration">Administration</a>
        <a href="${ctx}/pecs/userSettings">Approvers</a>
        <a href="${ctx}/pecs/help">Help</a>
        <a href="${ctx}/pecs/logout">Log out</a>
        <a href="${ctx}/pecs/easySearch">Easy search</a> <a href="${ctx}/pecs/search/multipleconcept">Interaction check</a> <a href="${ctx}/pecs/search/doserange">Dose check</a> <a href="${ctx}/pecs/search/ddiforsingledrug">Drug interactions report</a>
        <a href="${ctx}/pecs/reports">Reports</a> <a href="${ctx}/pecs/updates">Custom updates</a> <a href="${ctx}/pecs/contact">Contact us</a>
        <a href="${ctx}/pecs/customization">Advanced query</a> <a href="${ctx}/pecs/drugPairLookup">Drug pair lookup</a>
    </nav>
</header>
<c:forEach items="${informationMessages}" var="message">
    <p class="info">${message}</p>
</c:forEach>
<c:forEach items="${warningMessages}" var="message">
    <p class="warning">${message}</p>
</c:forEach>
<main>
    <tiles:insertAttribute name="body"/>
</main>
</body>
</html>
