/*
 * Maintains the list of approved users on one page. A GET shows the page, and a POST disables the
 * users whose ids are listed in userDeletes and then creates a user from addUserText. Both model
 * attributes are rebuilt before each request, so the approver list is reloaded from UserService
 * every time. The POST stays on the page when validation fails or when either the delete or the
 * add records an error, and redirects back to a GET otherwise.
 */
package gov.va.med.pharmacy.pecs.web.settings;

import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.service.UserService;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * This controller manages the user approval for PECS
 * 
 */
@Controller
@RequestMapping("/userSettings")
public class UserSettingsController extends AbstractController implements 
        InitializingBean {
    private final Log logger = LogFactory.getLog(UserSettingsController.class);
    @Resource
    private UserService userService;
    private static final String TILES_VIEW = "pecs.usersettings";
    private static final String USER_MODEL = "userSettingsModel";

    /**
     * 
     * @return List of CtUsersVa (a list of all of the approved users)
     */
    @ModelAttribute("userList")
    public List<CtUsersVa> findApprovers() {
        return userService.findApprovers();
    }

    /**
     * 
     * @return UserSettingsModel
     */
    @ModelAttribute(USER_MODEL)
    public UserSettingsModel findUserSettingsModel() {
        // A new empty form object for each request; on POST Spring binds the submitted fields into
        // it.
        return new UserSettingsModel();
    }

    /**
     * Gets the user settings page based on the tile: User Settings
     * 
     * @return Returns the view name tile user settings
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get() {
        return TILES_VIEW;
    }

    /**
     * Performs delete checks on the form submit and adds additional users or
     * deletes approved users from the CT_USERS_VA database table
     * 
     * @param UserSettingsModel userSettingsModel
     * @param BindingResult result
     * @return the view name
     */
    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute(USER_MODEL) @Valid
            UserSettingsModel userSettingsModel, BindingResult result) {
        // Fails when the ScriptAssert on UserSettingsModel rejects a form with neither ids nor a
        // user name.
        if (result.hasErrors()) {
            return TILES_VIEW;
        }

        processForm(userSettingsModel, result);
        // A failed delete or add is shown on the page instead of being lost in the redirect.
        if (result.hasErrors()) {
            return TILES_VIEW;
        }

        // Redirecting after success turns the browser's next reload into a GET.
        return "redirect:userSettings";
    }

    private void processForm(UserSettingsModel userSettingsModel,
            BindingResult result) {
        String deleteUserText;
        String addUserText;

        // check for userDeletes
        deleteUserText = userSettingsModel.getUserDeletes();
        if ((deleteUserText != null) && (deleteUserText.length() > 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Submitted list of approvers to delete: " +
                        deleteUserText);
            }

            // Ids are comma separated and trimmed, e.g. "12, 15" gives users 12 and 15, each sent
            // as disabled.
            String[] deleteIds = deleteUserText.split(",");
            try {
                List<CtUsersVa> deleteUserList = new ArrayList<CtUsersVa>();
                for (String deleteId : deleteIds) {
                    CtUsersVa user = new CtUsersVa();
                    user.setCtUsersVaId(Long.parseLong(deleteId.trim()));
                    // Removal is a modification: each user record is sent with only its id and the
                    // disabled flag set here.
                    user.setUserEnabled(false);
                    deleteUserList.add(user);
                }

                List<CtUsersVa> deletedUsers = null;

                // Can be false: splitting "," yields no ids, so modifyRecords is not called and no
                // message is added.
                if (deleteUserList.size() > 0) {
                    // delete
                    deletedUsers = userService.modifyRecords(deleteUserList);
                }

                if ((deletedUsers != null) && (deletedUsers.size() > 0)) {
                    // The message gets the count of records the service returned, not the count of
                    // ids submitted.
                    addInformationMessage("us.message.userDeleted",
                            new Object[] {Integer.valueOf(deletedUsers.size())});
                }

            } catch (CustomizationServiceException e) {
                // The form error makes post return the page instead of redirecting.
                result.addError(new ObjectError("userSettingsModel", 
                        findMessage("us.exception.delete")));

                logger.error("Unable to delete approved user ", e);
            }
        }

        // check for additional users to add
        addUserText = userSettingsModel.getAddUserText();
        // Runs whether or not the delete step failed.
        if ((addUserText != null) && (addUserText.length() > 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Submitted addUserText content: " + addUserText);
            }

            try {
                // The name is stored trimmed and upper-cased, e.g. " abc " becomes ABC.
                String upperCaseText = addUserText.trim().toUpperCase();
                CtUsersVa user = new CtUsersVa();
                user.setUsername(upperCaseText);
                CtUsersVa createdUser = userService.createRecord(user);

                // Reports the name as returned by the service.
                addInformationMessage("us.message.userAdded",
                        new Object[] {createdUser.getUsername()});

            } catch (CustomizationServiceException e) {
                result.addError(new ObjectError("userSettingsModel", 
                        findMessage("us.exception.add")));

                logger.error("Unable to add approved user " + addUserText, e);
            }
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Parent checks run first, then this controller's user service.
        super.afterPropertiesSet();
        if (this.userService == null) {
            throw new Exception("The property UserService in UserSettingsController"
                    + " has not been set.");
        }
    }
}
