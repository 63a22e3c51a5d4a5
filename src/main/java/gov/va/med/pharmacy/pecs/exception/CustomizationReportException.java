package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a report cannot be produced, e.g. for an unknown report name, or its data cannot be had.
 */
public class CustomizationReportException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, unlike CustomizationServiceException, so callers must catch or declare it.
     */
    public CustomizationReportException(String message) {
        super(message);
    }

    public CustomizationReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
