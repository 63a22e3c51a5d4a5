/*
 * Stores and reads saved queries as rows of SAVED_QUERY_VA through one JdbcTemplate, and maps each
 * row onto SavedQueryVa by matching column names to property names. A query is saved under its
 * owner's user name and the table it targets. It can be fetched by id, listed for one user and
 * table, or listed for every other user on a table, and it can be deleted only by the user whose
 * name is on the row.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.service.SavedQueryService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Saved queries, kept as rows of SAVED_QUERY_VA.
 */
@Service
public class SavedQueryServiceImpl implements SavedQueryService {

    /**
     * Built once and reused by every read, since it only maps column names to SavedQueryVa
     * properties.
     */
    private static final BeanPropertyRowMapper<SavedQueryVa> MAPPER =
        new BeanPropertyRowMapper<SavedQueryVa>(SavedQueryVa.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    public SavedQueryVa findSavedQueryById(Long id) {
        List<SavedQueryVa> queries = jdbcTemplate.query(
            "SELECT * FROM SAVED_QUERY_VA WHERE SAVED_QUERY_VA_ID = ?", MAPPER, id);
        // An unknown id gives an empty list, so null is returned instead of the exception that
        // queryForObject would raise.
        return queries.isEmpty() ? null : queries.get(0);
    }

    public void save(UserProfile owner, String tableName, String queryText, String queryName) {
        // DATE_SAVED is stamped with the server's current time, and no SAVED_QUERY_VA_ID is
        // supplied here.
        jdbcTemplate.update("INSERT INTO SAVED_QUERY_VA (USERNAME, TABLE_NAME, QUERY_NAME,"
            + " QUERY_SQL, DATE_SAVED) VALUES (?, ?, ?, ?, ?)", owner.getUsername(), tableName,
            queryName, queryText, new Date());
    }

    public void deleteSavedQuery(UserProfile user, Long queryId) {
        // Because of the USERNAME test, a user who passes another user's query id removes nothing,
        // and no error follows because the update count is ignored.
        jdbcTemplate.update("DELETE FROM SAVED_QUERY_VA WHERE SAVED_QUERY_VA_ID = ?"
            + " AND USERNAME = ?", queryId, user.getUsername());
    }

    public List<SavedQueryVa> findSavedQueryByUserIdAndTable(String username, String tableName) {
        return jdbcTemplate.query("SELECT * FROM SAVED_QUERY_VA WHERE USERNAME = ?"
            + " AND TABLE_NAME = ? ORDER BY QUERY_NAME", MAPPER, username, tableName);
    }

    public List<SavedQueryVa> findSavedQueryForOthersByTable(String tableName, String username) {
        // The method takes the table first, but username is bound first to match the order of the
        // placeholders.
        return jdbcTemplate.query("SELECT * FROM SAVED_QUERY_VA WHERE USERNAME <> ?"
            + " AND TABLE_NAME = ? ORDER BY QUERY_NAME", MAPPER, username, tableName);
    }
}
