/*
 * Serves the pages for viewing and editing custom dose range records of two kinds: FDB records,
 * addressed by a composite key string, and VA custom records, addressed by a numeric version id. A
 * GET loads a record and builds the shared detail view in setupForDisplay, and the edit, extend
 * and cancel endpoints manage a per-user record lock through RecordLockingHelper. A POST first
 * applies bean validation, then the field checks in validate. It then either creates a new VA
 * record from an FDB record through save, or runs a workflow action on a VA record through
 * DoseRangeService.applyAction. Both paths reject age ranges that overlap a current record for the
 * same concept, route and type. On success the lock is released and the browser is redirected to
 * the VA record page; on error the same view is shown again with the binding errors.
 */
package gov.va.med.pharmacy.pecs.web.detail.doserange;

import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeKey;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeXref;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DoseRangeDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.persistence.fdb.DrugConceptDao;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.RecordType;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;
import gov.va.med.pharmacy.pecs.web.detail.RecordLockingHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Every request mapping below is relative to /doseRangeCustomization; the {recordId:.+} patterns
 * keep any dots in a record key as part of the id instead of treating them as a file extension.
 */
@Controller
@RequestMapping("/doseRangeCustomization")
public final class DoseRangeCustomizationController extends AbstractController implements InitializingBean {

  /**
   * Assignee written when a record would otherwise be saved with a null or empty assignee.
   */
  private static final String SELECT_UNASSIGNED = "UNASSIGNED";
  private final Log logger = LogFactory.getLog(DoseRangeCustomizationController.class);
  /**
   * Request parameter names read by findConceptDescription.
   */
  private static final String CONCEPT_TYPE = "concepttype";
  private static final String CONCEPT_ID = "conceptid";
  private static final String HISTORY_REPORT = "HISTORY_REPORT";

  /**
   * Concept type stamped on every record created by save; setupForDisplay makes records of any
   * other type read-only.
   */
  private static final long DEFAULT_CONCEPT_TYPE = DrugConceptDao.DISPENSABLE_GENERIC_TYPE.longValue();
  /**
   * Written by save only when the submitted fdbdx is null or empty, whereas DEFAULT_DXID is
   * written on every save.
   */
  private static final String DEFAULT_FDBDX = "999";
  private static final String DEFAULT_DXID = "4892";
  /**
   * Category written both on records created by save and on VA records passed to applyAction.
   */
  private static final String DEFAULT_CATEGORY = "VA";

  /**
   * Digit-only pattern with no grouping and up to eight fraction digits, used by isDecimalValid to
   * turn a Double into a string whose length it can measure.
   */
  private static final NumberFormat DOUBLE_FORMAT = new DecimalFormat("############.########");
  /**
   * Maximum character count of a formatted decimal: 10 without a point, 11 with one.
   */
  private static final Integer DOUBLE_PRECISION = 10;
  /**
   * Maximum characters of a Long in its toString form, sign included: 123456 passes, 1234567
   * fails.
   */
  private static final Integer LONG_PRECISION = 6;
  /**
   * Maximum digits after the decimal point in a formatted decimal.
   */
  private static final Integer SCALE = 6;

  /**
   * Successful actions redirect here with the VA id appended, so a browser refresh repeats a GET
   * rather than the POST.
   */
  private static final String REDIRECT_URL = "/pecs/doseRangeCustomization/VA/";

  /**
   * Supplies staging data, FDB data, allowable actions and record creation; afterPropertiesSet
   * fails startup if it is not set.
   */
  @Resource
  private DoseRangeService doseRangeService;
  /**
   * Feeds the unit, route, dose type and half-life option lists that every detail view carries.
   */
  @Resource
  private TerminologyService terminologyService;
  @Resource
  private RecordLockingHelper recordLockingHelper;

  /**
   * View name shared by every detail page this controller renders.
   */
  private static final String VIEW = "pecs.doserangecustomization.page";

  /**
   * Method to execute the query.
   *
   * @param recordId The DoseRange record ID.
   * @return The DoseRange report.
   * @throws CustomizationReportException If the report data cannot be retrieved
   */
  @RequestMapping(value = "/history/VA/{recordId:.+}", method = RequestMethod.GET)
  public ModelAndView executeQuery(@PathVariable("recordId") final String recordId,
                                   final HttpServletResponse response)
    throws CustomizationReportException {

    // The model keys are read by the spreadsheet view named below; the record id must parse as a
    // long, or Long.parseLong throws NumberFormatException before any data is read.
    Map<String, Object> model = new HashMap<String, Object>();
    model.put("metadataKey", Concept.DOSE_RANGE);
    model.put("dataKey", doseRangeService.getVersionHistoryReportData(
      Long.parseLong(recordId)));
    model.put("excelFileNameKey", Concept.DOSE_RANGE);
    model.put("excelFileTypeKey", HISTORY_REPORT);

    return new ModelAndView("reportHistoryXLSXViewer", model);
  }

  /**
   * Method to load the dose range page.
   *
   * @param recordId - the version id of the VA record.
   * @param request  - the http servlet request.
   * @return ModelAndView
   */
  @RequestMapping(value = "/VA/{recordId:.+}", method = RequestMethod.GET)
  public final ModelAndView load(
    @PathVariable("recordId") final String recordId, final HttpServletRequest request) {
    // Starts with an empty DTO, so the page still renders, without data, when the service lookup
    // throws.
    DoseRangeDTO doseRangeDTO = new DoseRangeDTO();
    try {
      doseRangeDTO = retrieveCustomModelByRecordId(recordId);
      // When the VA record has a cross reference, the FDB record it came from is looked up so that
      // a link to it, or a not-found notice, can be added.
      if (doseRangeDTO.getConceptXref() != null) {
        DoseRangeKey key = doseRangeDTO.getConceptXref().getDoseRangeKey();
        DoseRangeDTO fdbData = doseRangeService.getFdbData(key);
        if (fdbData != null) {
          // Builds the FDB key string from the same DoseRangeKey, so the link opens the matching
          // /FDB/ page handled by loadFDB.
          String fdbRecordId = DoseRangeCheckRecordKeyHelper.createRecordKey(
            doseRangeDTO.getConceptXref().getDoseRangeKey());
          addInformationMessage("<a href='../../doseRangeCustomization/FDB/"
                                  + fdbRecordId + "' >Corresponding FDB Record</a>");
        } else {
          addInformationMessage("Corresponding FDB record not found");
        }
      }
    } catch (CustomizationServiceException e) {
      logger.error("Unable to display Dose Range detail page ", e);
    }
    // setupForDisplay sets this flag again from both currency and concept type, so the value set
    // here is superseded.
    doseRangeDTO.setReadOnlyRecord(!doseRangeDTO.isCurrent());
    return setupForDisplay(getUserProfile(request), doseRangeDTO, false);
  }

