package gov.va.med.pharmacy.pecs.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * What a rule found: one message per finding, none when the rule is met.
 */
public class ValidationResult {

    private final List<String> messages = new ArrayList<String>();

    public List<String> getMessages() {
        // Rules add to this live list. An empty list means the rule is met.
        return messages;
    }
}
