<%@ page contentType="text/html;charset=UTF-8" %>
<h1>Help</h1>
<p>Custom Tables lets pharmacists view the FDB drug knowledge records and customize them.</p>
<ul>
    <li>A requestor customizes a record or changes a VA custom record; the change is saved as a new version.</li>
    <li>An approver reviews, approves or rejects the request, or deletes a VA custom record.</li>
    <li>Before changing a record, press Edit: the record is locked for you until you save or cancel.</li>
    <li>The history link of a VA custom record downloads all its versions as a spreadsheet.</li>
</ul>