  /**
   * Method called from performing an action for the record.
   *
   * @param recordId    - the record id.
   * @param recordType  - the type of record (VA or FDB).
   * @param dto         - the dose range DTO.
   * @param result      - the binding result.
   * @return ModelAndView
   * @throws IOException - in case we need to send redirect response.
   */
  @RequestMapping(value = "/{recordType}/{recordId:.+}", method = RequestMethod.POST)
  public final ModelAndView performAction(
    @PathVariable("recordId") final String recordId,
    @PathVariable("recordType") final String recordType,
    final HttpServletRequest request, final HttpServletResponse response,
    @Valid DoseRangeDTO dto, final BindingResult result)
    throws IOException {

    // The profile is read before any validation, since every return path below needs it to build
    // the view.
    UserProfile userProfile = getUserProfile(request);

    // Bean validation errors from @Valid come first, and the custom checks are skipped when they
    // already failed.
    if (result.hasErrors()) {
      return setupForDisplay(userProfile, dto, false);
    }

    // Adds format, unit and age-order errors; the record is shown again below when any was found.
    validate(dto, result);

    if (result.hasErrors()) {
      return setupForDisplay(userProfile, dto, false);
    }

    // Workflow action name taken from the request by the inherited formatAction, such as Modify,
    // Approve or Reject.
    String action = formatAction(request);
    DoseRangeDTO previousDto = new DoseRangeDTO();

    // An FDB record is never changed in place: a new VA custom record is created from the form,
    // linked to the FDB key parsed from the path.
    if (RecordType.FDB.equals(RecordType.fromString(recordType))) {
      DoseRangeCheckRecordKeyHelper recordKeyHelper = new DoseRangeCheckRecordKeyHelper(recordId);
      DoseRangeXref doseRangeXref = new DoseRangeXref();
      doseRangeXref.setDoseRangeKey(recordKeyHelper.createDoseRangeKey());
      dto.setConceptXref(doseRangeXref);
      // save repeats the overlap check against every current record, with no self-exclusion, and
      // returns early with an error when it finds one.
      dto = save(recordId, request, dto, action, result);
      if (result.hasErrors()) {
        // On error the comment button depends on the existing custom records for the key, as in
        // loadFDB.
        List<DoseRangeDTO> models = doseRangeService.findCustomByXref(
          recordKeyHelper.createDoseRangeKey());
        ModelAndView errorModelAndView = setupForDisplay(userProfile, dto, false);
        errorModelAndView.addObject("showCommentButton",
          showCommentButton(models));
        return errorModelAndView;
      }
      // Releases the FDB lock under the FDB id of the saved DTO.
      cancelLock("FDB", dto.getFdbId(), request);
    } else {
      try {
        // Check for overlapping ages.
        List<DoseRangeDTO> models = retrieveCustomModels(
          dto.getConceptid(),
          dto.getDoserouteid(),
          dto.getDosetypeid());
        if (models != null && models.size() > 0) {
          boolean found = false;
          // Current records other than the one being edited are compared; the edited record's own
          // stored range is skipped by matching generated record ids, so an unchanged range does
          // not report itself as overlapping.
          for (DoseRangeDTO model : models) {
            if (!model.generateRecordId().equals(dto.generateRecordId())  // avoid overlap check with current record
              && model.isCurrent()) {
              logger.debug("value of current before if " + dto.isCurrent());
              // Process this record
              boolean overlap = !validateAgeRange(
                // missing ages count as 0, as in save()
                dto.getAgelowindays() == null ? 0 : dto.getAgelowindays(),
                dto.getAgehighindays() == null ? 0 : dto.getAgehighindays(),
                model.getAgelowindays(),
                model.getAgehighindays());
              if (overlap) {
                logger.debug("value of current inside if" + dto.isCurrent());
                found = true;
              }
            }
          }
          // Only one overlap message is added however many records overlap; execution continues,
          // and the hasErrors check after applyAction returns the error view.
          if (found) {
            result.addError(new ObjectError("doseRangeDTO",
              findMessage("dosing.wizard.age.overlap")));
          }
        }

        // Kept before applyAction so that the stored status and ages can be compared with the
        // result afterwards.
        previousDto = retrieveCustomModelByRecordId(recordId);
        dto.setCategory(DEFAULT_CATEGORY);
        dto.setActionBy(userProfile.getUsername());
        dto.setActionUser(userProfile);
        // An approver who leaves the assignee empty takes the record; anyone else without an
        // assignee gets UNASSIGNED.
        if (userProfile.isApprover() && dto.getAssignedTo() == null) {
          dto.setAssignedTo(userProfile.getUsername());
        }
        if (dto.getAssignedTo() == null || dto.getAssignedTo().equals("")) {
          dto.setAssignedTo(SELECT_UNASSIGNED);
        }
        // Status as submitted with the form, before applyAction changes it.
        String previousStatus = dto.getStatus();

        // The service returns the updated DTO and adds any workflow errors to result.
        dto = (DoseRangeDTO) doseRangeService.applyAction(action, dto, result);
        if (result.hasErrors()) {
          ModelAndView errorModelAndView = setupForDisplay(userProfile, dto, false);
          // On an action error the comment button is always hidden, unlike the FDB path.
          errorModelAndView.addObject("showCommentButton", false);
          return errorModelAndView;
        }
        String status = dto.getStatus();

        // If the status was already Modified before this action, a message is shown only when at
        // least one of the two ages differs from the stored record.
        if (status.equals("Modified")) {
          // Example: a Modify on a record already Modified, with ages 0 to 30 changed to 0 to 60,
          // shows a message; the same Modify with both ages unchanged shows none.
          if (status.equals(previousStatus)) {
            boolean ageRangeUpdated = false;

            if (!Objects.equals(previousDto.getAgelowindays(), dto.getAgelowindays())) {
              ageRangeUpdated = true;
            }
            if (!Objects.equals(previousDto.getAgehighindays(), dto.getAgehighindays())) {
              ageRangeUpdated = true;
            }
            if (ageRangeUpdated) {
              addInformationMessage(getInformationalMessageDisplay(action, status,
                previousDto.getStatus()));
            }
          } else {
            addInformationMessage(getInformationalMessageDisplay(action, status,
              previousDto.getStatus()));
          }
        } else if (!action.equals("Modify")) {
          // A Modify whose resulting status is not Modified adds no message; every other action
          // does.
          addInformationMessage(getInformationalMessageDisplay(action, status,
            previousDto.getStatus()));
        }
      } catch (CustomizationServiceException e) {
        // Unable to load dose range models
        logger.error("Unable to display Dose Range detail page ", e);
        logger.error("Unable to save ddim models: ", e);
        // A service failure becomes a binding error, so the record is shown again below with the
        // lock still held.
        result.addError(new ObjectError("doseRangeDTO", findMessage("us.exception.create")));
      }
    }

    // The view is built even on success because the redirect below reuses this ModelAndView and
    // only swaps its view.
    ModelAndView mav = setupForDisplay(getUserProfile(request), dto, false);
    mav.addObject("showCommentButton", false);

    // The lock is released only when no error was recorded; on error it stays held and the
    // record is shown again with the errors.
    if (result.hasErrors()) {
      return mav;
    }
    // after save , handle lock pessimistically 
    if (RecordType.FDB.equals(RecordType.fromString(recordType))) {
      // cancel any lock on the FDB entry if save was success
      cancelLock("FDB", recordId, request);
    } else  {
      // handle lock pessimistically
      cancelLock("VA", String.valueOf(dto.getFdbCustomDosingVaId()), request);
    }
    // Context-relative redirect that does not expose model attributes as query parameters.
    mav.setView(new RedirectView(REDIRECT_URL + dto.getFdbCustomDosingVaId(), true, false, false));
    return mav;
  }

