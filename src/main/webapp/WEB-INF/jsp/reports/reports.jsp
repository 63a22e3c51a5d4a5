<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Reports</h1>
<h2>Predefined reports</h2>
<ul id="predefinedReports">
    <li><a href="${ctx}/pecs/reports/customreport/customizations">Customizations by status</a></li>
    <li><a href="${ctx}/pecs/reports/customreport/customupdates">Custom updates sent</a></li>
</ul>
<h2>FDB update comparison reports</h2>
<c:if test="${empty comparisonReportConcepts}"><p>No comparison report is stored.</p></c:if>
<c:if test="${not empty comparisonReportConcepts}">
    <table class="grid" id="comparisonReports">
        <tr><th>Concept</th><th>Report</th></tr>
        <c:forEach items="${comparisonReportConcepts}" var="report">
            <tr>
                <td><c:out value="${report.uiLabel}"/></td>
                <td><a href="${ctx}/pecs/reports/reportdisplay/${report.reportId}"><c:out value="${report.filename}"/></a></td>
            </tr>
        </c:forEach>
    </table>
</c:if>
