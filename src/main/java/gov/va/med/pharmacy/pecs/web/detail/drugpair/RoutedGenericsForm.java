package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import java.util.ArrayList;

public final class RoutedGenericsForm extends AbstractDrugPairForm {
    /**
     * Both lists stay null until bound. They are held by reference, not copied.
     */
    private ArrayList<Long> routedGeneric1;
    private ArrayList<Long> routedGeneric2;
    private String referenceText;
    private String currentActionReason;

    /**
     * @return the routedGeneric1
     */
    public ArrayList<Long> getRoutedGeneric1() {
        return routedGeneric1;
    }

    /**
     * @param routedGeneric1 the routedGeneric1 to set
     */
    public void setRoutedGeneric1(final ArrayList<Long> routedGeneric1) {
        this.routedGeneric1 = routedGeneric1;
    }

    /**
     * @return the routedGeneric2
     */
    public ArrayList<Long> getRoutedGeneric2() {
        return routedGeneric2;
    }

    /**
     * @param routedGeneric2 the routedGeneric2 to set
     */
    public void setRoutedGeneric2(final ArrayList<Long> routedGeneric2) {
        this.routedGeneric2 = routedGeneric2;
    }

    /**
     * @return the referenceText
     */
    public String getReferenceText() {
        return referenceText;
    }

    /**
     * @param referenceText the referenceText to set
     */
    public void setReferenceText(final String referenceText) {
        this.referenceText = referenceText;
    }

    /**
     * @return the currentActionReason
     */
    public String getCurrentActionReason() {
        return currentActionReason;
    }

    /**
     * @param currentActionReason the currentActionReason to set
     */
    public void setCurrentActionReason(final String currentActionReason) {
        this.currentActionReason = currentActionReason;
    }
}
