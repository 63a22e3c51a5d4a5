package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;

import java.util.List;

/**
 * The queries users saved, by the table they run against.
 */
public interface SavedQueryService {

    /** The saved query, or null. */
    SavedQueryVa findSavedQueryById(Long id);

    /**
     * Stores the query text under the owner, for the table, with the given name.
     */
    void save(UserProfile owner, String tableName, String queryText, String queryName);

    /** Deletes the query if the user owns it. */
    void deleteSavedQuery(UserProfile user, Long queryId);

    /** The user's queries on the table, by name. */
    List<SavedQueryVa> findSavedQueryByUserIdAndTable(String username, String tableName);

    /** The other users' queries on the table, by name. */
    List<SavedQueryVa> findSavedQueryForOthersByTable(String tableName, String username);
}
