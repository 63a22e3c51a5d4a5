package gov.va.med.pharmacy.pecs.service;

import java.util.Map;

/**
 * The drug pairs of VA drug-drug interactions.
 */
public interface DrugPairService {

    /** Status name to the number of current drug pairs of the interaction in that status. */
    Map<String, Long> getDrugPairsStatusCountsByInteractionId(Long interactionId);
}
