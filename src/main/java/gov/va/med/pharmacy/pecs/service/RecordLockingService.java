package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.lock.ConceptRecordId;
import gov.va.med.pharmacy.pecs.lock.Lock;

/**
 * Edit locks on records.
 */
public interface RecordLockingService {

    /**
     * Whether the record has a lock.
     */
    boolean isLocked(ConceptRecordId conceptRecordId);

    /** The lock on the record, or null. */
    Lock getLockingInformation(ConceptRecordId conceptRecordId);

    void lockRecord(Lock lock);

    void deleteLock(Lock lock);

    /**
     * Removes every lock the user holds.
     */
    void deleteAllLocksForUser(String username);
}
