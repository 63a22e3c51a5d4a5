/*
 * Picks lists of message keys for a drug-drug interaction record from its status, a matching
 * record's status, a user action, and counts of statuses among related drug pairs. getMessages
 * compares the record with its matching record. getDrugPairMessages reads a map from status name
 * to count. The private and protected predicates answer questions about that map, and none of them
 * change it. Either result list may be empty, and a key can appear more than once in it.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DDIMessageHelper {
	/**
	 * All methods are static, so no instance is needed. The protected constructor still allows
	 * subclasses.
	 */
	protected DDIMessageHelper() {
	}

	/**
	 * The record's status equals at most one literal, so at most one of the status blocks below
	 * adds keys. drugPairStatusCounts is read only when the status is "Reviewed".
	 */
	public static List<String> getMessages(DrugDrugInteractionDTO drugDrug, DrugDrugInteractionDTO matchingDrugDrug,
			String action, Map<String, Long> drugPairStatusCounts) {
		final List<String> messages = new ArrayList<String>();
		// A blank status enters this block for the severity check, but the later test stops it
		// from adding "ddi.message.new".
		if ("New".equals(drugDrug.getStatus()) || "".equals(drugDrug.getStatus())) {
			if (!"".equals(drugDrug.getSeveritylevelcode())) {
				// Severity codes are compared as integers. For example, "3" against "2" adds
				// new.severity. A non-numeric matching code, including an empty one, throws
				// NumberFormatException.
				if (Integer.parseInt(drugDrug.getSeveritylevelcode()) > Integer.parseInt(matchingDrugDrug
						.getSeveritylevelcode())) {
					messages.add("ddi.message.new.severity");
				}
			}
			if (!"".equals(drugDrug.getStatus()) && !"Modify".equals(action) && drugDrug.isDuplicate() == false) {
				messages.add("ddi.message.new");
			}
		}
		if ("Reviewed".equals(drugDrug.getStatus())) {
			if (hasStatus("Reviewed", drugPairStatusCounts)) {
				messages.add("ddi.message.reviewed.reviewedpairs");
			}

			if ("New".equals(matchingDrugDrug.getStatus()) || "Deleted".equals(matchingDrugDrug.getStatus())
					|| "Rejected".equals(matchingDrugDrug.getStatus())
					|| "Modified".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.reviewed");
			}
		}
		// The first branch that matches wins, so order matters. Approved against Approved under
		// Modify or Submit_for_Delete adds nothing, while Approved against Approved under any
		// other action reaches the generic approved key.
		if ("Approved".equals(drugDrug.getStatus())) {
			if ("Delete Reviewed".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.approved.fromreviewed");
			} else if ("Modified".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.approved.frommodified");
			} else if ("Approved".equals(matchingDrugDrug.getStatus()) && "Modify".equals(action)) {
				// No Message
			} else if ("Approved".equals(matchingDrugDrug.getStatus()) && "Submit_for_Delete".equals(action)) {
				// No Message
			} else if ("Reviewed".equals(matchingDrugDrug.getStatus()) && "Reject".equals(action)) {
				messages.add("message.us.information.approver.rejectapproved");
			} else {
				messages.add("ddi.message.approved");
			}
		}
		if ("Delete Reviewed".equals(drugDrug.getStatus())) {
			messages.add("ddi.message.delete_reviewed");
		}
		if ("Deleted".equals(drugDrug.getStatus())) {
			// Under Reject, a Reviewed match gives reject3, a Deleted match gives nothing, and any
			// other match gives reject5.
			if ("Reject".equals(action)) {
				if ("Reviewed".equals(matchingDrugDrug.getStatus())) {
					messages.add("message.us.information.approver.reject3");
				} else if (!"Deleted".equals(matchingDrugDrug.getStatus())) {
					messages.add("message.us.information.approver.reject5");
				}
			}
			if ("Delete".equals(action)) {
				messages.add("ddi.message.deleted");
			}
		}
		if ("Modified".equals(drugDrug.getStatus())) {
			// Only one of these independent checks can match. A Deleted match adds two keys.
			if ("Deleted".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.modified.fromdeleted");
				messages.add("ddi.message.new.nopairs");
			}
			if ("New".equals(matchingDrugDrug.getStatus()) || "Reviewed".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.new");
			}
			if ("Approved".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.modified.fromapproved");
			}
			if ("Rejected".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.modified");
			}
		}
		if ("Rejected".equals(drugDrug.getStatus())) {
			if (!"Rejected".equals(matchingDrugDrug.getStatus())) {
				messages.add("ddi.message.rejected");
			}
		}
		return messages;
	}

	/**
	 * A record that is not current always gets an empty list. An empty map returns early, after
	 * adding nopairs for New, Reviewed or Modified records. A map holding only Deleted and
	 * Rejected also adds nopairs but goes on to the checks below.
	 */
	public static List<String> getDrugPairMessages(DrugDrugInteractionDTO drugDrug, Map<String, Long> statusCounts) {
		final List<String> messages = new ArrayList<String>();
		if (drugDrug.isCurrent()) {
			if (hasOnlyDeletedAndRejected(statusCounts) || statusCounts.isEmpty()) {
				if ("New".equals(drugDrug.getStatus()) || "Reviewed".equals(drugDrug.getStatus())
						|| "Modified".equals(drugDrug.getStatus())) {
					messages.add("ddi.message.new.nopairs");
				}
				if (statusCounts.isEmpty()) {
					return messages;
				}
			}
			final boolean hasReviewed = hasStatus("Reviewed", statusCounts);
			final boolean hasNew = hasStatus("New", statusCounts);
			final boolean hasModified = hasStatus("Modified", statusCounts);
			final boolean hasApproved = hasStatus("Approved", statusCounts);
			final boolean hasRejected = hasStatus("Rejected", statusCounts);
			final boolean hasDeleted = hasStatus("Deleted", statusCounts);
			// When any pair is Reviewed, the first true condition in this chain picks the key.
			// Without Reviewed pairs, mixedpairs needs both New and Approved, or any Modified.
			if (hasReviewed) {
				if (hasNew) {
					messages.add("ddi.message.new.mixedpairs");
				} else if (hasModified && hasApproved) {
					messages.add("ddi.message.new.mixedpairs");
				} else if (hasModified && (hasRejected || hasDeleted)) {
					messages.add("ddi.message.new.mixedpairs");
				} else if ((!("Reviewed".equals(drugDrug.getStatus())) && (hasRejected)) || hasDeleted) {
					messages.add("ddi.message.new.reviewedpairs");
				}

			} else if ((hasNew && hasApproved) || hasModified) {
				messages.add("ddi.message.new.mixedpairs");
			}
			// sameStatus ignores Deleted and Rejected here, so {Reviewed:2, Deleted:1} counts as
			// all reviewed. For a New record that map gets reviewedpairs both above and here.
			if (sameStatus("Reviewed", statusCounts)
					&& ("New".equals(drugDrug.getStatus()) || "Modified".equals(drugDrug.getStatus()) || "Reviewed"
							.equals(drugDrug.getStatus()))) {
				messages.add("ddi.message.new.reviewedpairs");
			}
			if (hasReviewed && hasApproved && !hasNew
					&& !hasModified
					&& ("New".equals(drugDrug.getStatus()) || "Modified".equals(drugDrug.getStatus()) || "Reviewed"
							.equals(drugDrug.getStatus()))) {
				messages.add("ddi.message.new.reviewedpairs");
			}
			if (sameStatus("Rejected", statusCounts)) {
				messages.add("ddi.message.rejected.drugpairs");
			}
			if (hasNew) {
				// For example, {New:2, Rejected:1} with a New record passes sameStatus and gives
				// newpairs. {New:2, Approved:1, Deleted:1} fails sameStatus and falls to
				// mixedpairs because of the Deleted pair.
				if (((sameStatus("New", statusCounts)) && !"Rejected".equals(drugDrug.getStatus()))) {
					messages.add("ddi.message.new.newpairs");
				} else if (hasRejected || hasDeleted) {
					messages.add("ddi.message.new.mixedpairs");
				}
			}
			if ("Reviewed".equals(drugDrug.getStatus()) && hasReviewed) {
				if (sameStatus("Reviewed", statusCounts)) {
					messages.add("ddi.message.reviewed.reviewedpairs");
				} else {
					// hasReviewed is already true inside this block, so the mixed key is added
					// only when no pair is Approved.
					if (!hasReviewed || !hasApproved) {
						messages.add("ddi.message.reviewed.mixedpairs");
					}
				}
			}
			if ("Rejected".equals(drugDrug.getStatus())) {
				if (!hasRejected) {
					messages.add("ddi.message.rejected.mixedpairs");
				}
			}
		}
		return messages;
	}

	/**
	 * A key is present only with a count above zero, so a zero count counts as absent.
	 */
	private static boolean hasStatus(String status, Map<String, Long> statusCounts) {
		if (statusCounts.containsKey(status) && statusCounts.get(status) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Works on a copy of the keys, so the caller's map is untouched. Deleted and Rejected are
	 * dropped unless they are the status asked for. The result is true only when the status is the
	 * one key left and its count is positive. For example, {New:3, Rejected:1} gives true for
	 * "New" but false for "Rejected", because two keys remain. Keys with a zero count still count
	 * toward the size, so {Reviewed:1, New:0} gives false.
	 */
	protected static boolean sameStatus(String status, Map<String, Long> statusCounts) {
		final Set<String> statuses = new HashSet<String>();
		statuses.addAll(statusCounts.keySet());
		if (!"Deleted".equals(status) && !"Rejected".equals(status)) {
			statuses.remove("Deleted");
			statuses.remove("Rejected");
		}
		if (statuses.size() > 1) {
			return false;
		} else if (statuses.contains(status) && statusCounts.get(status) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true for an empty map too. Any other key makes the result false, even when its count
	 * is zero.
	 */
	protected static boolean hasOnlyDeletedAndRejected(Map<String, Long> statusCounts) {
		final Set<String> statuses = new HashSet<String>();
		statuses.addAll(statusCounts.keySet());
		statuses.remove("Deleted");
		statuses.remove("Rejected");
		if (statuses.size() == 0) {
			return true;
		}
		return false;
	}
}
