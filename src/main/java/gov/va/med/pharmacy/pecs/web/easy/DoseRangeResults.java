package gov.va.med.pharmacy.pecs.web.easy;

/**
 * The outcome of a dose-range check of the search pages, with the form it was made from; the
 * dose-range selection is the easy search's.
 */
public class DoseRangeResults extends EasySearchModel {

    /**
     * The form the check was made from, kept so the page can show it again.
     */
    private DoseRangeForm doseRangeForm;

    public DoseRangeForm getDoseRangeForm() {
        return doseRangeForm;
    }

    public void setDoseRangeForm(DoseRangeForm doseRangeForm) {
        this.doseRangeForm = doseRangeForm;
    }

    /**
     * Another name for the easy search's drDoseRangeSelection; both share one value.
     */
    public String getDoseRangeSelection() {
        return getDrDoseRangeSelection();
    }

    public void setDoseRangeSelection(String doseRangeSelection) {
        setDrDoseRangeSelection(doseRangeSelection);
    }
}
