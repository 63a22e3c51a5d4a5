package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised by the services when a customization request cannot be carried out.
 */
public class CustomizationServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so services need not declare it. ValidationException and
     * DuplicateConceptException extend it, so catching this catches them too.
     */
    public CustomizationServiceException(String message) {
        super(message);
    }

    public CustomizationServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomizationServiceException(Throwable cause) {
        super(cause);
    }
}
