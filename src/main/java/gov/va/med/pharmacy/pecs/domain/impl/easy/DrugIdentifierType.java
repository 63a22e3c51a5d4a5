package gov.va.med.pharmacy.pecs.domain.impl.easy;

/**
 * The kind of drug a drug identifier names.
 */
public enum DrugIdentifierType {

    /** A dispensable generic drug of FDB_GENERIC_DISPENSABLE. */
    DISPENSABLE_GENERIC;

    /** The type of the given name, or null for a blank or unknown name. */
    public static DrugIdentifierType fromString(String name) {
        for (DrugIdentifierType type : values()) {
            // Matches the constant name exactly and case-sensitively; a null name never matches,
            // so it gives null.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
