package gov.va.med.pharmacy.pecs.domain.impl.fdb;

/**
 * A routed generic drug of FDB_GENERIC_ROUTEDDRUG, as the pick lists show it.
 */
public class RoutedGenericFdbLite {

    /**
     * Holds only an id and a description for a pick list entry. The id is boxed and may be null.
     */
    private Long identifier;
    private String description;

    public Long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Long identifier) {
        this.identifier = identifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
