/*
 * Holds a single string button value, read and written through one getter and setter pair.
 */
package gov.va.med.pharmacy.pecs.web.updates;

public class CustomUpdateModel {

    private String buttonValue;

	public String getButtonValue() {
		return buttonValue;
	}

	public void setButtonValue(String buttonValue) {
		this.buttonValue = buttonValue;
	}
}
