package gov.va.med.pharmacy.pecs.web.reports;

/**
 * The model attribute of the reports page; the page binds none of its fields.
 */
public class ReportModel {
}
