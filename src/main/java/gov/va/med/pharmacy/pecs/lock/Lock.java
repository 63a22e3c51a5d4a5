package gov.va.med.pharmacy.pecs.lock;

import java.util.Date;

/**
 * An edit lock held by a user on a record.
 */
public class Lock {

    private ConceptRecordId conceptRecordId;
    private String user;
    /**
     * Null until setDateLocked is called. Since that setter takes no argument, the stamp always
     * comes from the clock.
     */
    private Date dateLocked;

    public ConceptRecordId getConceptRecordId() {
        return conceptRecordId;
    }

    public void setConceptRecordId(ConceptRecordId conceptRecordId) {
        this.conceptRecordId = conceptRecordId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getDateLocked() {
        return dateLocked;
    }

    /** Stamps the lock with the present time. */
    public void setDateLocked() {
        this.dateLocked = new Date();
    }
}
