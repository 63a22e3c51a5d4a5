<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<h1>Custom updates of <c:out value="${month} ${year}"/></h1>
<table class="grid" id="updateFiles">
    <tr><th>Version</th><th>Issued</th><th>File</th><th>Created by</th></tr>
    <c:forEach items="${customFiles}" var="file">
        <tr>
            <td>${file.ctVersionVaId}</td>
            <td><fmt:formatDate value="${file.ctIssuedate}" pattern="yyyy-MM-dd HH:mm"/></td>
            <td><a href="${ctx}/pecs/download?fileType=ctVersion&amp;id=${file.ctVersionVaId}"><c:out value="${file.zipFileName}"/></a></td>
            <td><c:out value="${file.createdBy}"/></td>
        </tr>
    </c:forEach>
</table>
<p><a href="${ctx}/pecs/updates/year/${year}">All months of <c:out value="${year}"/></a></p>
