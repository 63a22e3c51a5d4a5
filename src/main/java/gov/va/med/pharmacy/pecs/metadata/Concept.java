package gov.va.med.pharmacy.pecs.metadata;

import gov.va.med.pharmacy.pecs.dto.DoseRangeDTO;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.dto.DuplicateTherapyDTO;
import gov.va.med.pharmacy.pecs.dto.MonographDTO;

/**
 * The kinds of record that can be customized. The name is also the concept's key in the field
 * metadata and in URLs, so toString is not overridden.
 */
public enum Concept {

    /**
     * Each DTO class should appear only once, because fromConceptClass returns the first match.
     * Renaming a constant changes its key in metadata and URLs.
     */
    DRUG_DRUG_INTERACTION(DrugDrugInteractionDTO.class), DRUG_PAIR(DrugPairDTO.class),
    DOSE_RANGE(DoseRangeDTO.class), DUPLICATE_THERAPY(DuplicateTherapyDTO.class),
    PROFESSIONAL_MONOGRAPH(MonographDTO.class);

    private final Class<?> conceptClass;

    Concept(Class<?> conceptClass) {
        this.conceptClass = conceptClass;
    }

    /** The DTO class that carries a record of this concept. */
    public Class<?> getConceptClass() {
        return conceptClass;
    }

    /** The concept of the given name, e.g. "DOSE_RANGE"; an unknown name throws. */
    public static Concept fromString(String name) {
        // The match is exact and case-sensitive, so "dose_range" throws IllegalArgumentException.
        // A null name throws NullPointerException.
        return valueOf(name);
    }

    /** The concept whose DTO class is given, or null. */
    public static Concept fromConceptClass(Class<?> conceptClass) {
        for (Concept concept : values()) {
            // Classes must be equal, so a subclass of a DTO gets null. A null argument also gets
            // null.
            if (concept.conceptClass.equals(conceptClass)) {
                return concept;
            }
        }
        return null;
    }
}
