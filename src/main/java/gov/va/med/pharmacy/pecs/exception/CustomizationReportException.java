package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a report or spreadsheet cannot be produced.
 */
public class CustomizationReportException extends Exception {

    private static final long serialVersionUID = 1L;
}
