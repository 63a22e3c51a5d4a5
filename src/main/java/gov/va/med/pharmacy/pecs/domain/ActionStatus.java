package gov.va.med.pharmacy.pecs.domain;

/**
 * The action status of a VA customization version.
 */
public enum ActionStatus {

    NEW("New"), MODIFIED("Modified"), REVIEWED("Reviewed"), APPROVED("Approved"),
    REJECTED("Rejected"), DELETED("Deleted"), DELETE_REVIEWED("Delete Reviewed");

    private final String name;

    ActionStatus(String name) {
        this.name = name;
    }

    /** The status as stored and shown, e.g. "Delete Reviewed". */
    public String getName() {
        return name;
    }

    /**
     * Matches the display name, e.g. "Delete Reviewed", exactly and case-sensitively, not the
     * constant name; null or unknown names give null.
     */
    public static ActionStatus fromName(String name) {
        for (ActionStatus status : values()) {
            if (status.name.equals(name)) {
                return status;
            }
        }
        return null;
    }
}
