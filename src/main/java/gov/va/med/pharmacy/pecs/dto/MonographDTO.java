package gov.va.med.pharmacy.pecs.dto;

import gov.va.med.pharmacy.pecs.domain.impl.va.MonographXref;
import gov.va.med.pharmacy.pecs.util.LabelValue;

/**
 * A professional monograph, the clinical text of an interaction: an FDB record, or a version of
 * its VA customization; the drug-drug interaction page lists the active ones.
 */
public class MonographDTO extends PecsDTO {

    /**
     * Starts at 0, so an FDB record yields "/VA/0" in getSelect and "0" in getRecordId.
     */
    private Long fdbCustomMonographVaId = 0L;
    private long monographid;
    private Long fdbId;
    private String title;
    private String mechanism;
    private String clinicalEffects;
    private String patientManagement;
    private String discussion;
    private String referenceText;
    private String vaComment;
    private MonographXref conceptXref;
    /**
     * A stored flag, not derived from isCurrent, so the two can disagree unless both are set.
     */
    private boolean readOnlyRecord;

    /** The page of this version, as the lock links use it. */
    public LabelValue getSelect() {
        return new LabelValue(title, "/ct/pecs/monograph/professional/VA/" + fdbCustomMonographVaId);
    }

    /**
     * This is the VA id as text. For example, 7 gives "7", the default gives "0", and a null id
     * gives "null".
     */
    public String getRecordId() {
        return String.valueOf(fdbCustomMonographVaId);
    }

    /** The key of the FDB monograph in the cross-reference, as stored; null for none. */
    public String getMonographKey() {
        // Null when there is no cross-reference, without touching MonographXref.
        return conceptXref == null ? null : conceptXref.getMonographKey();
    }

    /**
     * Replaces conceptXref with a new one that carries only this key. Whatever else the earlier
     * cross-reference held is lost, and even a null key leaves conceptXref non-null.
     */
    public void setMonographKey(String monographKey) {
        conceptXref = new MonographXref();
        conceptXref.setMonographKey(monographKey);
    }

    /** The id of this VA version; 0 for an FDB record. */
    public Long getFdbCustomMonographVaId() {
        return fdbCustomMonographVaId;
    }

    public void setFdbCustomMonographVaId(Long fdbCustomMonographVaId) {
        this.fdbCustomMonographVaId = fdbCustomMonographVaId;
    }

    /** The monograph id: the FDB id, or one of 150000 and up for a VA monograph. */
    public long getMonographid() {
        return monographid;
    }

    public void setMonographid(long monographid) {
        this.monographid = monographid;
    }

    /** The FDB monograph a VA monograph customizes, or null. */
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

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public String getClinicalEffects() {
        return clinicalEffects;
    }

    public void setClinicalEffects(String clinicalEffects) {
        this.clinicalEffects = clinicalEffects;
    }

    public String getPatientManagement() {
        return patientManagement;
    }

    public void setPatientManagement(String patientManagement) {
        this.patientManagement = patientManagement;
    }

    public String getDiscussion() {
        return discussion;
    }

    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }

    public String getReferenceText() {
        return referenceText;
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
    }

    public String getVaComment() {
        return vaComment;
    }

    public void setVaComment(String vaComment) {
        this.vaComment = vaComment;
    }

    public MonographXref getConceptXref() {
        return conceptXref;
    }

    public void setConceptXref(MonographXref conceptXref) {
        this.conceptXref = conceptXref;
    }

    /** Whether the page shows this version without actions. */
    public boolean isReadOnlyRecord() {
        return readOnlyRecord;
    }

    public void setReadOnlyRecord(boolean readOnlyRecord) {
        this.readOnlyRecord = readOnlyRecord;
    }
}
