package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a report cannot be produced, e.g. for an unknown report name.
 */
public class CustomizationReportException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomizationReportException(String message) {
        super(message);
    }
}
