package gov.va.med.pharmacy.pecs.web.easy;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifier;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifierType;

/**
 * Reads the key the drug picker posts for a drug: its id and identifier type, separated by a bar,
 * e.g. "11004|DISPENSABLE_GENERIC" (a comma would split a single posted key into a list).
 */
public final class DrugIdentifierKeyHelper {

    private DrugIdentifierKeyHelper() {
    }

    /**
     * The bar is escaped because split takes a regular expression. "11004|DISPENSABLE_GENERIC"
     * gives id "11004" and type "DISPENSABLE_GENERIC". A key with no bar passes null as the type,
     * and parts after the second are ignored.
     */
    public static DrugIdentifier createDrugIdentifier(String key) {
        String[] parts = key.split("\\|");
        return new DrugIdentifier(parts[0].trim(),
            DrugIdentifierType.fromString(parts.length > 1 ? parts[1].trim() : null));
    }
}