  /**
   * Method to load the FDB dose range screen.
   *
   * @param recordKey the FDB record key
   * @param request the servlet request
   * @return ModelAndView
   */
  @RequestMapping(value = "/FDB/{recordId:.+}", method = RequestMethod.GET)
  public final ModelAndView loadFDB(
    @PathVariable("recordId") final String recordKey, final HttpServletRequest request) {
    // If the lookup fails or finds no FDB record, a bare view with no model data is returned,
    // with a notice.
    ModelAndView modelAndView = null;
    // Default view returned when the FDB record is not found or the lookup throws.
    modelAndView = new ModelAndView(VIEW);
    UserProfile userProfile = getUserProfile(request);

    if (logger.isDebugEnabled()) {
      logger.debug("Received RecordKey from ActionContext: " + recordKey);
    }
    try {
      // Parses the composite record key from the path into the parts that createDoseRangeKey
      // combines.
      DoseRangeCheckRecordKeyHelper recordKeyHelper = new DoseRangeCheckRecordKeyHelper(
        recordKey);
      List<DoseRangeDTO> models = doseRangeService.findCustomByXref(
        recordKeyHelper.createDoseRangeKey());

      // Each existing VA customization of this FDB record becomes a link showing its status and
      // action date.
      for (DoseRangeDTO doseRangeDTO : models) {
        addInformationMessage("Existing VA Custom Record with Action Status of "
          + doseRangeDTO.getStatus() + " created on: <a href='../../doseRangeCustomization/VA/"
          + doseRangeDTO.getFdbCustomDosingVaId() + "' >" + doseRangeDTO.getActionDate() + "</a>");
      }

      DoseRangeDTO retrievedDTO = doseRangeService.getFdbData(recordKeyHelper.createDoseRangeKey());
      if (retrievedDTO == null) {
        addInformationMessage("FDB record not found");
        return modelAndView;
      }

      // The current user and time are stamped on the displayed FDB data as the starting values of
      // a new customization.
      retrievedDTO.setActionBy(userProfile.getUsername());
      retrievedDTO.setRequestor(userProfile.getUsername());
      retrievedDTO.setActionDate(new Date(/* NOW */));
      modelAndView = setupForDisplay(getUserProfile(request), retrievedDTO, false);
      // The comment button is shown only when no VA customization exists or all of them are
      // Deleted.
      modelAndView.addObject("showCommentButton", showCommentButton(models));
    } catch (CustomizationServiceException e) {
      logger.error("Unable to load dose range models: ", e);
      // Failure is reported as a warning on the bare view; the model holds no record.
      addWarningMessage("error.load");
    }
    return modelAndView;
  }

  /**
   * Method to create a new (blank) dose range record.
   *
   * @return ModelAndView the created dose range.
   */
  @RequestMapping(value = "/blank", method = RequestMethod.GET)
  public final ModelAndView blank(final HttpServletRequest request) {
    // The DTO is created empty and filled with the current user and time, and the page is the only
    // one that allows editing the concept id.
    DoseRangeDTO doseRangeDTO = new DoseRangeDTO();
    UserProfile userProfile = new UserProfile();
    try {
      userProfile = getUserProfile(request);
      doseRangeDTO = new DoseRangeDTO();
      doseRangeDTO.setActionBy(userProfile.getUsername());
      doseRangeDTO.setRequestor(userProfile.getUsername());
      doseRangeDTO.setActionDate(new Date(/* Now */));
    } catch (CustomizationServiceException e) {
      logger.error("Unable to load dose range models: ", e);
    }
    // Passing true makes the concept id editable, since a blank record has no concept yet.
    return setupForDisplay(userProfile, doseRangeDTO, true);
  }

  /**
   * Method for saving a blank record.
   *
   * @param request the servlet request
   * @param response the servlet response
   * @param dto - the DTO
   * @param result - the result
   * @return ModelAndView
   * @throws IOException - in case we need to send redirect response.
   */
  @RequestMapping(value = "/blank", method = RequestMethod.POST)
  public final ModelAndView blank(final HttpServletRequest request,
                                  final HttpServletResponse response,
                                  @Valid final DoseRangeDTO dto, final BindingResult result)
    throws IOException {
    // A blank record has no FDB key, so save() receives a null key and always uses the Customize
    // action. The checks of an FDB record's customization apply as well; with errors nothing is
    // stored.
    validate(dto, result);
    // With a null key and a DTO that has no cross reference, save creates a VA record whose
    // concept comes from the form.
    DoseRangeDTO resultDTO = save(null, request, dto, "Customize", result);
    UserProfile userProfile = getUserProfile(request);

    if (result.hasErrors()) {
      return setupForDisplay(userProfile, resultDTO, true);
    } else {
      // if successful, redirect so we get a refresh of the page
      response.sendRedirect(request.getContextPath() + request.getServletPath()
        + "/doseRangeCustomization" + "/VA/" + resultDTO.getFdbCustomDosingVaId());
      return null;
    }
  }

