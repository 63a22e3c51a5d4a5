/*
 * Keeps edit locks as rows of PECS_RECORD_LOCK keyed by concept, record key and record type.
 * lockRecord inserts a row, deleteLock removes the row for one key and deleteAllLocksForUser
 * removes all of one user's rows, while isLocked and getLockingInformation only read. A record
 * counts as locked exactly while a row for its key exists.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.lock.ConceptRecordId;
import gov.va.med.pharmacy.pecs.lock.Lock;
import gov.va.med.pharmacy.pecs.service.RecordLockingService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Edit locks, one row of PECS_RECORD_LOCK per locked record.
 */
@Service
public class RecordLockingServiceImpl implements RecordLockingService {

    /**
     * Shared WHERE clause; its parameters must be bound in the order concept, record key, record
     * type.
     */
    private static final String KEY = " WHERE CONCEPT = ? AND RECORD_KEY = ? AND RECORD_TYPE = ?";

    @Resource
    private JdbcTemplate jdbcTemplate;

    public boolean isLocked(ConceptRecordId id) {
        return getLockingInformation(id) != null;
    }

    /**
     * Returns null when no row exists; the Lock returned carries the id and the first user found,
     * but not the lock date.
     */
    public Lock getLockingInformation(ConceptRecordId id) {
        List<String> users = jdbcTemplate.queryForList("SELECT USERNAME FROM PECS_RECORD_LOCK" + KEY,
            String.class, id.getConcept(), id.getRecordKey(), id.getRecordType());
        if (users.isEmpty()) {
            return null;
        }
        Lock lock = new Lock();
        lock.setConceptRecordId(id);
        lock.setUser(users.get(0));
        return lock;
    }

    /**
     * The insert does not look for an existing lock on the same key first.
     */
    public void lockRecord(Lock lock) {
        ConceptRecordId id = lock.getConceptRecordId();
        jdbcTemplate.update("INSERT INTO PECS_RECORD_LOCK (CONCEPT, RECORD_KEY, RECORD_TYPE, USERNAME,"
            + " DATE_LOCKED) VALUES (?, ?, ?, ?, ?)", id.getConcept(), id.getRecordKey(),
            id.getRecordType(), lock.getUser(), lock.getDateLocked());
    }

    public void deleteLock(Lock lock) {
        ConceptRecordId id = lock.getConceptRecordId();
        jdbcTemplate.update("DELETE FROM PECS_RECORD_LOCK" + KEY, id.getConcept(),
            id.getRecordKey(), id.getRecordType());
    }

    /**
     * Clears a user's locks across every concept and record at once.
     */
    public void deleteAllLocksForUser(String username) {
        jdbcTemplate.update("DELETE FROM PECS_RECORD_LOCK WHERE USERNAME = ?", username);
    }
}
