package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * An entry of a terminology list: a code and the label shown for it.
 */
public class Lookup {

    /**
     * Most subclasses add no fields and differ only in type, so the kind of list is told by its
     * class.
     */
    private String code;
    private String uiLabel;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUiLabel() {
        return uiLabel;
    }

    public void setUiLabel(String uiLabel) {
        this.uiLabel = uiLabel;
    }
}
