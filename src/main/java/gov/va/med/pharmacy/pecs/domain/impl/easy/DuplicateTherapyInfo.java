package gov.va.med.pharmacy.pecs.domain.impl.easy;

import java.util.ArrayList;
import java.util.List;

/**
 * A duplicate-therapy class holding more of the drugs checked than its allowance lets through.
 */
public class DuplicateTherapyInfo {

    /**
     * dtcid is the same key that DuplicateTherapyUserComment.fdbId holds.
     */
    private Long dtcid;
    private String description;
    /**
     * Per the class rule, with an allowance of 1, two drugs of the class are reported.
     */
    private Long allowance;
    /**
     * Starts as an empty list, not null.
     */
    private List<String> drugs = new ArrayList<String>();
    /**
     * Defaults to false.
     */
    private boolean custom;

    public Long getDtcid() {
        return dtcid;
    }

    public void setDtcid(Long dtcid) {
        this.dtcid = dtcid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** How many duplicates the class allows. */
    public Long getAllowance() {
        return allowance;
    }

    public void setAllowance(Long allowance) {
        this.allowance = allowance;
    }

    /** The labels of the drugs checked that are in the class. */
    public List<String> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<String> drugs) {
        this.drugs = drugs;
    }

    /** Whether the class text and allowance come from a VA customization. */
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
