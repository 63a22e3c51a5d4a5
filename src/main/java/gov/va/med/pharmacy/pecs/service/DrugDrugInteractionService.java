package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionUserComment;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;

import java.util.List;

import org.springframework.validation.BindingResult;

/**
 * FDB drug-drug interactions and their VA customizations.
 */
public interface DrugDrugInteractionService extends PecsService<DrugDrugInteractionDTO> {

    /** The FDB interaction, or null. */
    DrugDrugInteractionDTO findFdbById(Long fdbId);

    /** One VA version, current or not, or null. */
    DrugDrugInteractionDTO getStagingData(Long versionId);

    /** The current VA version of an interaction id, or null. */
    DrugDrugInteractionDTO getStagingByInteractionId(long interactionId);

    /** The current VA customizations of an FDB interaction (a list that may be changed). */
    List<DrugDrugInteractionDTO> getStagingByFdbId(Long fdbId);

    /** Every version of the record the given version belongs to, newest first. */
    List<DrugDrugInteractionDTO> findReportHistoryData(Long versionId);

    /** The current VA interactions as [interaction id, description]. */
    List<Object[]> getInteractionDescriptions();

    /** Every VA version of an interaction id, oldest first. */
    List<DrugDrugInteractionDTO> getStagingListByInteractionId(Long interactionId);

    /** The status and severity of the current VA version of an interaction id, or null. */
    DrugDrugInteractionVa getDDIByInteractionId(long interactionId);

    /** Stores a comment on an FDB interaction; problems go to the result. */
    void createUserComment(Object fdbId, DrugDrugInteractionUserComment comment, BindingResult result);
}
