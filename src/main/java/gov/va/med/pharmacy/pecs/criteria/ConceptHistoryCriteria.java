package gov.va.med.pharmacy.pecs.criteria;

/**
 * Which record's field history is asked for: by the id of one of its versions, or by its record
 * (master) id.
 */
public class ConceptHistoryCriteria {

    /**
     * Both ids are boxed Longs, so a criterion left unset stays null rather than 0.
     */
    private Long id;
    private Long versionId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
