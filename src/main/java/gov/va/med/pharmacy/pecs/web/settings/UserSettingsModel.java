/*
 * Form object for the user settings page, carrying comma-separated ids to disable and one user
 * name to add.
 */
package gov.va.med.pharmacy.pecs.web.settings;

import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;

import java.util.ArrayList;

import org.hibernate.validator.constraints.ScriptAssert;

/**
 * Bean validation runs this JavaScript check on the whole object: it fails only when userDeletes
 * and addUserText are both null or empty, so each submission must request at least one change.
 */
@ScriptAssert(lang = "javascript", script = "!((_this.userDeletes == null "
        + "|| _this.userDeletes.isEmpty()) && (_this.addUserText == null || "
        + "_this.addUserText.isEmpty()))")
public class UserSettingsModel {

    private String userDeletes;
    private String addUserText;
    private ArrayList<CtUsersVa> userList;

    public String getUserDeletes() {
        return userDeletes;
    }

    public void setUserDeletes(String userDeletes) {
        this.userDeletes = userDeletes;
    }

    public String getAddUserText() {
        return addUserText;
    }

    public void setAddUserText(String addUserText) {
        this.addUserText = addUserText;
    }

    public ArrayList<CtUsersVa> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<CtUsersVa> userList) {
        this.userList = userList;
    }
}
