package gov.va.med.pharmacy.pecs.domain.impl.easy;

/**
 * A drug as the easy search shows and picks it: its identifier and its label.
 */
public class PecsDrugInfo {

    private String value;
    /**
     * value and type are plain strings, so nothing here checks that type names a
     * DrugIdentifierType.
     */
    private String type;
    private String uiLabel;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUiLabel() {
        return uiLabel;
    }

    public void setUiLabel(String uiLabel) {
        this.uiLabel = uiLabel;
    }
}
