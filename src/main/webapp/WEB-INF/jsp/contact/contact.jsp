<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Contact us</h1>
<%-- The text is HTML written by an editor and is shown as such. --%>
<div id="contact">${html}</div>
<p><a href="${ctx}/pecs/contact/edit">Edit</a></p>
