package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.fdb.RoutedGenericFdbLite;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;

import java.util.List;
import java.util.Map;

import org.springframework.validation.BindingResult;

/**
 * The drug pairs of VA drug-drug interactions. A VA pair is known by its interaction id and its
 * two routed generics; each interaction holds at most one current version of a pair.
 */
public interface DrugPairService extends PecsService<DrugPairDTO> {

    /** Status name to the number of current drug pairs of the interaction in that status. */
    Map<String, Long> getDrugPairsStatusCountsByInteractionId(Long interactionId);

    /** The routed generics that are not deleted, by description. */
    List<RoutedGenericFdbLite> getRoutedGenericDrugsLite();

    /** The FDB pairs of the FDB interaction that no VA pair of it customizes yet. */
    List<DrugPairDTO> getFilteredFdbData(Long fdbId);

    /** Whether VA pairs customize FDB pairs of the FDB interaction. */
    boolean hasFdbDrugPairsOnOtherInteraction(Long fdbId);

    /** The current VA pairs of the interaction, each with the user's allowable actions. */
    List<DrugPairDTO> getDrugPairsForInteraction(Long interactionId, UserProfile user);

    /** Stores each pair as a new VA pair; a pair that cannot be stored adds one error. */
    void createNewRecords(List<DrugPairDTO> drugPairs, BindingResult result);

    /**
     * Applies the action to the current VA version of each pair, found by its interaction id
     * and routed generics; a pair the action fails on adds one error.
     */
    void applyAction(String action, List<DrugPairDTO> drugPairs, BindingResult result);

    /** One FDB pair, or null. */
    PecsDTO getFdbData(Long interactionId, Long rtgenId1, Long rtgenId2);

    /** The current VA pairs of the two routed generics that customize the FDB interaction. */
    List<DrugPairDTO> findDrugPairsForFDBInteraction(Long rtgenId1, Long rtgenId2, Long fdbId);

    /** One VA version, current or not, or null. */
    DrugPairDTO getCustomModel(Long versionId);

    /**
     * The interaction ids of current VA pairs assigned to the user in one of the statuses, and
     * requested by the requestor unless that is null.
     */
    List<String> getInteractionsWithWork(String username, List<String> statuses, String requestor);
}
