/*
 * Manages per-user edit locks on records, each identified by concept, record key and record type
 * through the locking service. checkEdit takes a free lock or reports who holds it, and cancelEdit
 * releases a lock only for its holder. extendLock renews the holder's lock by deleting it and
 * storing it again with a fresh lock date.
 */
package gov.va.med.pharmacy.pecs.web.detail;

import gov.va.med.pharmacy.pecs.lock.ConceptRecordId;
import gov.va.med.pharmacy.pecs.lock.Lock;
import gov.va.med.pharmacy.pecs.service.RecordLockingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * Helper class for locking records.
 */
@Configuration
public class RecordLockingHelper {
	@Autowired
	private RecordLockingService recordLockingService;

	/**
	 * @param recordType
	 * @param concept
	 * @param recordKey
	 * @param userName
	 * @return an empty string if the lock was taken, otherwise a message naming the user holding it
	 */
	public final String checkEdit(
			String recordType, String concept, String recordKey,
			String userName) {
		String message = "";
		ConceptRecordId conceptRecordId = new ConceptRecordId(concept, recordKey, recordType);
		// A locked record, even one locked by this same user, yields a refusal message. For
		// example, a lock held by user X returns "The record is being edited by user X and is
		// unavailable for editing".
		if (isLocked(conceptRecordId)) {
			Lock lock = getRecordLockingService().getLockingInformation(conceptRecordId);
			message = "The record is being edited by user " + lock.getUser()
					+ " and is unavailable for editing";
		} else {
			Lock lock = new Lock();
			lock.setConceptRecordId(conceptRecordId);
			lock.setDateLocked();
			lock.setUser(userName);
			getRecordLockingService().lockRecord(lock);
		}
		return message;
	}

	/**
	 * @param recordType
	 * @param concept
	 * @param recordKey
	 * @param userName
	 * @return an empty string
	 */
	public final String cancelEdit(
			String recordType, String concept, String recordKey,
			String userName) {
		ConceptRecordId conceptRecordId = new ConceptRecordId(concept, recordKey, recordType);
		Lock lock = getRecordLockingService().getLockingInformation(conceptRecordId);
		// Missing locks and locks held by someone else are left untouched; the method returns an
		// empty string in every case.
		if (null != lock && userName.equals(lock.getUser())) {
			deleteLock(conceptRecordId);
		}
		return "";
	}

	/**
	 * @param conceptRecordId
	 */
	public final boolean isLocked(ConceptRecordId conceptRecordId) {
		return recordLockingService.isLocked(conceptRecordId);
	}

	public final void deleteLock(ConceptRecordId conceptRecordId) {
		// The lock is looked up again because the service's delete call takes a Lock object, not
		// the record id.
		Lock lock = getRecordLockingService().getLockingInformation(conceptRecordId);
		getRecordLockingService().deleteLock(lock);
	}

	/**
	 * @param recordType
	 * @param concept
	 * @param recordKey
	 * @param userName
	 */
	public final void extendLock(String recordType, String concept, String recordKey,
			String userName) {
		ConceptRecordId conceptRecordId = new ConceptRecordId(concept, recordKey, recordType);
		if (isLocked(conceptRecordId)) {
			Lock lock = getRecordLockingService().getLockingInformation(conceptRecordId);
			if (lock.getUser().equals(userName)) {
				// The same Lock object is reused, so its user and record id carry over and only
				// the lock date is reset before it is stored again.
				deleteLock(conceptRecordId);
				lock.setDateLocked();
				getRecordLockingService().lockRecord(lock);
			}
		}
	}

	public final RecordLockingService getRecordLockingService() {
		return recordLockingService;
	}

	public final void setRecordLockingService(
			RecordLockingService recordLockingService) {
		this.recordLockingService = recordLockingService;
	}
}
