package gov.va.med.pharmacy.pecs.web.easy;

/**
 * The drug and severity filter of the one-drug interaction report; the severity level is the
 * multiple-concept form's drug-drug interaction severity level.
 */
public class DispensableGenericForm extends MultipleConceptForm {

    /**
     * Another name for the drug-drug interaction severity level; both names read and write the
     * same value.
     */
    public String getSeverityLevel() {
        return getDdiSeverityLevel();
    }

    public void setSeverityLevel(String severityLevel) {
        setDdiSeverityLevel(severityLevel);
    }
}
