/*
 * Serves the professional monograph detail form under /monograph/professional as a Spring MVC
 * controller. GET handlers load a blank, FDB-based or custom (VA) record into the
 * "pecs.monographdetail" view, along with field metadata, the user list and the workflow actions
 * the user may take. POST handlers either create a custom record from an FDB one through save, or
 * apply a workflow action through MonographService.applyAction; on success they release the edit
 * lock and redirect to the record's VA URL. The lock endpoints map a VA version id to its master
 * record id before calling RecordLockingHelper, so every version of one record shares one lock.
 * Most service failures become BindingResult errors or page messages, so the form re-renders
 * instead of failing.
 */
package gov.va.med.pharmacy.pecs.web.monograph.professional;

import gov.va.med.pharmacy.pecs.domain.impl.va.MonographXref;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.MonographDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.exception.DuplicateConceptException;
import gov.va.med.pharmacy.pecs.exception.ValidationException;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.rules.InternalFieldsRule;
import gov.va.med.pharmacy.pecs.rules.ValidationResult;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.service.UserService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.RecordType;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;
import gov.va.med.pharmacy.pecs.web.detail.RecordLockingHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * This class is the main controller for the custom monograph wizard.
 */
@Controller
@RequestMapping("/monograph/professional")
public final class ProfessionalMonographDetailController extends AbstractController implements InitializingBean {

	// - ------------------------------------ Constants ---------------------------------------------------- - //

	// FDB record ids are less than 150,000; custom VA ids are >= 150,000
	private static final int FDB_RECORD_CUTOFF = 150000;

	/**
	 * Used only in loadFdb's not-found branch, where findApprovers supplies the "users" list.
	 */
	@Resource
	private UserService userService;
	@Resource
	private MonographService monographService;
	/** The record locking helper. */
	@Resource
	private RecordLockingHelper recordLockingHelper;

	// - ------------------------------------ Constants ---------------------------------------------------- - //
	private static final String VIEW = "pecs.monographdetail";
	private static final Log LOGGER = LogFactory.getLog(ProfessionalMonographDetailController.class);

	// Constant indicating the unassigned status in DB
	private static final String SELECT_UNASSIGNED = "UNASSIGNED";
	/**
	 * Passed to the history report view as its excelFileTypeKey.
	 */
	private static final String HISTORY_REPORT = "HISTORY_REPORT";

	/**
	 * Generate the history report.
	 */
	@RequestMapping(value = "/history/VA/{recordId}", method = RequestMethod.GET)
	public ModelAndView executeQuery(@PathVariable("recordId") final String recordId, final HttpServletResponse response)
		throws CustomizationReportException {
		// Builds the model for the "reportHistoryXLSXViewer" view. The concept serves as both the
		// metadata key and the file name key. The path id is parsed with Long.parseLong, so a
		// non-numeric id throws NumberFormatException before the service is called.
		final Map<String, Object> model = new HashMap<String, Object>();
		model.put("metadataKey", Concept.PROFESSIONAL_MONOGRAPH);
		model.put("dataKey", monographService.getVersionHistoryReportData(Long.parseLong(recordId)));
		model.put("excelFileNameKey", Concept.PROFESSIONAL_MONOGRAPH);
		model.put("excelFileTypeKey", HISTORY_REPORT);
		return new ModelAndView("reportHistoryXLSXViewer", model);
	}

	/**
	 * Loads the monograph blank form.
	 */
	@RequestMapping(value = "/blank", method = RequestMethod.GET)
	public ModelAndView loadBlank() {
		// A new, empty DTO has no record behind it, so the only action offered is "Customize" and
		// the VA-only fields stay hidden.
		final MonographDTO monographDTO = new MonographDTO();
		final List<String> users = getAdminUsers();

		final Map<?, ?> formFieldMap = monographService.getMetadata().getFieldMap();
		final ModelAndView result = new ModelAndView(VIEW);
		result.addObject("fieldMap", formFieldMap);
		result.addObject("showVaFields", Boolean.valueOf(false));
		result.addObject("allowableActions", Collections.singleton("Customize"));
		result.addObject("users", users);
		result.addObject("monographDTO", monographDTO);
		return result;
	}

