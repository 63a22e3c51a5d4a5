package gov.va.med.pharmacy.pecs.dto;

/**
 * A professional monograph; the drug-drug interaction page lists the active ones.
 */
public class MonographDTO extends PecsDTO {

    private Long fdbId;
    private String title;

    public Long getFdbId() {
        return fdbId;
    }

    public void setFdbId(Long fdbId) {
        this.fdbId = fdbId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
