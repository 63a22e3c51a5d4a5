package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a new VA record would repeat one that already exists; the message names that record.
 */
public class DuplicateConceptException extends CustomizationServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * There is only a message constructor, so the message alone identifies the existing record.
     */
    public DuplicateConceptException(String message) {
        super(message);
    }
}
