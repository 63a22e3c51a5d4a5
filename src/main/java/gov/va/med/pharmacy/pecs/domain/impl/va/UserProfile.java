package gov.va.med.pharmacy.pecs.domain.impl.va;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, kept in the session as "sessionUser", with the user's roles as map keys.
 */
public class UserProfile implements Serializable {

    /**
     * The profile is kept in the session, so the class is Serializable. Changing this id stops
     * earlier serialized sessions from being read.
     */
    private static final long serialVersionUID = 1L;

    public static final String ROLE_REQUESTOR = "PSS_CUSTOM_TABLES_REQUESTOR";

    public static final String ROLE_APPROVER = "PSS_CUSTOM_TABLES_APPROVER";

    private String username;

    private Map<String, String> roles = new HashMap<String, String>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The user name as the sign-in service gives it. */
    public String getUserName01() {
        return username;
    }

    public Map<String, String> getRoles() {
        return roles;
    }

    public void setRoles(Map<String, String> roles) {
        this.roles = roles;
    }

    public boolean isApprover() {
        // Only the key counts; the map value of a role is never read here.
        return roles.containsKey(ROLE_APPROVER);
    }
}