	@RequestMapping(value = "/blank", method = RequestMethod.POST)
	public ModelAndView saveBlank(@ModelAttribute("monographDTO") final MonographDTO monographDTO,
		final BindingResult bindingResult, final HttpServletRequest httpServletRequest) {
		// save passes back the input DTO when creation throws, so the redirect below must run only
		// when no error was recorded.
		final MonographDTO savedMonographDTO = save(monographDTO.getRecordId(), httpServletRequest, monographDTO, bindingResult);

		// The display view is built before the error check so that a failed save re-renders the
		// same form with the DTO and its allowable actions.
		final ModelAndView result = setUpForDisplay(savedMonographDTO, httpServletRequest);
		if (bindingResult.hasErrors()) {
			return result;
		}

		// A relative URL, so the browser resolves it against the current /monograph/professional/
		// path. The RedirectView flags make it context-relative and stop model attributes from
		// being appended as query parameters.
		final String redirectUrl = "VA/" + savedMonographDTO.getFdbCustomMonographVaId();

		result.setView(new RedirectView(redirectUrl, true, false, false));
		return result;
	}

	@RequestMapping(value = "/monographid/{monographId}", method = RequestMethod.GET)
	public ModelAndView loadFromMonographId(@PathVariable("monographId") final Long monographId,
		final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) {
		MonographDTO monographDTO = null;
		String redirectUrl = "";

		// The cutoff picks the record source. For example, 149999 is looked up as an FDB monograph
		// and redirects to .../FDB/<monographid>, while 150000 is looked up as a custom monograph
		// and redirects to .../VA/<VA id>.
		if (monographId.longValue() < FDB_RECORD_CUTOFF) {
			monographDTO = monographService.findFdbMonographById(monographId);
			// Context path plus servlet path makes the target absolute within the application,
			// whatever URL this request came in on.
			redirectUrl = httpServletRequest.getContextPath() + httpServletRequest.getServletPath() + "/monograph/professional/FDB/"
				+ monographDTO.getMonographid();

			try {
				httpServletResponse.sendRedirect(redirectUrl);
			} catch (final IOException exception) {
				// sendRedirect's IOException is wrapped in the service exception type so callers
				// see one unchecked failure type; it is logged and then rethrown.
				final CustomizationServiceException customizationServiceException = new CustomizationServiceException(exception);
				LOGGER.error("an error occured when trying ot redirect to " + redirectUrl, customizationServiceException);
				throw customizationServiceException;
			}
		} else {
			monographDTO = monographService.findMonographById(monographId);
			redirectUrl = httpServletRequest.getContextPath() + httpServletRequest.getServletPath() + "/monograph/professional/VA/"
				+ monographDTO.getFdbCustomMonographVaId();

			try {
				httpServletResponse.sendRedirect(redirectUrl);
			} catch (final IOException exception) {
				final CustomizationServiceException customizationServiceException = new CustomizationServiceException(exception);
				LOGGER.error("an error occured when trying ot redirect to " + redirectUrl, customizationServiceException);
				throw customizationServiceException;
			}
		}
		// The response was already redirected, so no view is returned.
		return null;
	}