  /**
   * Method to lock a record.
   * @param recordType  - the type of record (VA or FDB).
   * @param recordKey - uniquely identifies the record.
   * @param request the servlet request.
   * @return the locking result.
   */
  @RequestMapping(value = "edit/{recordType}/{recordId:.+}", method = RequestMethod.GET)
  @ResponseBody
  public final LockingResult lockRecord(@PathVariable("recordType") final String recordType,
                                   @PathVariable("recordId") final String recordKey, final HttpServletRequest request) {

    // An FDB key is used as given; a VA version id is replaced below by its master record id.
    String modifiedRecordKey = recordKey;
    LockingResult lockingResult = new LockingResult();
    if (RecordType.VA.equals(RecordType.fromString(recordType))) {
      // The version id must parse as a long, or Long.parseLong throws NumberFormatException.
      DoseRangeDTO staging = doseRangeService.getStagingDataByVersionId(Long.parseLong(recordKey));
      // A request to edit an old version is refused with the URL of the current version, and no
      // lock is taken.
      if (!staging.isCurrent()) {
        lockingResult.setMessage(findMessage("detail.message.notcurrent"));
        DoseRangeDTO current = doseRangeService.getCurrentStagingDataByVersionId(Long.parseLong(recordKey));
        lockingResult.setCurrent(false);
        lockingResult.setUrl(current.getSelect().getValue());
        return lockingResult;
      }
      // Locking on the master id makes every version of one record share the same lock.
      modifiedRecordKey = String.valueOf(staging.getMasterRecordId());
    }
    // The helper returns a status message, which is passed to the caller and also logged.
    String result = getRecordLockingHelper().checkEdit(recordType, Concept.DOSE_RANGE.toString(), modifiedRecordKey, getUserProfile(request).getUsername());
    lockingResult.setMessage(result);
    logger.warn(result);
    return lockingResult;
  }

  /**
   * Method to cancel a record edit.
   * @param recordType  - the type of record (VA or FDB).
   * @param recordKey - uniquely identifies the record.
   * @param request the servlet request.
   * @return cancelled if successful, otherwise, returns a message stating the problem.
   */
  @RequestMapping(value = "cancel/{recordType}/{recordId:.+}", method = RequestMethod.GET)
  @ResponseBody
  public final String cancelLock(@PathVariable("recordType") final String recordType,
                                   @PathVariable("recordId") final String recordKey, final HttpServletRequest request) {

    // Also called directly by performAction after a successful save to release the lock it used.
    String modifiedRecordKey = recordKey;
    if (RecordType.VA.equals(RecordType.fromString(recordType))) {
      // The version id is converted to its master record id so that it matches the key used by
      // lockRecord and extendLock.
      DoseRangeDTO staging = doseRangeService.getStagingDataByVersionId(Long.valueOf(recordKey));
      modifiedRecordKey = String.valueOf(staging.getMasterRecordId());
    }
    return getRecordLockingHelper().cancelEdit(recordType, Concept.DOSE_RANGE.toString(),
                                               modifiedRecordKey, getUserProfile(request).getUsername());
  }

  /**
   * Method to extend the lock for a given record.
   * @param recordType  - the type of record (VA or FDB).
   * @param recordKey - uniquely identifies the record.
   * @param request the servlet request.
   * @return the locking result.
   */
  @RequestMapping(value = "extend/{recordType}/{recordId:.+}", method = RequestMethod.GET)
  @ResponseBody
  public final LockingResult extendLock(@PathVariable("recordType") final String recordType,
                                      @PathVariable("recordId") final String recordKey, final HttpServletRequest request) {
    // Returns an empty result when the lock was extended; isCurrent false and a URL mean the
    // version is outdated.
    String modifiedRecordKey = recordKey;
    LockingResult lockingResult = new LockingResult();
    if (RecordType.VA.equals(RecordType.fromString(recordType))) {
      DoseRangeDTO staging = doseRangeService.getStagingDataByVersionId(Long.parseLong(recordKey));
      // No lock is extended for an outdated version; the caller is sent the current version's URL,
      // without a message, unlike lockRecord.
      if (!staging.isCurrent()) {
        DoseRangeDTO current = doseRangeService.getCurrentStagingDataByVersionId(Long.parseLong(recordKey));
        lockingResult.setCurrent(false);
        lockingResult.setUrl(current.getSelect().getValue());
        return lockingResult;
      }
      modifiedRecordKey = String.valueOf(staging.getMasterRecordId());
    }
    // Extends the lock held under the same key that lockRecord used.
    getRecordLockingHelper().extendLock(recordType, Concept.DOSE_RANGE.toString(), modifiedRecordKey, getUserProfile(request).getUsername());
    return lockingResult;
  }

