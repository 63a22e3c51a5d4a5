/*
 * Handles /index. It signs the user in through UserService, stores the profile and the approver
 * list in the session, and returns the worklist tile view. Before the handler runs, the model
 * attributes add the FDB issue date and version, the latest custom-table issue date and an empty
 * worklist model. afterPropertiesSet refuses to start the controller without both services.
 */
package gov.va.med.pharmacy.pecs.web.auth;

import gov.va.med.pharmacy.pecs.customupdate.CtVersionVa;
import gov.va.med.pharmacy.pecs.customupdate.FdbVersion;
import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.service.CustomUpdateService;
import gov.va.med.pharmacy.pecs.service.UserService;
import gov.va.med.pharmacy.pecs.web.IConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController implements InitializingBean {
    private static Log logger = LogFactory.getLog(IndexController.class);

    @Resource
    private UserService userService;

    @Resource
    private CustomUpdateService updateFileService;

    private final String SELECT_UNASSIGNED = "UNASSIGNED";

    private final String TILES_VIEW = "pecs.worklist";

    @ModelAttribute("workListModel")
    public String populateWorkListModel() {
        return new String();
    }

    @ModelAttribute("fdbUpdateInfo")
    public String populateFdbUpdateInfo() {
        // "Unknown" remains for both parts when no FDB version is found.
        String infoMessage = "Unknown";
        String fdbVersion = "Unknown";
        FdbVersion fdbv = updateFileService.getFdbVersion();
        if (fdbv != null) {
            infoMessage = formatIssueDate(fdbv.getIssuedate());
            fdbVersion = fdbv.getDbversion();
        }
        return infoMessage + " version: " + fdbVersion;
    }

    private String formatIssueDate(String fdbVersionDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(IConstants.VA_DATE_FORMAT);
        // Expects at least eight leading digits laid out as yyyyMMdd. A shorter or non-numeric
        // string throws, which ends the request.
        int fdbDateYear = Integer.valueOf(fdbVersionDate.substring(0, 4));
        // MM for Calendar are 0-11 so subtract 1
        int fdbDateMonth = Integer.valueOf(fdbVersionDate.substring(4, 6)) - 1;
        int fdbDateDay = Integer.valueOf(fdbVersionDate.substring(6, 8));

        // The calendar starts at the current time and only its date fields are changed. The time
        // of day stays, but the MM-dd-yyyy output hides it.
        Calendar c = new GregorianCalendar();
        c.set(fdbDateYear, fdbDateMonth, fdbDateDay);

        return formatter.format(c.getTime());
    }

    @ModelAttribute("pecsUpdateInfo")
    public String populatePecsUpdateInfo() {
        String infoMessage = "Unknown";
        List<CtVersionVa> list = updateFileService.findAllCtVersionVas();
        if (list != null && list.size() > 0) {
            // Treats the first element as the latest, so this relies on the order the service
            // returns.
            CtVersionVa latest = list.get(0);
            infoMessage = latest.getCtIssuedateDisplay();
        }
        return infoMessage;
    }

    @RequestMapping("/index")
    public String index(HttpServletRequest request) {
        // determine if session for this user can be authenticated
        // if so, set the userProfile in session and release
        // the response to the client by returning a view!
        authenticate(request);

        return TILES_VIEW;
    }

    private void authenticate(HttpServletRequest request) {
        // No new session is created here. A session must already exist, since it is written to
        // below.
        HttpSession httpSession = request.getSession(false);
        UserProfile userProfile = null;
        List<String> adminUsers = null;

        // If authenticate throws, both values stay null. If only findApprovers throws, the profile
        // is kept and the approver list is null.
        try {
            userProfile = userService.authenticate(request);

            if (logger.isDebugEnabled()) {
                logger.debug("KAAJEE user: " + userProfile.getUserName01() + " is in roles: "
                    + userProfile.getRoles());
            }
            adminUsers = getAdminUsers();
            if (logger.isDebugEnabled()) {
                logger.debug("Obtained APPROVER list of: " + adminUsers.toString());
            }

        } catch (CustomizationServiceException cse) {
            // Without a user in the session the next page goes back to the welcome page.
            logger.error("The user could not be signed in.", cse);
        }

        // These writes run even after a failed sign-in, so a null replaces any earlier user or
        // approver list.
        httpSession.setAttribute(IConstants.SESSION_APPROVERS, adminUsers);
        httpSession.removeAttribute(IConstants.SESSION_USER);
        httpSession.setAttribute(IConstants.SESSION_USER, userProfile);
    }

    private List<String> getAdminUsers() throws CustomizationServiceException {
        List<CtUsersVa> approverList = userService.findApprovers();
        // Now only populate the username in the list
        ArrayList<String> adminUsers = new ArrayList<String>();
        // With approvers a and b the result is ["", a, b, UNASSIGNED]. This differs from
        // AbstractController's list, which begins with UNASSIGNED and has no blank entry.
        for (CtUsersVa appr : approverList) {
            adminUsers.add(appr.getUsername());
        }
        // Add explicit blank entry always at head of list
        adminUsers.add(0, "");
        adminUsers.add(SELECT_UNASSIGNED);
        return adminUsers;
    }

    public void afterPropertiesSet() throws Exception {
        if (userService == null) {
            throw new Exception("The property userService in IndexController has not been set.");
        }
        if (updateFileService == null) {
            throw new Exception(
                "The property updateFileService in IndexController has not been set.");
        }
    }

}
