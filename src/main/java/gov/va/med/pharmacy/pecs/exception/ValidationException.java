package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a record's data breaks a rule of its concept.
 */
public class ValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
