package gov.va.med.pharmacy.pecs.domain.impl.easy;

/**
 * Names one drug: its id and the kind of drug the id belongs to.
 */
public class DrugIdentifier {

    /**
     * Both fields are final and set only in the constructor, so an identifier never changes.
     */
    private final String value;
    private final DrugIdentifierType type;

    public DrugIdentifier(String value, DrugIdentifierType type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public DrugIdentifierType getType() {
        return type;
    }
}
