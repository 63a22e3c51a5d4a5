package gov.va.med.pharmacy.pecs.domain.impl.easy;

import java.util.ArrayList;
import java.util.List;

/**
 * What one check of the drugs found.
 *
 * @param <T> the kind of finding
 */
public class DrugCheckResult<T> {

    /**
     * Starts as an empty list, so a result with no findings needs no null check.
     */
    private List<T> checks = new ArrayList<T>();

    public List<T> getChecks() {
        return checks;
    }

    public void setChecks(List<T> checks) {
        this.checks = checks;
    }
}
