package gov.va.med.pharmacy.pecs.exception;

import java.util.List;

/**
 * Raised when a record's data break a rule; carries one message per broken rule.
 */
public class ValidationException extends CustomizationServiceException {

    private static final long serialVersionUID = 1L;

    private final List<String> messages;

    public ValidationException(List<String> messages) {
        // The message lists every rule, e.g. "[Name is required, Name too long]". A null list
        // throws NullPointerException here.
        super(messages.toString());
        // The list is kept as given, not copied.
        this.messages = messages;
    }

    public List<String> getMessages() {
        return messages;
    }
}
