package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when the data of a report or spreadsheet cannot be had.
 */
public class CustomizationReportException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomizationReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
