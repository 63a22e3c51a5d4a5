/*
 * Shared session attribute names, date patterns, data source labels and user-facing texts for the
 * web layer. IndexController writes SESSION_USER and SESSION_APPROVERS, and LogoutController
 * removes SESSION_USER.
 */
package gov.va.med.pharmacy.pecs.web;

public interface IConstants {

    String SELECT_UNASSIGNED = "UNASSIGNED";

    String SESSION_USER = "sessionUser";

    String SESSION_CONFIDENTIALITY = "confidentialityAccepted";

    String SESSION_APPROVERS = "sessionApprovers";

    /**
     * IndexController uses this pattern to show the FDB issue date.
     */
    String VA_DATE_FORMAT = "MM-dd-yyyy";

    String VA_DATE_FORMAT_LONG = "MM-dd-yyyy HH:mm:ss";

    String DB_SOURCE_FDB = "FDB Tables";

    String DB_SOURCE_CUSTOM = "VA Tables";

    String DB_SOURCE_BOTH = "FDB + VA Tables";

    String MESSAGE_CONFIRM = "This request, if approved, will replace the existing FDB record.";

    String MESSAGE_APPROVE = "This request has been approved and will replace the existing FDB "
        + "Record.";
}
