package gov.va.med.pharmacy.pecs.web.detail.drugpair;

/**
 * Drug Pair Form class that stores the assignedto and interaction id. 
 */
public class AbstractDrugPairForm {
	
	/**
	 * User name the record is assigned to, or "UNASSIGNED".
	 */
	private String assignedTo;
	
	/**
	 * A primitive long, so an unbound form holds 0. The controller compares it with
	 * pid.longValue() to decide whether a form can be reused.
	 */
	private long interactionId;

	/**
	 * @return the assignedTo
	 */
	public final String getAssignedTo() {
		return assignedTo;
	}

	/**
	 * @param assignedTo the assignedTo to set
	 */
	public final void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	/**
	 * @return the interactionId
	 */
	public final long getInteractionId() {
		return interactionId;
	}

	/**
	 * @param interactionId the interactionId to set
	 */
	public final void setInteractionId(long interactionId) {
		this.interactionId = interactionId;
	}
	
	
}
