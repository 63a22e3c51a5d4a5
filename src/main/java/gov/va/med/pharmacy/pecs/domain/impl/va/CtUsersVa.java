package gov.va.med.pharmacy.pecs.domain.impl.va;

/**
 * A row of CT_USERS_VA: a user that records can be assigned to for approval.
 */
public class CtUsersVa {

    private Long ctUsersVaId;

    private String username;

    /**
     * A new object starts enabled. userEnabled has to be set to false explicitly to disable a
     * user.
     */
    private boolean userEnabled = true;

    public Long getCtUsersVaId() {
        return ctUsersVaId;
    }

    public void setCtUsersVaId(Long ctUsersVaId) {
        this.ctUsersVaId = ctUsersVaId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isUserEnabled() {
        return userEnabled;
    }

    public void setUserEnabled(boolean userEnabled) {
        this.userEnabled = userEnabled;
    }
}
