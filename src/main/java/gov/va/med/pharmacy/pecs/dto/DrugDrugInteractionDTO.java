/*
 * Carries one drug-drug interaction between the services and pages as a plain bean, and inherits
 * the version's workflow state, such as status, current flag and master id, from PecsDTO.
 * getSelect turns the VA version id into a link to that version's page, labeled with the first
 * description. Apart from the VA id, the ids are primitive longs, which read as 0 until set and
 * can never be null.
 */
package gov.va.med.pharmacy.pecs.dto;

import gov.va.med.pharmacy.pecs.util.LabelValue;

/**
 * A drug-drug interaction: an FDB record, or a version of its VA customization.
 */
public class DrugDrugInteractionDTO extends PecsDTO {

    /**
     * Boxed and defaulted to 0L, so a new object reads as an FDB record, and getSelect's path ends
     * in /VA/0 until a VA id is set.
     */
    private Long ddiminteractionVaId = 0L;
    private long interactionid;
    private long fdbId;
    private long reverseFdbId;
    /**
     * Serves as the label of getSelect's link; nothing here checks it for null.
     */
    private String description1;
    /**
     * The severity, effect, onset and documentation codes are kept as raw strings; nothing here
     * checks them or maps them to text.
     */
    private String severitylevelcode;
    private String clinicaleffectscode;
    private String onsetcode;
    private String documentationcode;
    private String interactionsource;
    private String monographid;
    private String vaComment;
    /**
     * Defaults to false, and nothing in this class computes it, so it stays false until a caller
     * sets it.
     */
    private boolean duplicate;

    /** The page of this version, as the lock and history links use it. */
    public LabelValue getSelect() {
        // Builds a new pair on each call; e.g. id 42 with description1 "X" gives label "X" and
        // path "/ct/pecs/drugdrug/interaction/VA/42".
        return new LabelValue(description1, "/ct/pecs/drugdrug/interaction/VA/" + ddiminteractionVaId);
    }

    /** The id of this VA version; 0 for an FDB record. */
    public Long getDdiminteractionVaId() {
        return ddiminteractionVaId;
    }

    public void setDdiminteractionVaId(Long ddiminteractionVaId) {
        this.ddiminteractionVaId = ddiminteractionVaId;
    }

    public long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(long interactionid) {
        this.interactionid = interactionid;
    }

    public long getFdbId() {
        return fdbId;
    }

    public void setFdbId(long fdbId) {
        this.fdbId = fdbId;
    }

    public long getReverseFdbId() {
        return reverseFdbId;
    }

    public void setReverseFdbId(long reverseFdbId) {
        this.reverseFdbId = reverseFdbId;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getSeveritylevelcode() {
        return severitylevelcode;
    }

    public void setSeveritylevelcode(String severitylevelcode) {
        this.severitylevelcode = severitylevelcode;
    }

    public String getClinicaleffectscode() {
        return clinicaleffectscode;
    }

    public void setClinicaleffectscode(String clinicaleffectscode) {
        this.clinicaleffectscode = clinicaleffectscode;
    }

    public String getOnsetcode() {
        return onsetcode;
    }

    public void setOnsetcode(String onsetcode) {
        this.onsetcode = onsetcode;
    }

    public String getDocumentationcode() {
        return documentationcode;
    }

    public void setDocumentationcode(String documentationcode) {
        this.documentationcode = documentationcode;
    }

    public String getInteractionsource() {
        return interactionsource;
    }

    public void setInteractionsource(String interactionsource) {
        this.interactionsource = interactionsource;
    }

    public String getMonographid() {
        return monographid;
    }

    public void setMonographid(String monographid) {
        this.monographid = monographid;
    }

    public String getVaComment() {
        return vaComment;
    }

    public void setVaComment(String vaComment) {
        this.vaComment = vaComment;
    }

    /** Whether another current interaction has the same description and severity. */
    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }
}