  /**
   * Method to completely process a custom FDB Dose Range Object in order to create a new one.
   */
  private final DoseRangeDTO save(final String recordKey, final HttpServletRequest request,
                                  DoseRangeDTO dto, final String action, final BindingResult result) {
    // Creates a VA custom record from the DTO after checking the ages of every current record with
    // the same concept, route and type; it returns the DTO, the created one on success, and any
    // failure is left in result.
    dto.setCategory(DEFAULT_CATEGORY);

    try {
      // A missing age counts as 0; with both ages 0, validateAgeRange reports an overlap whenever
      // a current record exists.
      long ageLowInDays = 0;
      if (dto.getAgelowindays() != null) {
        ageLowInDays = dto.getAgelowindays();
      }
      long ageHighInDays = 0;
      if (dto.getAgehighindays() != null) {
        ageHighInDays = dto.getAgehighindays();
      }

      List<DoseRangeDTO> models = retrieveCustomModels(dto.getConceptid(), dto.getDoserouteid(),
                                                        dto.getDosetypeid());
      if (models != null && models.size() > 0) {
        boolean found = false;
        // No record is skipped here, unlike the edit path, since the DTO is not stored yet.
        for (DoseRangeDTO model : models) {
          if (model.isCurrent()) {
            boolean overlap = !validateAgeRange(ageLowInDays, ageHighInDays,
                                                  model.getAgelowindays(), model.getAgehighindays());
            if (overlap) {
              found = true;
            }
          }
        }
        if (found) {
          // Insert error and return
          result.addError(new ObjectError("doseRangeDTO",
                                            findMessage("dosing.wizard.age.overlap")));
          // An overlap stops before anything is created.
          return dto;
        }
      }
    } catch (CustomizationServiceException e) {
      // Unable to load dose range models
      logger.error("Unable to display Dose Range detail page ", e);
      logger.error("Unable to save ddim models: ", e);
      // A lookup failure records an error but does not return; createNewRecord still runs, and the
      // hasErrors check after it returns before the success message.
      result.addError(new ObjectError("doseRangeDTO", findMessage("us.exception.create")));
    }

    try {
      UserProfile profile = getUserProfile(request);
      if (profile.isApprover() && dto.getAssignedTo() == null) {
        dto.setAssignedTo(profile.getUsername());
      }
      if (dto.getAssignedTo() == null || dto.getAssignedTo().equals("")) {
        dto.setAssignedTo(SELECT_UNASSIGNED);
      }
      dto.setActionBy(profile.getUsername());
      dto.setRequestor(profile.getUsername());
      // The concept type and category are always overwritten, whatever the form held.
      dto.setConcepttype(DEFAULT_CONCEPT_TYPE);
      dto.setCategory(DEFAULT_CATEGORY);

      if (dto.getFdbdx() == null || dto.getFdbdx().equals("")) {
        dto.setFdbdx(DEFAULT_FDBDX);
      }
      dto.setDxid(DEFAULT_DXID);
      // The service returns the stored record and adds any errors to result.
      dto = (DoseRangeDTO) doseRangeService.createNewRecord(dto, result);

      if (result.hasErrors()) {
        return dto;
      }
      // The reason typed for this action is cleared from the returned DTO once the record is
      // created.
      dto.setCurrentActionReason("");
      // The previous and new status are passed as empty strings, so for Reject the key chosen is
      // the plain reject message.
      addInformationMessage(getInformationalMessageDisplay(action, "", ""));
    } catch (CustomizationServiceException e) {
      logger.error("Unable to save dose range models: ", e);
      // The error text includes the exception message after the generic save message, and a second
      // generic create error is added.
      displayError(findMessage("error.save")
                    + " (" + e.getMessage() + ")", dto, result);
      result.addError(new ObjectError("doseRangeDTO", findMessage("us.exception.create")));
    }
    return dto;
  }

  /**
   * Method for handling errors.
   *
   * @param message     the error message to display.
   * @param dto the dose range dto for converting to a table model.
   * @param result      BindingResult
   * @return ModelAndView
   */
  public final ModelAndView displayError(final String message, final DoseRangeDTO dto,
                                         final BindingResult result) {
    // Adds the message as a global error on result and returns the detail view holding the given
    // DTO.
    result.addError(new ObjectError("doseRangeDTO", message));
    ModelAndView model = new ModelAndView(VIEW);
    model.addObject("doseRangeDTO", dto);
    return model;
  }

  /**
   * Retrieves a concept id's description.
   *
   * @param conceptType the concept type
   * @param conceptId   the concept id
   * @return String
   */
  @RequestMapping(value = "/find/conceptdescription", method = RequestMethod.GET)
  @ResponseBody
  public final String findConceptDescription(
    @RequestParam(CONCEPT_TYPE) final String conceptType,
    @RequestParam(CONCEPT_ID) final String conceptId) {
    String description = null;
    // Both ids must be numeric; new Long throws NumberFormatException otherwise.
    if (conceptType != null && conceptId != null) {
      Long ctype = new Long(conceptType);
      Long cid = new Long(conceptId);
      description = doseRangeService.getConceptDescription(cid, ctype);
    }
    return description;
  }
  /**
   * Retrieves the staging record for the given key values.
   */
  protected final DoseRangeDTO retrieveCustomModelByKey(long conceptid, long doserouteid,
                                                        long dosetypeid, long agelowindays, String agelowunits,
                                                        String agehighunits, String status) {

    // Boxes the primitive arguments for the service lookup, which matches on the concept, route,
    // type, low age, both age units and status.
    return doseRangeService.getStagingData(Long.valueOf(conceptid), Long.valueOf(doserouteid),
      Long.valueOf(dosetypeid), Long.valueOf(agelowindays), agelowunits,
      agehighunits, status);
  }

  /**
   * Retrieves the DoseRangeDTO based on version id.
   *
   * @return The DoseRangeDTO based on record key
   */
  private DoseRangeDTO retrieveCustomModelByRecordId(String recordId) {

    // The id must be numeric; Long.valueOf throws NumberFormatException otherwise.
    return doseRangeService.getStagingDataByVersionId(Long.valueOf(recordId));
  }

  /**
   * Method for setting up the display.
   *
   * @param doseRangeDTO the dose range table model.
   * @return ModelAndView
   */
  private ModelAndView setupForDisplay(UserProfile userProfile,
                                       final DoseRangeDTO doseRangeDTO, final boolean conceptIdEditable) {
    ModelAndView modelAndView = new ModelAndView(VIEW);
    // The field map comes from the service's metadata, and setOverride below changes the
    // ConceptField object it holds.
    Map fieldMap = doseRangeService.getMetadata().getFieldMap();
    if (conceptIdEditable) {
      ((ConceptField) fieldMap.get("CONCEPTID")).setOverride("editable", true);
    }

    // Read-only unless the record is current and of the dispensable generic type
    doseRangeDTO.setReadOnlyRecord(
      !doseRangeDTO.isCurrent() || doseRangeDTO.getConcepttype() != DrugConceptDao.DISPENSABLE_GENERIC_TYPE.longValue());
    // Every detail view carries the record, the field metadata, the option lists and the admin
    // user list.
    modelAndView.addObject("doseRangeDTO", doseRangeDTO);
    modelAndView.addObject("fieldMap", fieldMap);
    modelAndView.addObject("units", terminologyService.getDoseUnitTypeData());
    modelAndView.addObject("routes", terminologyService.getDoseRoutes());
    modelAndView.addObject("types", terminologyService.getDoseTypes());
    modelAndView.addObject("halfLifeUnits", terminologyService.getHalfLifeUnits());
    modelAndView.addObject("userList", getAdminUsers());
    // The model gets an empty set here; only permissionValidation receives the computed actions.
    modelAndView.addObject("allowableActions", Collections.emptySet());
    Set allowableActions = Collections.emptySet();
    if (!doseRangeDTO.isReadOnlyRecord()) {
      // A record with VA id 0 is not stored yet, so it is given no workflow actions, though
      // permission checks still run.
      if (doseRangeDTO.getFdbCustomDosingVaId() != 0) {
        allowableActions = doseRangeService.getAllowableActions(doseRangeDTO, userProfile);
      }
      permissionValidation(userProfile, allowableActions, modelAndView, doseRangeDTO.getFdbCustomDosingVaId());
    }
    return modelAndView;
  }

