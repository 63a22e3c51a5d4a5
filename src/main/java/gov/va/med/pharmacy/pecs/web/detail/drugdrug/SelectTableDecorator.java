/*
 * Exposes one selectable property whose getter returns an empty string.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

public class SelectTableDecorator {

	public String getSelectable() {
		return "";
	}

}
