/*
 * Form bound for a drug pair action request. It adds, to the inherited drug pair form fields, the
 * array of selected entries submitted with the action.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

/**
 * FormBackingObject for DrugPair Actions.
 * 
 *
 */
public class DrugPairModificationForm extends  AbstractDrugPairForm {
 
    
    private String[] selectedList;
    
    
    public final String[] getSelectedList() {
        return selectedList;
    }

    
    public final void setSelectedList(String[] selectedList) {
        this.selectedList = selectedList;
    }
	
}
