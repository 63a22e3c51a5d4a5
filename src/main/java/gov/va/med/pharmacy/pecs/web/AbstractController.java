/*
 * Base class for this application's Spring MVC controllers. It resolves message keys through the
 * injected MessageSource and keeps information and warning message lists in the user's session,
 * with separate lists for each concrete controller class. The add methods turn a key into text,
 * falling back to the key itself, and append it to the session list. The @ModelAttribute getters
 * put the same list into every view's model, and the clear methods drop it so the next call starts
 * an empty one. It also supplies the approver drop-down list, date binding and helpers for
 * permissions, action names and interaction status.
 */
package gov.va.med.pharmacy.pecs.web;

import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.UserService;
import gov.va.med.pharmacy.pecs.web.util.InformationMessageSupport;
import gov.va.med.pharmacy.pecs.web.util.WarningMessageSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.ModelAndView;

@Controller
@SessionAttributes("informationMessages")
public abstract class AbstractController implements InitializingBean,
        InformationMessageSupport, WarningMessageSupport {

    /** Format used to bind date fields, e.g. 2010-01-01 15:30:59; each binder gets its own copy. */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Injected by the bean name "messageSource"; afterPropertiesSet refuses to start the bean
     * without it.
     */
    @Resource(name = "messageSource")
    private MessageSource messages;

    @Resource
    private UserService userService;

    /**
     * Always the first entry of the list built by getAdminUsers.
     */
    private static final String SELECT_UNASSIGNED = "UNASSIGNED";

    private static final String USERS = "users";

    /**
     * Serves both as a model attribute name and as the suffix of the session key built in
     * sessionMessages.
     */
    public static final String INFO_MESSAGE = "informationMessages";

    public static final String WARNING_MESSAGE = "warningMessages";

    protected static final String CONFIGURABLE_CONCEPTS_ATTRIBUTE = "configurableConcepts";

    @Resource
    private MetadataService metadataService;

    /**
     * The messages of this controller for the user of the current request, kept in the user's
     * session until a page shows them.
     */
    @SuppressWarnings("unchecked")
    private List<String> sessionMessages(String name) {
        // Throws IllegalStateException when no request is bound to the current thread, so these
        // message methods work only while a request is being handled.
        RequestAttributes attributes = RequestContextHolder.currentRequestAttributes();
        // The key joins the runtime class name and the list name, for example
        // "p.FooController.warningMessages" for a subclass FooController in package p. Each
        // controller class therefore has its own lists within one session.
        String key = getClass().getName() + "." + name;
        List<String> list = (List<String>) attributes.getAttribute(key, RequestAttributes.SCOPE_SESSION);
        if (list == null) {
            // A copy-on-write list lets a view iterate the messages while another request in the
            // same session appends to them, without a ConcurrentModificationException.
            list = new CopyOnWriteArrayList<String>();
            attributes.setAttribute(key, list, RequestAttributes.SCOPE_SESSION);
        }
        return list;
    }

    /** Starts a new list, so that a page given the old one still shows it. */
    private void clearSessionMessages(String name) {
        RequestContextHolder.currentRequestAttributes().removeAttribute(
            getClass().getName() + "." + name, RequestAttributes.SCOPE_SESSION);
    }

    public final List<String> populateConfigurableConcepts() {
        return getMetadataService().findConcepts();
    }

    /**
     * Reads the same "sessionUser" attribute that IndexController writes and returns null if none
     * is set. request.getSession() creates a session if there is none.
     */
    protected final UserProfile getUserProfile(HttpServletRequest request) {
        return (UserProfile) request.getSession().getAttribute("sessionUser");
    }

    protected final void setUserProfile(HttpServletRequest request, UserProfile userProfile) {
        request.getSession().setAttribute("sessionUser", userProfile);
    }

    public final String findMessage(String key) {
        return findMessage(key, null);
    }

    /**
     * A missing key yields "The key a.b was not found." for key "a.b", and the add methods detect
     * that text by its "not found." suffix.
     */
    public final String findMessage(String key, Object[] objs) {
        final String defaultMessage = "The key " + key + " was not found.";
        return messages.getMessage(key, objs, defaultMessage, null);
    }

    public final void addInformationMessage(String key) {
        addInformationMessage(key, null);
    }

    public final void addInformationMessage(String key, Object[] args) {
        // Try to find the message
        String msg = findMessage(key, args);
        // Any resolved text ending in "not found." is also replaced by the raw key.
        if (msg == null || msg.endsWith("not found.")) {
            msg = key;
        }
        List<String> infoMessages = sessionMessages(INFO_MESSAGE);
        // Duplicates are detected by their resolved text, so adding the same key twice in a
        // session shows it once.
        if (!infoMessages.contains(msg)) {
            // Only add if it was not added already
            infoMessages.add(msg);
        }
    }

    /**
     * Runs before each handler of a subclass, so every view receives the current session list as
     * "informationMessages".
     */
    @ModelAttribute(INFO_MESSAGE)
    public final List<String> getInformationMessages() {
        return sessionMessages(INFO_MESSAGE);
    }

    /*
     * Any controller that needs to populate Admin Users should have their forms
     * have a ModelAttribute("users") List<String>
     */
    @ModelAttribute(USERS)
    public final List<String> getAdminUsers() {
        // Runs for every request of a subclass because it is a model attribute. With approvers a
        // and b the result is [UNASSIGNED, a, b], in the order findApprovers returns them.
        List<CtUsersVa> approverList = userService.findApprovers();
        // Now only populate the username in the list
        ArrayList<String> adminUsers = new ArrayList<String>();
        adminUsers.add(SELECT_UNASSIGNED);

        for (CtUsersVa appr : approverList) {
            adminUsers.add(appr.getUsername());
        }
        return adminUsers;
    }

    public final void clearInformationMessages() {
        clearSessionMessages(INFO_MESSAGE);
    }

    public final void addWarningMessage(String key) {
        addWarningMessage(key, null);
    }

    public final void addWarningMessage(String key, Object[] args) {
        // Try to find the message
        String msg = findMessage(key, args);
        if (msg == null || msg.endsWith("not found.")) {
            msg = key;
        }
        // Unlike information messages, a warning is appended even if the same text is already in
        // the list.
        sessionMessages(WARNING_MESSAGE).add(msg);
    }

    @ModelAttribute(WARNING_MESSAGE)
    public final List<String> getWarningMessages() {
        return sessionMessages(WARNING_MESSAGE);
    }

    public final void clearWarningMessages() {
        clearSessionMessages(WARNING_MESSAGE);
    }

    public final MessageSource getMessages() {
        return messages;
    }

    public final void setMessages(MessageSource messages) {
        this.messages = messages;
    }

    public final UserService getUserService() {
        return userService;
    }

    public final void setUserService(UserService userService) {
        this.userService = userService;
    }

    /**
     * Only the MessageSource is checked; the user and metadata services are not.
     */
    public void afterPropertiesSet() throws Exception {
        if (messages == null) {
            throw new Exception("The property MessageSource in AbstractController "
                    + "has not been set.");
        }
    }

    @InitBinder
    public final void initBinder(WebDataBinder binder) {
        // SimpleDateFormat is not thread-safe, hence the clone. The true flag makes an empty field
        // bind to null instead of failing.
        CustomDateEditor editor = new CustomDateEditor((SimpleDateFormat) dateFormatter.clone(), true);
        binder.registerCustomEditor(Date.class, editor);
    }

    protected final List<String> convertResultToErrors(BindingResult result) {
        // Global and field errors are both included, in the order the BindingResult returns them.
        final List<ObjectError> allErrors = result.getAllErrors();
        final List<String> errors = new ArrayList<String>();
        for (ObjectError error : allErrors) {
            errors.add(error.getDefaultMessage());
        }
        return errors;
    }

    public final void permissionValidation(UserProfile user, Set<String> actions,
            ModelAndView model, Long signature) {

        // Users with neither role get no "allowableActions" entry in the model at all. The
        // signature must be non-null, since it is unboxed.
        if (user.getRoles().containsKey("PSS_CUSTOM_TABLES_REQUESTOR")
            || user.getRoles().containsKey("PSS_CUSTOM_TABLES_APPROVER")) {

            // Without a signature only the "Customize" action is offered
            if (signature.longValue() == 0L) {
                model.addObject("allowableActions", Collections.singleton("Customize"));
            } else {
                model.addObject("allowableActions", actions);
            }
        }
    }

    protected final String formatAction(HttpServletRequest request) {
        // The request must carry an "action" parameter; a missing one leaves formatAction with
        // null.
        return formatAction(request.getParameter("action"));
    }

    /**
     * For example, "Save For Later As Draft" becomes "Save_For_Later_As_Draft" after the space
     * replacement, then "Save_for_Later_as_Draft" after the two word replacements.
     */
    protected final String formatAction(String action) {
        // change for the drop downs to the formated states on buttons.
        return action.replace(' ', '_').replace("_For_", "_for_").replace("_As_", "_as_");
    }

    protected final void checkInteractionStatus(DrugDrugInteractionVa interaction,
            BindingResult result) {
        // Only the statuses "Deleted" and "Delete Reviewed" add an error; the status name fills
        // the message's first argument. Every other status leaves the result untouched. The status
        // must not be null.
        if ("Deleted".equals(interaction.getStatus().getName())
                || "Delete Reviewed".equals(interaction.getStatus().getName())) {
            String msg = findMessage("ddi.message.deleted.interaction.drugpair.save.error",
                    new Object[] {interaction.getStatus().getName()});
            result.addError(new ObjectError("dpcustomization", msg));
        }
    }

    public final MetadataService getMetadataService() {
        return metadataService;
    }

    public final void setMetadataService(MetadataService metadataService) {
        this.metadataService = metadataService;
    }

}
