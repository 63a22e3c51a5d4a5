/*
 * Holds which source new drug pairs come from, "fdb" or "generic". The no-argument constructor
 * defaults to "fdb".
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

/**
 * Form holding the source of drug pairs, either FDB or routed generics.
 *
 */
public class DrugPairSourceForm {
    protected static final String FDB = "fdb";
    protected static final String GENERIC = "generic";
    private String drugPairSource = null;
    
    public DrugPairSourceForm() {
        this.drugPairSource = FDB;
    }
    
    /**
     * Throws IllegalArgumentException for any other value, including null. The setter does no such
     * check.
     */
    public DrugPairSourceForm(final String drugPairSource) {
        if (!(FDB.equals(drugPairSource) || GENERIC.equals(drugPairSource))) {
            throw new IllegalArgumentException(drugPairSource);
        }
        this.drugPairSource = drugPairSource;
    }
    
    public final String getDrugPairSource() {
        return drugPairSource;
    }
    
    
    public final void setDrugPairSource(String drugPairSource) {
        this.drugPairSource = drugPairSource;
    }
}