  /**
   * Method for retrieving the custom models given a concept, route, and type.
   *
   * @param conceptId    Long
   * @param dosingRoute  String
   * @param dosingType   String
   * @return list
   */
  private List<DoseRangeDTO> retrieveCustomModels(
    final Long conceptId, final String dosingRoute, final String dosingType) {
    // Returns every stored version for the concept, route and dose type, current or not; callers
    // filter on isCurrent.
    return doseRangeService.getStagingData(conceptId, dosingRoute, dosingType);
  }

  /**
   * Validate an age range against existing age ranges.
   */
  private boolean validateAgeRange(long newagelow, long newagehigh,
                                   long custagelow, long custagehigh) {
    // Returns true when the new range does not overlap the other range, false when it does or when
    // the new range itself is unusable; shared endpoints count as overlap. Examples: new 30 to 365
    // against 0 to 29 gives true, since 30 > 29; new 10 to 40 against 30 to 60 gives false; new 30
    // to 60 against 60 to 90 gives false.
    if (logger.isDebugEnabled()) {
      logger.debug("Validate age range received newagelow: " + newagelow
                     + " newagehigh: " + newagehigh
                     + " custagelow: " + custagelow
                     + " custagehigh: " + custagehigh);
    }

    // if both new age values are 0 the range is treated as overlapping
    if ((newagelow == 0) && (newagehigh == 0)) {
      return false;
    } else {
      // the new low age has to be below the new high age
      if (newagelow < newagehigh) {
        // Ages have to be in day range and cannot overlap
      } else {
        // A new range whose low age is not below its high age, such as 30 to 30, is reported as an
        // overlap too.
        return false;
      }

      // Compare against the custom record's range
      if (newagehigh < custagelow) {
        // An overlap will not occur
        return true;
      } else {
        // An overlap will not occur if the new range starts after the custom one
        return newagelow > custagehigh;
      }
    }
  }

  /**
   * Method to validate the Dose Range.
   *
   * @param dto    the DTO to validate
   * @param result BindingResult
   * @return BindingResult
   */
  private BindingResult validate(final DoseRangeDTO dto, final BindingResult result) {

    // The concept id is required; checkPrecision is false, so any value that is not null or zero
    // passes.
    if (isLongValidAndNonZero(dto.getConceptid(), false) != DoseRangeValidation.VALID) {
      result.addError(new ObjectError("doseRangeDTO",
        findMessage("Digits." + "doseRangeDTO." + "conceptid")));
    }

    // Checks only that the low age does not exceed the high age; overlap with other records is
    // checked later, in performAction or save.
    validateAgeInDaysRelationship(dto, result);

    // Each dose field pairs a value with a unit: a value that is null or zero skips both checks, a
    // badly formatted value gives the decimal message, and a valid value with no unit gives the
    // unit message.
    validateDoubleUnitType(dto.getDoselow(), dto.getDoselowunits(),
      "invalid.decimal.doseRangeDTO.doselow",
      "invalid.unit.doseRangeDTO.doselow", result);

    validateDoubleUnitType(dto.getDosehigh(), dto.getDosehighunits(),
      "invalid.decimal.doseRangeDTO.dosehigh",
      "invalid.unit.doseRangeDTO.dosehigh", result);

    validateDoubleUnitType(dto.getDoseformlow(), dto.getDoseformlowunits(),
      "invalid.decimal.doseRangeDTO.doseformlow",
      "invalid.unit.doseRangeDTO.doseformlow", result);

    validateDoubleUnitType(dto.getDoseformhigh(), dto.getDoseformhighunits(),
      "invalid.decimal.doseRangeDTO.doseformhigh",
      "invalid.unit.doseRangeDTO.doseformhigh", result);

    // The frequencies have no unit, so only their format is checked.
    if (dto.getFrequencylow() != null && dto.getFrequencylow().hashCode() > 0
      && isDecimalValid(dto.getFrequencylow())
      == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("doseRangeDTO",
        findMessage("invalid.decimal.doseRangeDTO.frequencylow")));
    }

