package gov.va.med.pharmacy.pecs.rules;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;

/**
 * Reports the internal fields a user changed: the editable fields the metadata marks internal
 * whose values differ between the updated record and the stored one.
 */
public class InternalFieldsRule {

    private ConceptMetadata metadata;

    public void setMetadata(ConceptMetadata metadata) {
        this.metadata = metadata;
    }

    public ValidationResult validate(Object updated, Object stored) {
        ValidationResult result = new ValidationResult();
        // setMetadata must be called first, or this throws NullPointerException.
        for (ConceptField field : metadata.getFields()) {
            if (field.isInternal() && field.isEditable()
                    && !field.getValueAsString(updated).equals(field.getValueAsString(stored))) {
                result.getMessages().add(field.getDisplayName() + " changed.");
            }
        }
        return result;
    }
}
