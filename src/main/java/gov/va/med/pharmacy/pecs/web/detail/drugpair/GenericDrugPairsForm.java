package gov.va.med.pharmacy.pecs.web.detail.drugpair;

public class GenericDrugPairsForm extends AbstractDrugPairForm {
    /**
     * Both generic ids default to 0 when the request does not bind them.
     */
    private long routedGenericId1;
    private long routedGenericId2;
    private String referenceText;
    private String currentActionReason;

    /**
     * @return the routedGenericId1
     */
    public final long getRoutedGenericId1() {
        return routedGenericId1;
    }

    /**
     * @param routedGenericId1 the routedGenericId1 to set
     */
    public final void setRoutedGenericId1(final long routedGenericId1) {
        this.routedGenericId1 = routedGenericId1;
    }

    /**
     * @return the routedGenericId2
     */
    public final long getRoutedGenericId2() {
        return routedGenericId2;
    }

    /**
     * @param routedGenericId2 the routedGenericId2 to set
     */
    public final void setRoutedGenericId2(final long routedGenericId2) {
        this.routedGenericId2 = routedGenericId2;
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
}