	/**
	 * Loads the monograph form into page with data for desired record by custom id
	 *
	 * @param recordId the custom id of the monograph record
	 */
	@RequestMapping(value = "/VA/{recordId}", method = RequestMethod.GET)
	public ModelAndView loadVa(@PathVariable("recordId") final String recordId, final HttpServletRequest httpServletRequest,
		final HttpServletResponse httpServletResponse) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Received from ActionContext - monographid: " + recordId);
		}
		final ModelAndView modelAndView = new ModelAndView(VIEW);

		MonographDTO monographDTO = new MonographDTO();
		modelAndView.addObject("showVaFields", Boolean.valueOf(true));

		final Map<?, ?> formFieldMap = monographService.getMetadata().getFieldMap();
		formFieldMap.size();

		// A missing id does not stop the load here; the number parse below decides what is looked
		// up.
		if (recordId == null || recordId.equals("")) {
			findMessage("monograph.wizard.required.recordid");
		}

		// If the id is not numeric, versionId stays 0 after the warning and the lookup runs with
		// 0.
		long versionId = 0L;
		try {
			versionId = Long.parseLong(recordId);
		} catch (final NumberFormatException n) {
			addWarningMessage("monograph.wizard.required.recordid");
		}

		try {
			monographDTO = monographService.findMonographByVersionId(versionId);
			// Only the current version of a record can be edited; older versions are shown
			// read-only.
			monographDTO.setReadOnlyRecord(!monographDTO.isCurrent());
		} catch (final CustomizationServiceException ce) {
			LOGGER.error("Unable to retrieve monograph version with id: " + versionId);
			// On a failed lookup the empty DTO created above stays in the model, so the form still
			// renders with a warning.
			addWarningMessage(findMessage("monograph.notfound"));
		}
		modelAndView.addObject("allowableActions", Collections.emptySet());

		modelAndView.addObject("monographDTO", monographDTO);
		modelAndView.addObject("fieldMap", formFieldMap);
		modelAndView.addObject("users", getAdminUsers());
		modelAndView.addObject("showCommentButton", Boolean.valueOf(false));

		Set<String> allowableActions = Collections.emptySet();
		// Actions are computed only for the editable current version. For a record with VA id 0
		// the empty set is passed on unchanged, together with the view, to permissionValidation.
		if (!monographDTO.isReadOnlyRecord() && monographDTO.isCurrent()) {
			if (monographDTO.getFdbCustomMonographVaId() != 0) {
				allowableActions = monographService.getAllowableActions(monographDTO, getUserProfile(httpServletRequest));
			}
			permissionValidation(getUserProfile(httpServletRequest), allowableActions, modelAndView,
				monographDTO.getFdbCustomMonographVaId());
		}

		return modelAndView;
	}

	@RequestMapping(value = "/FDB/{recordId}", method = RequestMethod.GET)
	public ModelAndView loadFdb(@PathVariable("recordId") final String recordId, final HttpServletRequest httpServletRequest,
		final HttpServletResponse httpServletResponse) {
		MonographDTO customMonographDTO = null;
		MonographDTO monographDTO = null;

		final ModelAndView modelAndView = new ModelAndView(VIEW);
		monographDTO = new MonographDTO();
		final Map<?, ?> formFieldMap = monographService.getMetadata().getFieldMap();
		// Unlike loadVa, a blank FDB id is rejected outright with IllegalArgumentException.
		if (recordId == null || recordId.equals("")) {
			throw new IllegalArgumentException();
		}

		// Checks whether this FDB monograph has already been customized. Long.parseLong throws
		// NumberFormatException for a non-numeric id.
		customMonographDTO = retrieveCustomModelByFdbId(recordId);
		if (customMonographDTO != null) {
			// When a custom record already exists, the FDB data is shown with setCurrent(false)
			// and no actions. The message gives the custom record's VA id and monograph id so the
			// user can go there instead.
			monographDTO = retrieveFdbMonograph(recordId);
			addInformationMessage("message.wizard.information.vaexist", new Object[] {
				String.valueOf(customMonographDTO.getFdbCustomMonographVaId()), String.valueOf(customMonographDTO.getMonographid()) });
			monographDTO.setCurrent(false);
			final List<String> users = getAdminUsers();
			modelAndView.addObject("showVaFields", Boolean.valueOf(false));
			modelAndView.addObject("monographDTO", monographDTO);
			modelAndView.addObject("fieldMap", formFieldMap);
			modelAndView.addObject("users", users);
			modelAndView.addObject("allowableActions", Collections.emptySet());
			// The comment button follows the status of the custom record, not the FDB one.
			modelAndView.addObject("showCommentButton", Boolean.valueOf(showCommentButton(customMonographDTO)));

			return modelAndView;
		}
		monographDTO = retrieveFdbMonograph(recordId);
		// A null result means the FDB id matched nothing; an empty DTO is shown with an
		// information message.
		if (monographDTO == null) {
			// Cannot find monograph
			addInformationMessage(findMessage("monograph.wizard.fdb.notfound"));
			final List<String> users = getAdminUsers();
			modelAndView.addObject("showVaFields", Boolean.valueOf(false));
			modelAndView.addObject("monographDTO", new MonographDTO());
			modelAndView.addObject("fieldMap", formFieldMap);
			modelAndView.addObject("users", users);

			modelAndView.addObject("users", userService.findApprovers());
			return modelAndView;
		}
		final List<String> users = getAdminUsers();
		modelAndView.addObject("showVaFields", Boolean.valueOf(false));
		modelAndView.addObject("monographDTO", monographDTO);
		modelAndView.addObject("fieldMap", formFieldMap);
		modelAndView.addObject("users", users);
		modelAndView.addObject("allowableActions", Collections.emptySet());
		modelAndView.addObject("showCommentButton", Boolean.valueOf(true));
		Set<String> allowableActions = Collections.emptySet();
		// The same permission step as loadVa, applied to the FDB record's flags and VA id.
		if (!monographDTO.isReadOnlyRecord() && monographDTO.isCurrent()) {
			if (monographDTO.getFdbCustomMonographVaId() != 0) {
				allowableActions = monographService.getAllowableActions(monographDTO, getUserProfile(httpServletRequest));
			}
			permissionValidation(getUserProfile(httpServletRequest), allowableActions, modelAndView,
				monographDTO.getFdbCustomMonographVaId());
		}

		return modelAndView;

	}

	/**
	 * Takes an action and performs the specified action on the selected monograph criteria.
	 */
	@RequestMapping(value = "/{recordType}/{recordId}", method = RequestMethod.POST)
	public ModelAndView performAction(@PathVariable("recordId") final String recordId,
		@PathVariable("recordType") final String recordType, final HttpServletRequest httpServletRequest,
		final HttpServletResponse httpServletResponse, @ModelAttribute("monographDTO") MonographDTO dto, final BindingResult result)
		throws IOException {
		final ModelAndView modelAndView = new ModelAndView(VIEW);
		modelAndView.addObject("showVaFields", Boolean.valueOf(true));
		// Turns the button label into the action name the service and the message lookups expect.
		// For example, "Submit For Delete" becomes "Submit_for_Delete" and "Submit As Reviewed"
		// becomes "Submit_as_Reviewed". The request must carry an action parameter.
		final String actionString = httpServletRequest.getParameter("action").replace(' ', '_').replace("For", "for")
			.replace("As", "as");
		// Any record type that does not resolve to FDB takes the custom-record workflow path.
		if (!(RecordType.FDB.equals(RecordType.fromString(recordType)))) {

			try {
				// For custom records the path id is the VA id the service acts on.
				dto.setFdbCustomMonographVaId(Long.valueOf(recordId));
				processUserProfile(httpServletRequest, dto);
				// The status is captured before applyAction changes it, because createMessages
				// compares the old status with the new one.
				final String previousStatus = dto.getStatus();
				// the service will perform the action and set appropriate properties on the dto.
				dto = (MonographDTO) monographService.applyAction(actionString, dto, result);

				// The stored version is reloaded so InternalFieldsRule can compare it with the
				// edited DTO. Any rule message means internal fields changed, which selects one of
				// the "submitted" messages.
				final MonographDTO unchangedMonographDTO = monographService.findMonographByVersionId(Long.valueOf(recordId));
				final InternalFieldsRule internalFieldsRule = new InternalFieldsRule();
				internalFieldsRule.setMetadata(monographService.getMetadata());
				final ValidationResult validationResult = internalFieldsRule.validate(dto, unchangedMonographDTO);
				boolean internalFieldsChanged = true;
				if (validationResult.getMessages().isEmpty()) {
					internalFieldsChanged = false;
				}

				// Errors the service put into the BindingResult re-render the VA form in place.
				// The method returns before the lock is cancelled, so the user keeps editing under
				// the same lock.
				if (result.hasErrors()) {
					modelAndView.addObject("showCommentButton", Boolean.valueOf(false));
					return setUpVaRecordForDisplay(httpServletRequest, dto, modelAndView);
				}
				createMessages(dto, actionString, previousStatus, internalFieldsChanged);
				// The action reason is cleared only after the messages are built, so it is not
				// carried into the next action.
				dto.setCurrentActionReason("");
			} catch (final ValidationException exception) {
				// Each validation message becomes its own form-level error on monographDTO, so all
				// of them are shown together.
				for (final String message : exception.getMessages()) {
					LOGGER.debug(message);
					result.addError(new ObjectError("monographDTO", message));
				}
				LOGGER.error("Data validation error", exception);
			} catch (final CustomizationServiceException exception) {
				LOGGER.error("Unable to modify monograph models: ", exception);
				result.addError(new ObjectError("monographDTO", findMessage("error.save")));
			}
			// A failed action is shown on the form, and the lock is kept, as for the errors above.
			if (result.hasErrors()) {
				modelAndView.addObject("showCommentButton", Boolean.valueOf(false));
				return setUpVaRecordForDisplay(httpServletRequest, dto, modelAndView);
			}
		} else {
			// On the FDB path the path id is the FDB id. The cross-reference key from
			// populateMonographId must be set before save creates the custom record.
			dto.setFdbId(Long.valueOf(recordId));

			final MonographXref monographXref = new MonographXref();
			final String xref = monographService.populateMonographId(dto);
			monographXref.setMonographKey(xref);
			dto.setConceptXref(monographXref);

			dto = save(recordId, httpServletRequest, dto, result);
			if (result.hasErrors()) {
				// Errors here use the FDB-style display, with VA fields hidden, and the comment
				// button follows the DTO's status.
				final ModelAndView errorView = setUpForDisplay(dto, httpServletRequest);
				errorView.addObject("showCommentButton", Boolean.valueOf(showCommentButton(dto)));
				return errorView;
			}
		}

		String lockRecordId = "";
		// VA locks are released by version id, which cancelLock maps to the master id. FDB locks
		// use the DTO's FDB id, the same key extendLock uses.
		if (!RecordType.FDB.equals(RecordType.fromString(recordType))) {
			lockRecordId = recordId;
		} else {
			lockRecordId = String.valueOf(dto.getFdbId());
		}
		// Called directly rather than through HTTP, so the lock is released before the browser
		// follows the redirect.
		cancelLock(recordType, lockRecordId, httpServletRequest);

		final String redirectUrl = httpServletRequest.getContextPath() + httpServletRequest.getServletPath()
			+ "/monograph/professional/VA/" + dto.getFdbCustomMonographVaId();
		// The URL already contains the context path, so the RedirectView is not context-relative.
		modelAndView.setView(new RedirectView(redirectUrl, false, false, false));
		return modelAndView;
	}

	/**
	 * Sets the requestor, action user and assignedTo fields of the DTO from the user profile.
	 *
	 * @param httpServletRequest the http servlet request
	 * @param dto the DTO
	 */
	private void processUserProfile(final HttpServletRequest httpServletRequest, final MonographDTO dto) {
		// Fills the same fields save does, and also attaches the full profile as the action user.
		final UserProfile up = getUserProfile(httpServletRequest);

		dto.setRequestor(up.getUsername());
		dto.setActionBy(up.getUsername());
		dto.setActionUser(up);

		// An approver is assigned only when the assignee is null. An empty string skips this step
		// and becomes "UNASSIGNED" below.
		if (up.isApprover() && (dto.getAssignedTo() == null)) {
			dto.setAssignedTo(up.getUsername());
		}

		if ((dto.getAssignedTo() == null) || dto.getAssignedTo().equals("")) {
			dto.setAssignedTo(SELECT_UNASSIGNED);
		}
	}

	/**
	 * Picks the message after an action; the first matching branch wins, so the order matters. For
	 * example, a "Reviewed" record rejected into "Deleted" matches the second branch, while one
	 * rejected into "Approved" falls through to the third. Combinations that match no branch fall
	 * back to a message key chosen by action name, and an empty result adds no message.
	 */
	private void createMessages(final MonographDTO dto, final String actionString, final String previousStatus, final boolean internalFieldsChanged) {
		String infoMessage = "";

		if ("Delete Reviewed".equals(previousStatus) && "Reject".equals(actionString)) {
			infoMessage =
				"This request for deletion has been rejected. The record has returned to previous action status ('Approved').";
		} else if ("Reviewed".equals(previousStatus) && "Reject".equals(actionString)
			&& "Deleted".equals(dto.getStatus())) {
			infoMessage = "This reviewed record has been rejected. The record has returned to previous action status ('Deleted').";
		} else if ("Reviewed".equals(previousStatus) && "Reject".equals(actionString) && !"Rejected".equals(dto.getStatus())) {
			infoMessage = "This reviewed record has been rejected. The record has returned to previous action status ('Approved').";
		} else if ("Modified".equals(previousStatus) && "Reject".equals(actionString) && "Approved".equals(dto.getStatus())) {
			infoMessage = "This request for modification has been rejected. The record has returned to previous action status ('Approved').";
		} else if ("Modified".equals(previousStatus) && "Reject".equals(actionString) && "Deleted".equals(dto.getStatus())) {
			infoMessage =
				"This request for modification has been rejected. The record has returned to previous action status ('Deleted').";
		} else if ("Deleted".equals(previousStatus) && "Modify".equals(actionString) && "Modified".equals(dto.getStatus())) {
			infoMessage = "This custom record has been successfully submitted and will be reviewed at the national level.";
		} else if ("Approved".equals(previousStatus) && "Modify".equals(actionString) && "Modified".equals(dto.getStatus())) {
			infoMessage = "This custom record has been successfully submitted and will be reviewed at the national level.";
		} else if ("Modify".equals(actionString) && "Modified".equals(dto.getStatus()) && internalFieldsChanged) {
			infoMessage = "This custom record has been successfully submitted and will be reviewed at the national level.";
		} else {
			infoMessage = getInformationalMessageDisplay(actionString);
		}
		if (!("".equals(infoMessage))) {
			addInformationMessage(infoMessage);
		}
	}

	/**
	 * Lock record.
	 *
	 * @param recordType the record type
	 * @param recordId the record id
	 * @return the locking result
	 */
	@RequestMapping(value = "edit/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public LockingResult lockRecord(@PathVariable("recordType") final String recordType,
		@PathVariable("recordId") final String recordId, final HttpServletRequest request) {

		// For VA records the lock key is the master record id, so locking any version locks the
		// whole record.
		MonographDTO monographDTO = null;
		final LockingResult result = new LockingResult();
		String lockRecordId;
		if (RecordType.VA.equals(RecordType.fromString(recordType))) {
			monographDTO = monographService.findMonographByVersionId(Long.parseLong(recordId));
			lockRecordId = String.valueOf(monographDTO.getMasterRecordId());

			// A version that is no longer current is never locked. The result is marked not
			// current and carries the current monograph's URL from its select value.
			if (!monographDTO.isCurrent()) {
				result.setMessage(findMessage("detail.message.notcurrent"));
				final MonographDTO currentMonograph = monographService.findMonographById(Long.valueOf(monographDTO.getMonographid()));
				result.setCurrent(false);
				result.setUrl(currentMonograph.getSelect().getValue());
				return result;
			}
		} else {
			lockRecordId = recordId;
		}
		// checkEdit's returned message is passed to the page as is.
		final String message = recordLockingHelper.checkEdit(recordType, Concept.PROFESSIONAL_MONOGRAPH.toString(), lockRecordId,
			getUserProfile(request).getUsername());
		result.setMessage(message);

		return result;
	}

	/**
	 * Cancel lock.
	 *
	 * @param recordType the record type
	 * @param recordId the record id
	 * @return the string
	 */
	@RequestMapping(value = "cancel/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public String cancelLock(@PathVariable("recordType") final String recordType, @PathVariable("recordId") final String recordId,
		final HttpServletRequest request) {
		String lockRecordId;
		MonographDTO monographDTO = null;
		// Uses the same version-to-master mapping as lockRecord, so the lock that is released is
		// the one that was taken. There is no currency check here.
		if (RecordType.VA.equals(RecordType.fromString(recordType))) {
			monographDTO = monographService.findMonographByVersionId(Long.parseLong(recordId));
			lockRecordId = String.valueOf(monographDTO.getMasterRecordId());
		} else {
			lockRecordId = recordId;
		}
		return recordLockingHelper.cancelEdit(recordType, Concept.PROFESSIONAL_MONOGRAPH.toString(), lockRecordId,
			getUserProfile(request).getUsername());
	}

	/**
	 * Extend lock.
	 *
	 * @param recordType the record type
	 * @param recordId the record id
	 * @return the locking result
	 */
	@RequestMapping(value = "extend/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public LockingResult extendLock(@PathVariable("recordType") final String recordType,
		@PathVariable("recordId") final String recordId, final HttpServletRequest request) {
		String lockRecordId;
		MonographDTO monographDTO = null;
		final LockingResult result = new LockingResult();
		if (RecordType.VA.equals(RecordType.fromString(recordType))) {
			monographDTO = monographService.findMonographByVersionId(Long.parseLong(recordId));
			// A version that is no longer current returns early without extending any lock, and
			// the result points to the current record.
			if (!monographDTO.isCurrent()) {
				final MonographDTO currentMonograph = monographService.findMonographById(Long.valueOf(monographDTO.getMonographid()));
				result.setCurrent(false);
				result.setUrl(currentMonograph.getSelect().getValue());
				return result;
			}
			lockRecordId = String.valueOf(monographDTO.getMasterRecordId());
		} else {
			// FDB locks are keyed by the FDB id of the looked-up monograph.
			monographDTO = monographService.findFdbMonographById(Long.parseLong(recordId));
			lockRecordId = String.valueOf(monographDTO.getFdbId());
		}
		recordLockingHelper.extendLock(recordType, Concept.PROFESSIONAL_MONOGRAPH.toString(), lockRecordId,
			getUserProfile(request).getUsername());
		return result;
	}

	/**
	 * Creates a custom record from the DTO and returns the new DTO. If creation throws, it returns
	 * the input DTO unchanged and the exception is recorded as a BindingResult error, so callers
	 * must check the result for errors.
	 */
	public MonographDTO save(final String recordId, final HttpServletRequest httpServletRequest, final MonographDTO monographDTO,
		final BindingResult result) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("GUI 'Save', received monographDTO object with monographid: " + monographDTO.getMonographid());
		}
		MonographDTO newMonographDTO = monographDTO;
		try {
			final UserProfile up = getUserProfile(httpServletRequest);
			monographDTO.setRequestor(up.getUsername());
			monographDTO.setActionBy(up.getUsername());
			// The same assignee rules as processUserProfile: an approver is self-assigned only
			// when the assignee is null, and null or empty then becomes "UNASSIGNED".
			if (up.isApprover() && (monographDTO.getAssignedTo() == null)) {
				monographDTO.setAssignedTo(up.getUsername());
			}
			if ((monographDTO.getAssignedTo() == null) || monographDTO.getAssignedTo().equals("")) {
				monographDTO.setAssignedTo(SELECT_UNASSIGNED);
			}
			newMonographDTO = (MonographDTO) monographService.createNewRecord(monographDTO, result);
			// The reason is cleared on the returned DTO, which is the one shown or redirected
			// afterwards.
			newMonographDTO.setCurrentActionReason("");

			// createNewRecord can also report problems through the BindingResult without throwing,
			// so success is confirmed here.
			if (!result.hasErrors()) {
				addInformationMessage("This custom record has been successfully submitted and will be reviewed at the national level.");
			}

		} catch (final DuplicateConceptException duplicateConceptException) {
			LOGGER.error("Duplicat concept", duplicateConceptException);
			// The duplicate exception's message is passed as the argument of the localized
			// duplicate text.
			result.addError(new ObjectError("monographDTO",
				findMessage("message.us.information.pm.duplicate", new Object[] { duplicateConceptException.getMessage() })));
		} catch (final ValidationException validationException) {
			LOGGER.error("Data validation error", validationException);
			result.addError(new ObjectError("monographDTO", findMessage("us.exception.create")));
		} catch (final CustomizationServiceException exception) {
			LOGGER.error("Unable to save monograph models: ", exception);
			result.addError(new ObjectError("monographDTO", findMessage("us.exception.create")));
		}

		return newMonographDTO;
	}

	/**
	 * Builds the form for a record that is not yet a current custom record; VA fields stay hidden.
	 * Read-only records keep the empty action set.
	 */
	private ModelAndView setUpForDisplay(final MonographDTO monographDTO, final HttpServletRequest httpServletRequest) {
		final ModelAndView modelAndView = new ModelAndView(VIEW);
		modelAndView.addObject("showVaFields", Boolean.valueOf(false));
		try {
			final Map<?, ?> formFieldMap = monographService.getMetadata().getFieldMap();

			modelAndView.addObject("monographDTO", monographDTO);
			modelAndView.addObject("fieldMap", formFieldMap);
			modelAndView.addObject("users", getAdminUsers());
			modelAndView.addObject("allowableActions", Collections.emptySet());

			if (!monographDTO.isReadOnlyRecord()) {
				// A record with monograph id 0 has not been stored yet, so only "Customize" is
				// offered.
				if (monographDTO.getMonographid() != 0) {
					try {
						modelAndView.addObject("allowableActions",
							monographService.getAllowableActions(monographDTO, getUserProfile(httpServletRequest)));
					} catch (final Exception e) {
						LOGGER.error("Cannot determine allowable actions", e);
						addWarningMessage("error.columnlist.notfound");
					}
				} else {
					modelAndView.addObject("allowableActions", Collections.singleton("Customize"));
				}
			}
		} catch (final CustomizationServiceException exception) {
			LOGGER.error("Unable to load monograph models: ", exception);
			findMessage("error.load");
		}
		return modelAndView;
	}

	/**
	 * Fills the given view with the monograph, its fields and the allowable actions for the current user.
	 *
	 * @param httpServletRequest the http servlet request
	 * @param monographDTO the monograph to display
	 * @param modelAndView the view to fill
	 * @return the filled view
	 */
	private ModelAndView setUpVaRecordForDisplay(final HttpServletRequest httpServletRequest,
		final MonographDTO monographDTO, final ModelAndView modelAndView) {
		// Differs from setUpForDisplay in showing the VA fields and in checking currency and the
		// VA id instead of the read-only flag and the monograph id.
		final Map<?, ?> formFieldMap = monographService.getMetadata().getFieldMap();
		modelAndView.addObject("showVaFields", Boolean.valueOf(true));
		modelAndView.addObject("monographDTO", monographDTO);
		modelAndView.addObject("fieldMap", formFieldMap);
		modelAndView.addObject("users", getAdminUsers());
		modelAndView.addObject("allowableActions", Collections.emptySet());
		final boolean notCurrent = !monographDTO.isCurrent();
		if (!(notCurrent)) {
			if (monographDTO.getFdbCustomMonographVaId() != 0) {
				try {
					modelAndView.addObject("allowableActions",
						monographService.getAllowableActions(monographDTO, getUserProfile(httpServletRequest)));
				} catch (final Exception e) {
					addWarningMessage("error.columnlist.notfound");
					LOGGER.error("Cannot determine allowable actions", e);
				}
			} else {
				modelAndView.addObject("allowableActions", Collections.singleton("Customize"));
			}
		}
		return modelAndView;
	}

	/**
	 * Retrieve the customized Monograph for the given FDB monograph id.
	 */
	private MonographDTO retrieveCustomModelByFdbId(final String fdbId) {
		// Long.parseLong throws NumberFormatException on a non-numeric id.
		return monographService.findMonographByFDBId(Long.parseLong(fdbId));
	}

	private MonographDTO retrieveFdbMonograph(final String recordId) {
		return monographService.findFdbMonographById(Long.valueOf(recordId));
	}

	/**
	 * Maps a normalized action name to a message key. For example, "Submit_for_Delete" gives
	 * "message.us.information.approver.submitfordelete". Any other name, such as a "Modify" that
	 * matched no earlier branch, returns "", and createMessages then adds no message.
	 */
	private String getInformationalMessageDisplay(final String action) {
		String bundleMessage = "";
		if (action.equals("Approve")) {
			bundleMessage = "message.us.information.approver.approve";
		} else if (action.equals("Delete")) {
			bundleMessage = "message.us.information.approver.delete";
		} else if (action.equals("Reject")) {
			bundleMessage = "message.us.information.approver.reject";
		} else if (action.equals("Submit_as_Reviewed")) {
			bundleMessage = "message.us.information.approver.submittedAsReviewed";
		} else if (action.equals("Submit_for_Delete")) {
			bundleMessage = "message.us.information.approver.submitfordelete";
		} else if (action.equals("Customize")) {
			bundleMessage = "message.us.information.requestor.submitted";
		}
		return bundleMessage;
	}

	public RecordLockingHelper getRecordLockingHelper() {
		return recordLockingHelper;
	}

	public void setRecordLockingHelper(final RecordLockingHelper recordLockingHelper) {
		this.recordLockingHelper = recordLockingHelper;
	}

	/**
	 * Decides whether the comment button is shown. A null DTO or a null status shows it, and
	 * "Deleted" is matched in any case; "Approved", for example, hides it.
	 */
	public boolean showCommentButton(final MonographDTO monographDTO) {
		// default value true means, button will be displayed at load
		boolean showCommentButton = true;
		// the button is hidden only when a status is set and that status is not Deleted
		if (monographDTO != null && monographDTO.getStatus() != null && !monographDTO.getStatus().equalsIgnoreCase("Deleted")) {
			showCommentButton = false;
		}

		return showCommentButton;
	}

}
