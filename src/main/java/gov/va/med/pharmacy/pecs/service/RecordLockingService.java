package gov.va.med.pharmacy.pecs.service;

/**
 * Edit locks on records.
 */
public interface RecordLockingService {

    void deleteAllLocksForUser(String username);
}