    if (dto.getFrequencyhigh() != null && dto.getFrequencyhigh().hashCode() > 0
      && isDecimalValid(dto.getFrequencyhigh())
      == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("doseRangeDTO",
        findMessage("invalid.decimal.doseRangeDTO.frequencyhigh")));
    }

    validateDoubleUnitType(dto.getMaxSingleNTEDose(), dto.getMaxSingleNTEDoseUnit(),
      "invalid.decimal.doseRangeDTO.maxSingleNTEDose",
      "invalid.unit.doseRangeDTO.maxSingleNTEDose", result);

    validateDoubleUnitType(dto.getMaxSingleNTEDoseForm(), dto.getMaxSingleNTEDoseFormUnit(),
      "invalid.decimal.doseRangeDTO.maxSingleNTEDoseForm",
      "invalid.unit.doseRangeDTO.maxSingleNTEDoseForm", result);

    validateDoubleUnitType(dto.getMaxsingledose(), dto.getMaxsingledoseunits(),
      "invalid.decimal.doseRangeDTO.maxsingledose",
      "invalid.unit.doseRangeDTO.maxsingledose", result);

    validateDoubleUnitType(dto.getMaxsingledoseform(), dto.getMaxsingledoseformunits(),
      "invalid.decimal.doseRangeDTO.maxsingledoseform",
      "invalid.unit.doseRangeDTO.maxsingledoseform", result);

    validateDoubleUnitType(dto.getMaxdailydose(), dto.getMaxdailydoseunits(),
      "invalid.decimal.doseRangeDTO.maxdailydose",
      "invalid.unit.doseRangeDTO.maxdailydose", result);

    validateDoubleUnitType(dto.getMaxdailydoseform(), dto.getMaxdailydoseformunits(),
      "invalid.decimal.doseRangeDTO.maxdailydoseform",
      "invalid.unit.doseRangeDTO.maxdailydoseform", result);

    validateDoubleUnitType(dto.getMaxlifetimedose(), dto.getMaxlifetimedoseunits(),
      "invalid.decimal.doseRangeDTO.maxlifetimedose",
      "invalid.unit.doseRangeDTO.maxlifetimedose", result);

    validateDoubleUnitType(dto.getMaxlifetimedoseform(), dto.getMaxlifetimedoseformunits(),
      "invalid.decimal.doseRangeDTO.maxlifetimedoseform",
      "invalid.unit.doseRangeDTO.maxlifetimedoseform", result);

    validateDoubleUnitType(dto.getDoseratelow(), dto.getDoseratelowunits(),
      "invalid.decimal.doseRangeDTO.doseratelow",
      "invalid.unit.doseRangeDTO.doseratelow", result);

    validateDoubleUnitType(dto.getDoseratehigh(), dto.getDoseratehighunits(),
      "invalid.decimal.doseRangeDTO.doseratehigh",
      "invalid.unit.doseRangeDTO.doseratehigh", result);

    validateDoubleUnitType(dto.getDoseformratelow(), dto.getDoseformratelowunits(),
      "invalid.decimal.doseRangeDTO.doseformratelow",
      "invalid.unit.doseRangeDTO.doseformratelow", result);

    validateDoubleUnitType(dto.getDoseformratehigh(), dto.getDoseformratehighunits(),
      "invalid.decimal.doseRangeDTO.doseformratehigh",
      "invalid.unit.doseRangeDTO.doseformratehigh", result);

    validateDoubleUnitType(dto.getMaxsingledoserate(), dto.getMaxsingledoserateunits(),
      "invalid.decimal.doseRangeDTO.maxsingledoserate",
      "invalid.unit.doseRangeDTO.maxsingledoserate", result);

    validateDoubleUnitType(dto.getMaxsingledoseformrate(), dto.getMaxsingledoseformrateunits(),
      "invalid.decimal.doseRangeDTO.maxsingledoseformrate",
      "invalid.unit.doseRangeDTO.maxsingledoseformrate", result);

    validateDoubleUnitType(dto.getMaxdailydoserate(), dto.getMaxdailydoserateunits(),
      "invalid.decimal.doseRangeDTO.maxdailydoserate",
      "invalid.unit.doseRangeDTO.maxdailydoserate", result);

    validateDoubleUnitType(dto.getMaxdailydoseformrate(), dto.getMaxdailydoseformrateunits(),
      "invalid.decimal.doseRangeDTO.maxdailydoseformrate",
      "invalid.unit.doseRangeDTO.maxdailydoseformrate", result);

    // The creatinine clearance threshold is a whole number limited to LONG_PRECISION characters
    // and needs a unit when set.
    validateLongUnitType(dto.getCrclthreshhold(), dto.getCrclthreshholdunits(),
      "Digits.doseRangeDTO.crclthreshhold",
      "invalid.unit.doseRangeDTO.crclthreshhold", result);

    // Half-lives have no unit of their own, so only their format is checked.
    if (dto.getLoweliminationhalflife() != null && dto.getLoweliminationhalflife().hashCode() != 0
      && isDecimalValid(dto.getLoweliminationhalflife())
      == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("DoseRangeDTO",
        findMessage("invalid.decimal.doseRangeDTO.loweliminationhalflife")));
    }

    if (dto.getHigheliminationhalflife() != null && dto.getHigheliminationhalflife().hashCode() != 0
      && isDecimalValid(dto.getHigheliminationhalflife())
      == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("DoseRangeDTO",
        findMessage("invalid.decimal.doseRangeDTO.higheliminationhalflife")));
    }

    // Errors are added to the given result, which is also returned; callers test
    // result.hasErrors().
    return result;
  }

  private BindingResult validateAgeInDaysRelationship(final DoseRangeDTO dto,
                                                      final BindingResult result) {
    // When either age is missing, nothing is checked; equal ages pass here.
    if (dto.getAgelowindays() != null && dto.getAgehighindays() != null) {
      if (dto.getAgelowindays() > dto.getAgehighindays()) {
        String errorMessage = findMessage("dosing.wizard.age.greater");
        result.addError(new ObjectError("doseRangeDTO", errorMessage));
      }
      return result;
    }
    return result;
  }

  /**
   * Returns a message key, not text, chosen from the action and, for Reject, from the resulting
   * status and the prior status; an action not listed gives an empty string.
   */
  private String getInformationalMessageDisplay(final String action, final String status,
                                                final String previousStatus) {
    String informationalMessage = "";

    if (action.equals("Modify")) {
      informationalMessage = "message.us.information.requestor.submitted";
    } else if (action.equals("Approve")) {
      informationalMessage = "message.us.information.approver.approve";
    } else if (action.equals("Delete")) {
      informationalMessage = "message.us.information.approver.delete";
    } else if (action.equals("Reject")) {
      // Example: a Reject that leaves the record Approved while it was Modified before gives
      // reject4, and one that was Reviewed before gives reject6.
      if (status.equals("Approved")) {
        if (previousStatus.equals("Modified")) {
          informationalMessage = "message.us.information.approver.reject4";
        } else if (previousStatus.equals("Reviewed")) {
          informationalMessage = "message.us.information.approver.reject6";
        } else {
          informationalMessage = "message.us.information.approver.reject2";
        }
      } else if (status.equals("Deleted")) {
        if (previousStatus.equals("Modified")) {
          informationalMessage = "message.us.information.approver.reject5";
        } else {
          informationalMessage = "message.us.information.approver.reject3";
        }
      } else {
        informationalMessage = "message.us.information.approver.reject";
      }
    } else if (action.equals("Submit_as_Reviewed")) {
      informationalMessage = "message.us.information.approver.submittedAsReviewed";
    } else if (action.equals("Submit_for_Delete")) {
      informationalMessage = "message.us.information.approver.submitfordelete";
    } else if (action.equals("Customize")) {
      informationalMessage = "message.us.information.requestor.submitted";
    }

    return informationalMessage;
  }

  /**
   * Adds at most one error per field: a bad number gives the decimal message, and a unit is
   * required only when the number is valid.
   */
  private void validateDoubleUnitType(final Double value, final String unit,
                                      final String decimalMessageKey, final String unitMessageKey,
                                      final BindingResult result) {
    DoseRangeValidation decimalValidation = isDecimalValid(value);
    boolean unitTypeValid = isUnitTypeValid(unit);
    if (decimalValidation == DoseRangeValidation.VALID) {
      if (!unitTypeValid) {
        result.addError(new ObjectError("doseRangeDTO", findMessage(unitMessageKey)));
      }
    } else if (decimalValidation == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("doseRangeDTO", findMessage(decimalMessageKey)));
    }
  }

  private void validateLongUnitType(final Long value, final String unit,
                                    final String decimalMessageKey, final String unitMessageKey,
                                    final BindingResult result) {
    // Same outcomes as validateDoubleUnitType, with the length limit of LONG_PRECISION in place of
    // decimal formatting.
    DoseRangeValidation longValidation = isLongValidAndNonZero(value, true);
    boolean unitTypeValid = isUnitTypeValid(unit);
    if (longValidation == DoseRangeValidation.VALID) {
      if (!unitTypeValid) {
        result.addError(new ObjectError("doseRangeDTO", findMessage(unitMessageKey)));
      }
    } else if (longValidation == DoseRangeValidation.INVALID) {
      result.addError(new ObjectError("doseRangeDTO", findMessage(decimalMessageKey)));
    }
  }

  /**
   * Returns NULL_OR_ZERO for a missing or zero value so that callers can treat an empty field as
   * optional.
   */
  private DoseRangeValidation isLongValidAndNonZero(final Long value, final boolean checkPrecision) {
    if (value == null || value.hashCode() == 0) {
      return DoseRangeValidation.NULL_OR_ZERO;
    }

    if (checkPrecision) {
      // The length includes a minus sign: -12345 is 6 characters and passes, -123456 is 7 and
      // fails.
      String dv = value.toString();
      if (dv.length() > LONG_PRECISION) {
        return DoseRangeValidation.INVALID;
      }
    }
    return DoseRangeValidation.VALID;
  }

  /**
   * Returns NULL_OR_ZERO for a missing or zero value, so an empty field is not reported as
   * invalid.
   */
  private DoseRangeValidation isDecimalValid(final Double value) {
    if (value == null || value.hashCode() == 0) {
      return DoseRangeValidation.NULL_OR_ZERO;
    }

    // Format without grouping and with at most 8 fraction digits, so the length checks below count
    // only digits and the point: 12.5 gives "12.5" (valid), 1234567890.5 gives 12 characters, past
    // DOUBLE_PRECISION + 1 (invalid), and 0.1234567 gives 7 digits after the point, past SCALE
    // (invalid).
    // A DecimalFormat is not thread-safe, so each call formats with its own copy.
    String dv = ((NumberFormat) DOUBLE_FORMAT.clone()).format(value);

    if (logger.isDebugEnabled()) {
      logger.debug("Found decimal index at: " + dv.indexOf('.') + " in string: " + dv);
    }
    if (dv.indexOf('.') > -1) {
      String afterDecimal = dv.substring(dv.indexOf('.') + 1);
      if (logger.isDebugEnabled()) {
        logger.debug("Found substring after decimal of: " + afterDecimal
                       + " having length of: " + afterDecimal.length());
      }

      // Formatting rounds past eight fraction digits, so a value such as 0.123456789 is checked as
      // 0.12345679, which has 8 digits and fails.
      if (afterDecimal.length() > SCALE) {
        return DoseRangeValidation.INVALID;
      }
      // Example: 123456789.5 formats to 11 characters and passes, whereas 1234567890.5 gives 12
      // and fails.
      if (dv.length() > (DOUBLE_PRECISION + 1)) {
        return DoseRangeValidation.INVALID;
      }
    } else if (dv.length() > DOUBLE_PRECISION) {
      return DoseRangeValidation.INVALID;
    }

    return DoseRangeValidation.VALID;
  }

  /**
   * Only null and the empty string fail; a unit made of spaces passes.
   */
  private boolean isUnitTypeValid(final String unit) {
    if (unit == null || StringUtils.isEmpty(unit)) {
      return false;
    }
    return true;
  }

  /**
   * Outcome of the numeric checks, letting callers tell an empty optional field apart from a badly
   * formatted one.
   */
  private enum DoseRangeValidation {
    NULL_OR_ZERO,
    INVALID,
    VALID
  }

  /**
   * Sets the dose range service.
   */
  public final void setDoseRangeService(final DoseRangeService doseRangeService) {
    this.doseRangeService = doseRangeService;
  }

  /**
   * Verifies that the required resources have been set.
   *
   * @throws Exception if a required resource is missing
   */
  @Override
  public final void afterPropertiesSet() throws Exception {
    if (doseRangeService == null) {
      throw new Exception(findMessage("message.resource.not.set",
        new Object[]{"DoseRangeService"}));
    }
    if (recordLockingHelper == null) {
      throw new Exception(findMessage("message.resource.not.set",
        new Object[]{"RecordLockingHelper"}));
    }
  }

  /**
   * The locking endpoints all go through this getter, so the helper can be replaced through the
   * setter below.
   */
  public final RecordLockingHelper getRecordLockingHelper() {
    return recordLockingHelper;
  }

  public final void setRecordLockingHelper(final RecordLockingHelper recordLockingHelper) {
    this.recordLockingHelper = recordLockingHelper;
  }

  /**
   * Shows the button when the list is null or empty or every record's status is Deleted, compared
   * ignoring case; the first record with any other status hides it.
   */
  public boolean showCommentButton(final List<DoseRangeDTO> models) {
    boolean show = true;
    if (models != null && models.size() > 0) {
      for (DoseRangeDTO model : models) {
        if (!model.getStatus().equalsIgnoreCase("Deleted")) {
          show = false;
          break;
        }
      }
    }
    return show;
  }

}
