/*
 * Handles /logout. It ends the session if there is one and deletes every record lock held by the
 * signed-in user. It returns the "logout" view with a message that names the user when one was
 * found.
 */
package gov.va.med.pharmacy.pecs.web.auth;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.service.RecordLockingService;
import gov.va.med.pharmacy.pecs.web.IConstants;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class LogoutController {

    @Resource
    private RecordLockingService recordLockingService;

    @RequestMapping("/logout")
    public ModelAndView logout(HttpServletRequest request) {
        // Passing false keeps a logout request from creating a new session.
        HttpSession session = request.getSession(false);
        UserProfile user = null;
        String logoutMsg = null;

        if (session != null) {
            user = (UserProfile) session.getAttribute(IConstants.SESSION_USER);

            session.removeAttribute(IConstants.SESSION_CONFIDENTIALITY);
            session.removeAttribute(IConstants.SESSION_USER);

            // The user is read before this point because invalidating the session discards its
            // attributes.
            session.invalidate();
        }

        // Locks are released only when a user was found in the session; otherwise a generic
        // message is shown.
        if (user != null) {
            logoutMsg = user.getUsername()
                + " has been logged out of the Custom Tables application.";
            recordLockingService.deleteAllLocksForUser(user.getUsername());
        } else {
            logoutMsg = "You have been logged out of the Custom Tables application.";
        }

        return new ModelAndView("logout", "logoutMessage", logoutMsg);
    }

    public RecordLockingService getRecordLockingService() {
        return recordLockingService;
    }

    public void setRecordLockingService(RecordLockingService recordLockingService) {
        this.recordLockingService = recordLockingService;
    }

}
