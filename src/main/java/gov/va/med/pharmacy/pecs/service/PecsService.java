package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;

import java.util.Set;

import org.springframework.validation.BindingResult;

/**
 * The request, review and approve workflow that every concept's VA records go through.
 *
 * @param <T> the concept's DTO
 */
public interface PecsService<T extends PecsDTO> {

    ConceptMetadata getMetadata();

    /** Stores a new VA record with status New; problems go to the result. */
    PecsDTO createNewRecord(T dto, BindingResult result);

    /**
     * Applies a workflow action (Modify, Submit_as_Reviewed, Approve, Reject, Submit_for_Delete,
     * Delete) to the current version, storing the next version; problems go to the result.
     */
    PecsDTO applyAction(String action, T dto, BindingResult result);

    /** The actions the user may take on the version in its status. */
    Set<String> getAllowableActions(T dto, UserProfile user);
}
