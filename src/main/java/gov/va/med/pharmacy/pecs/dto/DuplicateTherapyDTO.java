package gov.va.med.pharmacy.pecs.dto;

import gov.va.med.pharmacy.pecs.util.LabelValue;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A duplicate-therapy class: an FDB record, or a version of its VA customization, which gives
 * the class its own text and duplicate allowance.
 */
public class DuplicateTherapyDTO extends PecsDTO {

    /**
     * Starts at 0, so an FDB record's link in getSelect ends in /VA/0.
     */
    private Long fdbCustomDtcatVaId = 0L;
    private long dtcid;
    private Object duplicatetherapyid;
    private String description;
    private Long dupallowance;
    /**
     * When the bean is validated, a null, empty or all-blank text is rejected, and so is one over
     * 100 characters. Only this field carries constraints.
     */
    @NotBlank
    @Size(max = 100)
    private String customstring;
    private Long customdupallowance;
    /**
     * A stored flag, unlike DrugPairDTO, which derives it from isCurrent. Calling setCurrent alone
     * leaves this unchanged.
     */
    private boolean readOnlyRecord;
    private boolean vaExists;

    /** The page of this version, as the lock links use it. */
    public LabelValue getSelect() {
        // The label is the VA text, customstring, not the FDB description.
        return new LabelValue(customstring, "/ct/pecs/duplicateTherapyCustomization/VA/"
            + fdbCustomDtcatVaId);
    }

    /** The id of this VA version; 0 for an FDB record. */
    public Long getFdbCustomDtcatVaId() {
        return fdbCustomDtcatVaId;
    }

    public void setFdbCustomDtcatVaId(Long fdbCustomDtcatVaId) {
        this.fdbCustomDtcatVaId = fdbCustomDtcatVaId;
    }

    /** The duplicate-therapy class id. */
    public long getDtcid() {
        return dtcid;
    }

    public void setDtcid(long dtcid) {
        this.dtcid = dtcid;
    }

    public Object getDuplicatetherapyid() {
        return duplicatetherapyid;
    }

    /** The FDB text of the class. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The FDB duplicate allowance of the class. */
    public Long getDupallowance() {
        return dupallowance;
    }

    public void setDupallowance(Long dupallowance) {
        this.dupallowance = dupallowance;
    }

    /** The VA text of the class. */
    public String getCustomstring() {
        return customstring;
    }

    public void setCustomstring(String customstring) {
        this.customstring = customstring;
    }

    /** The VA duplicate allowance, a code of the DuplicateAllowance list. */
    public Long getCustomdupallowance() {
        return customdupallowance;
    }

    public void setCustomdupallowance(Long customdupallowance) {
        this.customdupallowance = customdupallowance;
    }

    public boolean isReadOnlyRecord() {
        return readOnlyRecord;
    }

    public void setReadOnlyRecord(boolean readOnlyRecord) {
        this.readOnlyRecord = readOnlyRecord;
    }

    public void setVaExists(boolean vaExists) {
        this.vaExists = vaExists;
    }
}
