package gov.va.med.pharmacy.pecs.web.detail.drugpair;

public class FdbDrugPairsForm {

    /**
     * Stays null until a value is bound. It is not copied, so the caller's array is shared.
     */
    private String[] fdbDrugPairs;
    private String referenceText;
    private String currentActionReason;
    private String assignedTo;
    /**
     * Defaults to 0 when no value is bound.
     */
    private long interactionId;

    /**
     * @return the fdbDrugPairs
     */
    public final String[] getFdbDrugPairs() {
        return fdbDrugPairs;
    }

    /**
     * @param fdbDrugPairs the fdbDrugPairs to set
     */
    public final void setFdbDrugPairs(final String[] fdbDrugPairs) {
        // Keeps a reference to the given array without copying it, and accepts null.
        this.fdbDrugPairs = fdbDrugPairs;
    }

    /**
     * @return the referenceText
     */
    public final String getReferenceText() {
        return referenceText;
    }

    /**
     * @param referenceText the referenceText to set
     */
    public final void setReferenceText(final String referenceText) {
        this.referenceText = referenceText;
    }

    /**
     * @return the assignedTo
     */
    public final String getAssignedTo() {
        return assignedTo;
    }

    /**
     * @param assignedTo the assignedTo to set
     */
    public final void setAssignedTo(final String assignedTo) {
        this.assignedTo = assignedTo;
    }

    /**
     * @return the currentActionReason
     */
    public final String getCurrentActionReason() {
        return currentActionReason;
    }

    /**
     * @param currentActionReason the currentActionReason to set
     */
    public final void setCurrentActionReason(final String currentActionReason) {
        this.currentActionReason = currentActionReason;
    }

    /**
     * @return the interactionId
     */
    public final long getInteractionId() {
        return interactionId;
    }

    /**
     * @param interactionId the interactionId to set
     */
    public final void setInteractionId(final long interactionId) {
        this.interactionId = interactionId;
    }

}
