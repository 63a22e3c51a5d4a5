package gov.va.med.pharmacy.pecs.dto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A drug pair of an interaction, two routed generics: an FDB pair, or a version of a VA pair.
 */
public class DrugPairDTO extends PecsDTO {

    /**
     * Unlike the other DTOs, the VA id starts as null, not 0. To tell an FDB pair from a VA
     * version, test for null here.
     */
    private Long fdbCustomDdimVaId;
    /**
     * The ids are boxed, so each reads null until set.
     */
    private Long interactionid;
    private String interactionidDesc;
    private Long fdbId;
    private Long rtgenid1;
    private String rtgenid1Desc;
    private Long rtgenid2;
    private String rtgenid2Desc;
    private String severitylevelcode;
    private String severitylevelcodeDesc;
    private String referenceText;
    /**
     * Starts as an empty list, so the getter returns null only if null is set. The setter keeps
     * the caller's collection itself, not a copy.
     */
    private Collection<String> allowableActions = new ArrayList<String>();

    /** The id of this VA version; null for an FDB pair. */
    public Long getFdbCustomDdimVaId() {
        return fdbCustomDdimVaId;
    }

    public void setFdbCustomDdimVaId(Long fdbCustomDdimVaId) {
        this.fdbCustomDdimVaId = fdbCustomDdimVaId;
    }

    public Long getInteractionid() {
        return interactionid;
    }

    public void setInteractionid(Long interactionid) {
        this.interactionid = interactionid;
    }

    /** The description of the interaction. */
    public String getInteractionidDesc() {
        return interactionidDesc;
    }

    public void setInteractionidDesc(String interactionidDesc) {
        this.interactionidDesc = interactionidDesc;
    }

    /** The FDB interaction the pair comes from. */
    public Long getFdbId() {
        return fdbId;
    }

    public void setFdbId(Long fdbId) {
        this.fdbId = fdbId;
    }

    public Long getRtgenid1() {
        return rtgenid1;
    }

    public void setRtgenid1(Long rtgenid1) {
        this.rtgenid1 = rtgenid1;
    }

    public String getRtgenid1Desc() {
        return rtgenid1Desc;
    }

    public void setRtgenid1Desc(String rtgenid1Desc) {
        this.rtgenid1Desc = rtgenid1Desc;
    }

    public Long getRtgenid2() {
        return rtgenid2;
    }

    public void setRtgenid2(Long rtgenid2) {
        this.rtgenid2 = rtgenid2;
    }

    public String getRtgenid2Desc() {
        return rtgenid2Desc;
    }

    public void setRtgenid2Desc(String rtgenid2Desc) {
        this.rtgenid2Desc = rtgenid2Desc;
    }

    public String getSeveritylevelcode() {
        return severitylevelcode;
    }

    public void setSeveritylevelcode(String severitylevelcode) {
        this.severitylevelcode = severitylevelcode;
    }

    public String getSeveritylevelcodeDesc() {
        return severitylevelcodeDesc;
    }

    public void setSeveritylevelcodeDesc(String severitylevelcodeDesc) {
        this.severitylevelcodeDesc = severitylevelcodeDesc;
    }

    public String getReferenceText() {
        return referenceText;
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
    }

    /** The actions the signed-in user may take on this pair; not stored. */
    public Collection<String> getAllowableActions() {
        return allowableActions;
    }

    public void setAllowableActions(Collection<String> allowableActions) {
        this.allowableActions = allowableActions;
    }

    /** An earlier version is only shown, never acted on. */
    public boolean isReadOnlyRecord() {
        // Derived from isCurrent, so there is no setter. A pair becomes read-only only through
        // setCurrent(false), and a new DTO is writable because current starts true.
        return !isCurrent();
    }
}
