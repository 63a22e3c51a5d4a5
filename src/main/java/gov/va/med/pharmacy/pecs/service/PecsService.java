package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.criteria.ConceptHistoryCriteria;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.Page;
import gov.va.med.pharmacy.pecs.service.dto.FieldHistoryLineItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.validation.BindingResult;

/**
 * The request, review and approve workflow that every concept's VA records go through.
 *
 * @param <T> the concept's DTO
 */
public interface PecsService<T extends PecsDTO> {

    /**
     * The field metadata of the concept's DTO class. The shared workflow maps table columns to DTO
     * properties through it, so a concept's DTO class must have metadata registered.
     */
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

    /**
     * The work-list counts of current versions: the user's requests by status (REQNOACTION,
     * REQMODIFIED, REQREVIEWED, REQAPPROVED, REQREJECTED, REQDELETED, REQTOTAL), the work
     * assigned to the user (TODOREVIEW, TODOAPPROVE, TODODELETE), UNASSIGNED, and everyone's
     * records by status (TOTNEW, TOTMOD, TOTREV, TOTAPP, TOTREJ, TOTDEL).
     */
    Map<String, Integer> getStagingDataCounts(String username);

    /** Column name to the changes of that field over the record's versions, oldest first. */
    Map<String, List<FieldHistoryLineItem>> getRequiredHistory(ConceptHistoryCriteria criteria);

    /** One page (from 0) of the VA versions the query finds; every row when it is not paged. */
    Page<T> getStagingData(ConceptQuery query, int pageNumber);

    /** Every VA version the query finds. */
    List<T> getStagingData(ConceptQuery query);

    /** One page (from 0) of the FDB records the query finds; every row when it is not paged. */
    Page<T> getFdbData(ConceptQuery query, int pageNumber);

    /** Every FDB record the query finds. */
    List<T> getFdbData(ConceptQuery query);
}
