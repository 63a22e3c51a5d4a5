package gov.va.med.pharmacy.pecs.web.reports;

/**
 * The model attribute of the reports page; the page reads nothing from it yet.
 */
public class ReportModel {
}
