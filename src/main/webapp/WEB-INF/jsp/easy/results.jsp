<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="r" value="${easySearchModel}"/>
<h1>Interactions and duplicate therapy</h1>
<%@ include file="ddidtresults.jspf" %>
<p><a id="back" href="${ctx}/pecs/easySearch?easySearchModel=${jsonBackQuery}">Change the search</a></p>
