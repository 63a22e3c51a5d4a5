package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when the data of a report cannot be read.
 */
public class CustomizationReportException extends Exception {

    private static final long serialVersionUID = 1L;
}
