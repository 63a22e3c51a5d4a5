package gov.va.med.pharmacy.pecs.web.detail.duplicatetherapy;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DuplicateTherapyDTO;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.RecordType;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;
import gov.va.med.pharmacy.pecs.web.detail.RecordLockingHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * This controller supports the presentation layer by returning the appropriate ModelAndView
 * (which includes the view name and any data / errors to be displayed).
 * It also initializes and handles any validations of that data (as needed).
 */

@Controller
@RequestMapping(value = "/duplicateTherapyCustomization")
public final class DuplicateTherapyCustomizationController extends AbstractController implements InitializingBean
{

	/**
	 * Instance of Logger used within this class.
	 */
	private static final Log LOGGER = LogFactory.getLog(DuplicateTherapyCustomizationController.class);

	private static final String HISTORY_REPORT = "HISTORY_REPORT";

	private static final String VIEW = "pecs.duplicatetherapycustomization.page";

	/**
	 * Duplicate Therapy Service is used to retrieve/save/update the duplicate therapy customization data.
	 */
	@Resource
	private DuplicateTherapyService dtCatService = null;
    /**
     * MetadataService is used to retrieve required meta-data
     * during page load & validation processing.
     */
    @Resource
    private MetadataService metadataService;
    @Resource
    private TerminologyService terminologyService;

    @Resource
    private RecordLockingHelper recordLockingHelper;


	/**
	 * Return model and view to show history report for Duplicate Therapy customization.
	 *
	 * @param key id of the duplicate therapy record
	 * @param response HttpServletResponse
	 * @return ModelAndView
	 * @throws CustomizationReportException exception in retrieving excel file.
	 */
	@RequestMapping(value = "/history/VA/{recordId}", method = RequestMethod.GET)
	public ModelAndView executeQuery(@PathVariable("recordId") final String key, final HttpServletResponse response)
			throws CustomizationReportException
	{
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("metadataKey", Concept.DUPLICATE_THERAPY);
		map.put("dataKey", dtCatService.getVersionHistoryReportData(Long.parseLong(key)));
		map.put("excelFileNameKey", Concept.DUPLICATE_THERAPY);
		map.put("excelFileTypeKey", HISTORY_REPORT);

		return new ModelAndView("reportHistoryXLSXViewer", map);
	}


    @RequestMapping(value = "/dtcid/VA/{dtcId}", method = RequestMethod.GET)
    public final ModelAndView displayVAByDTCID(@PathVariable(value = "dtcId") final String dtcId,
            final HttpServletRequest req, final HttpServletResponse response)
        throws IOException
    {
        DuplicateTherapyDTO dtcatData = new DuplicateTherapyDTO();
        try
        {
        	dtcatData = retrieveCustomModelByKey(Long.parseLong(dtcId));
        }
        catch (final CustomizationServiceException cse)
        {
            findMessage("error.load.duplicateTherapy");
            LOGGER.error("Unable to display Duplicate Therapy detail page ", cse);
        }
        // The redirect is sent on the raw response, so no view follows: the browser lands on the
        // VA detail URL built from the loaded record, or on the FDB class when the DTCID has no VA
        // customization; if loading failed, the id is that of an empty DTO.
        response.sendRedirect(req.getContextPath() + req.getServletPath() + "/duplicateTherapyCustomization/"
            + (dtcatData == null ? "FDB/" + dtcId : "VA/" + dtcatData.getFdbCustomDtcatVaId()));
        return null;

    }

    @RequestMapping(value = "/VA/{recordId}", method = RequestMethod.GET)
    public final ModelAndView load(@PathVariable(value = "recordId") final String recordId,
                              final HttpServletRequest req)
    {
      DuplicateTherapyDTO dtcatData = new DuplicateTherapyDTO();

      try
      {
          dtcatData = retrieveCustomModelByRecordId(Long.parseLong(recordId));
      }
      catch (final CustomizationServiceException cse)
      {
          findMessage("error.load.duplicateTherapy");
          LOGGER.error("Unable to display Duplicate Therapy detail page ", cse);
      }

      // A superseded version (not current) is shown read-only, which also stops setupForDisplay
      // from computing allowable actions and running permission checks for it.
      dtcatData.setReadOnlyRecord(!dtcatData.isCurrent());


      return setupForDisplay(getUserProfile(req), dtcatData);
    }

    @RequestMapping(value = "/{recordType}/{recordId}", method = RequestMethod.POST)
    public final ModelAndView performAction(@PathVariable(value = "recordType") final String recordType, @PathVariable(value = "recordId") final String recordId,
                              final HttpServletRequest req, final HttpServletResponse response, @Valid DuplicateTherapyDTO dto,
                              final BindingResult result)
            throws IOException {

        final String action = formatAction(req);

        final UserProfile profile = getUserProfile(req);


        DuplicateTherapyDTO origDto = new DuplicateTherapyDTO();
        try {
            origDto = retrieveCustomModelByRecordId(Long.parseLong(recordId));
            LOGGER.debug("Jordan >>>>> value of duplicate therapy id inside load method: " + dto.getDuplicatetherapyid());
        } catch (final CustomizationServiceException cse) {
            findMessage("error.load.duplicateTherapy");
            LOGGER.error("Unable to display Duplicate Therapy detail page ", cse);
        }


        // If the selected record type is a FDB reference model then we have to create a new record, else we update the existing
        if (RecordType.FDB.equals(RecordType.fromString(recordType)))
        {
        	dto = save(profile, dto, action, origDto, result);
            if (result.hasErrors())
            {
                return setupForDisplay(profile, dto);
            }
        }
        else
        {
        	try
        	{
                dto.setActionBy(profile.getUsername());
                dto.setActionUser(profile);
                
                if (profile.isApprover() && dto.getAssignedTo() == null) {
                	dto.setAssignedTo(profile.getUsername());
                }
                if ((dto.getAssignedTo() == null) || (dto.getAssignedTo().equals(""))) {
                	dto.setAssignedTo("UNASSIGNED");
                }

                // The status is captured before applyAction because the service may change it;
                // comparing old and new decides which informational message is shown.
                final String currentStatus = dto.getStatus();

                dto = (DuplicateTherapyDTO) dtCatService.applyAction(action, dto, result);
        		if (result.hasErrors())
        		{
        			return setupForDisplay(profile, dto);
        		}

        		final String newStatus = dto.getStatus();
        		// When the result is "Modified" and the status did not change, a message is shown
        		// only if the custom string or duplicate allowance actually differs from the
        		// stored version, so a Modify that changed nothing stays silent.
        		if ("Modified".equals(newStatus))
        		{
        			if (newStatus.equals(currentStatus))
        			{
        				// status unchanged: only report when the custom values differ from the stored record
        				boolean dataHasBeenModified = false;
        				// origDto is an empty DTO if loading the stored record failed; these
        				// comparisons assume its custom values are populated.
        				if (!origDto.getCustomstring().equals(dto.getCustomstring()))
        				{
        					dataHasBeenModified = true;
        				}
        				if (!origDto.getCustomdupallowance().equals(dto.getCustomdupallowance()))
        				{
        					dataHasBeenModified = true;
        				}

        				if (dataHasBeenModified)
        				{
        					addInformationMessage(getInformationalMessageDisplay(action, newStatus, origDto.getStatus()));
        				}
        			}
        			else
        			{
        				addInformationMessage(getInformationalMessageDisplay(action, newStatus, origDto.getStatus()));
        			}
        		}
        		else if (!("Modify".equals(action)))
        		{
        			addInformationMessage(getInformationalMessageDisplay(action, newStatus, origDto.getStatus()));
        		}

        	}
        	catch (final CustomizationServiceException ex)
        	{
        		LOGGER.error("Unable to display Duplicate Therapy detail page ", ex);
        		// Service failures are turned into a binding error so the lock is kept and the
        		// user stays on the record instead of being redirected.
        		result.addError(new ObjectError("duplicateTherapyDTO", findMessage("us.exception.create")));
        	}
        }

        final ModelAndView mav = setupForDisplay(getUserProfile(req), dto);

        // On errors the record is shown again and its lock is kept.
        if (result.hasErrors()) {
            return mav;
        }

        //Remove lock
        // For FDB records the lock is keyed by the posted FDB id; for VA records cancelLock
        // maps the VA version id to its master record id before releasing.
        if (RecordType.FDB.equals(RecordType.fromString(recordType))) cancelLock("FDB", recordId, req);
        else cancelLock("VA", String.valueOf(dto.getFdbCustomDtcatVaId()), req);
        final String url = req.getContextPath() + req.getServletPath() + "/duplicateTherapyCustomization/VA/" + dto.getFdbCustomDtcatVaId();
        // The redirect always targets the VA view of the resulting record, so after creating from
        // FDB the user lands on the new VA customization.
        mav.setView(new RedirectView(url, false, false, false));

        return mav;



    }


    @RequestMapping(value = "/FDB/{recordId}", method = RequestMethod.GET)
    public final ModelAndView loadFDB(@PathVariable(value = "recordId") final String recordId,                             final HttpServletRequest req) {
        DuplicateTherapyDTO retModel = new DuplicateTherapyDTO();
        try {
            retModel = retrieveFdbReferenceModel(Long.parseLong(recordId));
            DuplicateTherapyDTO vaDTO = retrieveCustomModelByKey(Long.parseLong(recordId));
            final UserProfile profile = getUserProfile(req);
            retModel.setActionBy(profile.getUsername());
            retModel.setRequestor(profile.getUsername());
            retModel.setActionDate(new Date());

            // If a VA customization already exists for this DTCID, the FDB view is shown as not
            // current and the user is told which VA record holds the customization.
            if (vaDTO != null) {
                retModel.setVaExists(true);
                retModel.setCurrent(false);
                addInformationMessage("message.us.dt.information.vaexist", new Object[]{String.valueOf(vaDTO.getFdbCustomDtcatVaId()), String.valueOf(vaDTO.getDtcid())});
            }


        } catch (final CustomizationServiceException cse) {
            LOGGER.error("Unable to load duplicate therapy models: ", cse);
        }


        return setupForDisplay(getUserProfile(req), retModel);
    }
    
    @RequestMapping(value = "edit/{recordType}/{recordId}", method = RequestMethod.GET)
    public final @ResponseBody LockingResult lockRecord(@PathVariable(value = "recordType") final String recordType, @PathVariable(value = "recordId") String recordId,
    		final HttpServletRequest req) 
    {
    	LockingResult lockingResult = new LockingResult();
    	String name = null;
    	
    	// Locks are always held on the master record, not on a particular version, so a VA version
    	// id is resolved to its master id before locking.
    	if (RecordType.VA.equals(RecordType.fromString(recordType)))
    	{
    		DuplicateTherapyDTO stagingDto = dtCatService.getStagingDataByVersionId(Long.parseLong(recordId));
	        // A stale version is not locked; the caller gets the URL of the current VA record
	        // instead, taken from that record's select value.
	        if (!stagingDto.isCurrent())
	        {
	        	//Record is no longer current, redirect to the current record
	        	DuplicateTherapyDTO customDto = retrieveCustomModelByKey(stagingDto.getDtcid());
				lockingResult.setCurrent(false);
				lockingResult.setMessage(findMessage("detail.message.notcurrent"));
				lockingResult.setUrl(customDto.getSelect().getValue());
				return lockingResult;
	        }
	        else
	        { 
	        	//URL is a valid VA record, try to lock that one
	        	name = Concept.DUPLICATE_THERAPY.toString();
   	        	recordId = String.valueOf(stagingDto.getMasterRecordId());
	        }
    	}
    	else
    	{
    		//FDB record: redirect if a VA customization already exists, otherwise lock it
    		name = Concept.DUPLICATE_THERAPY.toString();
    		
    		DuplicateTherapyDTO recordDTO = dtCatService.getFdbDataByDtcid(Long.parseLong(recordId));
    		DuplicateTherapyDTO customDto = retrieveCustomModelByKey(recordDTO.getDtcid());
    		// An FDB record that already has a VA customization is not locked; the caller is sent
    		// to the VA record so two customizations are not started for one DTCID.
    		if (customDto != null)
    		{
   				lockingResult.setCurrent(false);
				lockingResult.setMessage(findMessage("detail.message.notcurrent"));
				lockingResult.setUrl(customDto.getSelect().getValue());
				return lockingResult;    			
    		}
    	}

    	// The returned message comes from the locking helper and tells the caller whether the edit
    	// lock was obtained.
    	String message = recordLockingHelper.checkEdit(recordType, name, recordId, getUserProfile(req).getUsername());
    	lockingResult.setMessage(message);
    	return lockingResult;
    }
    
    @RequestMapping(value = "cancel/{recordType}/{recordId}", method = RequestMethod.GET)
    public final @ResponseBody String cancelLock(@PathVariable(value = "recordType") final String recordType, @PathVariable(value = "recordId") String recordId,
    		final HttpServletRequest req) 
    {
    	String name = null;
    	
    	if (RecordType.VA.equals(RecordType.fromString(recordType)))
    	{
	        // Must resolve to the same master record id used by lockRecord, otherwise the release
	        // would miss the lock that was taken.
	        DuplicateTherapyDTO stagingDto = dtCatService.getStagingDataByVersionId(Long.parseLong(recordId));
   	        name = Concept.DUPLICATE_THERAPY.toString();
   	        recordId = String.valueOf(stagingDto.getMasterRecordId());
    	}
    	else
    		name = Concept.DUPLICATE_THERAPY.toString();
    	
    	return recordLockingHelper.cancelEdit(recordType, name, recordId, getUserProfile(req).getUsername());
    }
    
    @RequestMapping(value = "extend/{recordType}/{recordId}", method = RequestMethod.GET)
    public final @ResponseBody LockingResult extendLock(@PathVariable(value = "recordType") final String recordType, @PathVariable(value = "recordId") String recordId,
    		final HttpServletRequest req) 
    {
    	LockingResult lockingResult = new LockingResult();
    	String name = null;
    	
    	if (RecordType.VA.equals(RecordType.fromString(recordType)))
    	{
	    	DuplicateTherapyDTO stagingDto = dtCatService.getStagingDataByVersionId(Long.parseLong(recordId));
	        if (!stagingDto.isCurrent())
	        {
				//Record is no longer current, redirect to the current record
				DuplicateTherapyDTO customDto = retrieveCustomModelByKey(stagingDto.getDtcid());
				lockingResult.setCurrent(false);
				lockingResult.setUrl(customDto.getSelect().getValue());
				return lockingResult;
	        }
	        else
	        { 
	        	//URL is a valid VA record, extend the lock on that one
	        	name = Concept.DUPLICATE_THERAPY.toString();
	        	// The lock is extended on the master record id, matching the key used when it was
	        	// taken in lockRecord.
	        	recordId = String.valueOf(stagingDto.getMasterRecordId());
	        }
    	}
    	else
    	{
    		//FDB record, extend the lock on it
    		recordId = String.valueOf(Long.parseLong(recordId));
    		name = Concept.DUPLICATE_THERAPY.toString();
    	}

    	recordLockingHelper.extendLock(recordType, name, recordId, getUserProfile(req).getUsername());
    	// An unchanged LockingResult (current by default) tells the caller the record is still
    	// current and the lock was extended.
    	return lockingResult;
    }



    /**
	 * Saves the Duplicate Therapy Customization record.
	 *
	 * @param profile the current user.
	 * @param dto the object containing the most recent data posted to our controller.
	 * @param action the action being performed.
	 * @param result object for binding errors / messages.
	 * @return the newly created record, or the posted one if creation failed.
	 */
    private DuplicateTherapyDTO save(final UserProfile profile, final DuplicateTherapyDTO dto, final String action, final DuplicateTherapyDTO origDto, final BindingResult result)
            {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("GUI 'Save', received duplicateTherapyDTO object with dtcid: " + dto.getDtcid() + " and custom string: " + dto.getCustomstring());
        }

        List<DuplicateTherapyDTO> models;
        try
        {
            // An approver saving without an assignee becomes the assignee; anyone else with a null
            // or empty assignee gets "UNASSIGNED".
            if (profile.isApprover() && dto.getAssignedTo() == null) {
            	dto.setAssignedTo(profile.getUsername());
            }
            if ((dto.getAssignedTo() == null) || (dto.getAssignedTo().equals(""))) {
            	dto.setAssignedTo("UNASSIGNED");
            }

            dto.setActionBy(profile.getUsername());
            dto.setRequestor(profile.getUsername());

            // The matching models are only logged; the new record is created whatever this
            // returns.
            models = retrieveCustomModels(dto.getDtcid(), dto.getCustomstring(), dto.getCustomdupallowance());
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Got back existing models object: "+models);
            }
            
            // If createNewRecord reports errors through result, its return value is still handed
            // back and the caller re-displays the page with it.
            DuplicateTherapyDTO newRecord = (DuplicateTherapyDTO)dtCatService.createNewRecord(dto, result);

            if(!result.hasErrors())
            {
            	// The action reason is cleared on the new record so it is not carried into the
            	// next action on the page.
            	newRecord.setCurrentActionReason("");
	            addInformationMessage(getInformationalMessageDisplay(action, "", ""));
            }

            return newRecord;
       }
       catch (final CustomizationServiceException cse)
       {
           LOGGER.error("Unable to save duplicate therapy models: ", cse);
           result.addError(new ObjectError("duplicateTherapyDTO",findMessage("us.exception.create")));
       }
       return dto;
    }


	/**
	 * This method is responsible for retrieving the VA Duplicate Therapy staging record for a DTCID.
	 *
	 * @param dtcid id of record to retrieve custom models for.
	 * @return the first staging record found, or null if none exists.
	 */
	private DuplicateTherapyDTO retrieveCustomModelByKey(final long dtcid)	{
        DuplicateTherapyDTO vaMod = null;

        // Only the first staging record for the DTCID is used; callers treat null as "no VA
        // customization exists".
        final List<DuplicateTherapyDTO> vaMods = dtCatService.getStagingData(Long.valueOf(dtcid));

        if(vaMods!=null && vaMods.size()>0) {
            vaMod =vaMods.get(0);
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                    "duplicate therapy record exists for id: "+vaMod.getDtcid());
            }
        }
        // null if the records do not exist
        return vaMod;
    }

	/**
	 * This method is responsible for retrieving the FDB reference record for a DTCID.
	 *
	 * @return reference record for a DTCID.
	 */
    private DuplicateTherapyDTO retrieveFdbReferenceModel(final long dtcid) {
        return dtCatService.getFdbDataByDtcid(dtcid);
    }

    /**
	 * This method is responsible for retrieving a Duplicate Therapy staging record by its version id.
	 *
	 * @param recordId version id of the record to retrieve.
	 * @return the Duplicate Therapy record.
	 */
    private DuplicateTherapyDTO retrieveCustomModelByRecordId(long recordId)
    {
        return dtCatService.getStagingDataByVersionId(recordId);
    }


    /**
     * Perform some basic setup prior to showing the page for the record.
     *
     * @param profile the current user.
     * @param dto the duplicate therapy customization for which this page is being setup.
     * @return ModelAndView for this page.
     */

    private ModelAndView setupForDisplay(final UserProfile profile, final DuplicateTherapyDTO dto)
    {
    	final ModelAndView theModelAndView = new ModelAndView(VIEW);

        final Map<?, ?> fields = getMetadataService().getMetadata(DuplicateTherapyDTO.class).getFieldMap();
        theModelAndView.addObject("duplicateTherapyDTO",dto);
        theModelAndView.addObject("fieldMap",fields);
        theModelAndView.addObject("customDuplicateAllowanceList", terminologyService.getDuplicateAllowances());
        theModelAndView.addObject("userList", getAdminUsers());
        // An empty allowable-actions set is published first so the page always has the attribute,
        // even for read-only or new records.
        theModelAndView.addObject("allowableActions", Collections.emptySet());

        Set allowableActions = Collections.emptySet();

        // Allowable actions are looked up only for an editable record that already has a VA id
        // (non-zero); new records from FDB keep the empty set.
        if (!dto.isReadOnlyRecord() && dto.getFdbCustomDtcatVaId()!=0L) {
            allowableActions = dtCatService.getAllowableActions(dto, profile);
        }
        if (!dto.isReadOnlyRecord()) {
            permissionValidation(profile, allowableActions, theModelAndView, dto.getFdbCustomDtcatVaId());
        }

        final List<?> models=dtCatService.getStagingData(Long.valueOf(dto.getDtcid()));
        // The comment button is considered only for records with no VA id yet, that is when
        // viewing FDB data.
        if(dto.getFdbCustomDtcatVaId() == 0L) {
            showCommentButtonDuplicateTherapy(models, theModelAndView);
        }
        return theModelAndView;
    }

    public final void showCommentButtonDuplicateTherapy(final List<?> models, final ModelAndView mav) {
        boolean show=false;
        // The button is shown when no VA customization exists or the first one found is "Deleted",
        // i.e. when a new customization may be started.
        if(models != null && models.size()>0 )
        {
            final PecsDTO vaDto=(PecsDTO) models.get(0);
            if(vaDto.getStatus().equalsIgnoreCase("Deleted"))
                show = true;
        }
        else
            show = true;
        mav.addObject("showCommentButton", Boolean.valueOf(show));
    }

    /**
	 * This method is responsible for retrieving any existing custom models matching a DTCID, custom string and duplicate allowance.
	 *
	 * @param dtcid id of record to retrieve custom models for.
	 * @return custom models for a Duplicate Therapy record, or null if none exist.
	 */
    private List<DuplicateTherapyDTO> retrieveCustomModels(final long dtcid, final String customString, final long customDupAllowance)
    {
        List<DuplicateTherapyDTO> vaMods = null;

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                "Attempting to retrive any existing custom models for dtcid: "+dtcid + " and custom string" + customString);
        }

        vaMods = dtCatService.getStagingData(Long.valueOf(dtcid), customString, customDupAllowance);

        if(vaMods!=null && vaMods.size()>0) {
            return vaMods;
        }
        return null;
    }

	/**
	 * Once the application context is wired by spring container,
	 * the presence of required properties is enforced.
	 *
	 * @throws Exception if resources does not exist.
	 */
	@Override
	public final void afterPropertiesSet() throws Exception
	{
		// Fails context startup early if the required services were not injected, rather than
		// failing on the first request.
		if (dtCatService == null)
		{
			final String exceptionMsg = findMessage("message.resource.not.set", new Object[]{"dtCatService"});
			throw new Exception(exceptionMsg);
		}
        if (metadataService == null)
        {
            final String exceptionMsg = findMessage("message.resource.not.set", new Object[]{"MetadataService"});
            throw new Exception(exceptionMsg);
        }
	}

	/**
	 * Returns a String, the format of which will be a different message id for each action and status combination.
	 * This String will be used as the key to get the appropriate message when the reponse page is run.
	 *
	 * @param action the action performed
	 * @param status the status after the action
	 * @param origStatus the status of the stored record before the action
	 * @return String which is the message key.
	 */
	private String getInformationalMessageDisplay(final String action, final String status, final String origStatus)
	{
		String msg = "";
		if(action.equals("Modify"))
		{
			msg =  "message.us.information.requestor.submitted";
		}
		else if(action.equals("Approve"))
		{
			msg = "message.us.information.approver.approve";
		}
		else if(action.equals("Delete"))
		{
			msg = "message.us.information.approver.delete";
		}
		else if(action.equals(("Reject")))
		{
			// A Reject message depends on both the resulting status and the status before the
			// action; for example Reject ending in "Approved" from "Reviewed" uses reject6.
			if(status.equals("Approved"))
			{
				if(origStatus.equals("Modified"))
				{
					msg = "message.us.information.approver.reject4";
				}
				else if(origStatus.equals("Reviewed"))
				{
					msg = "message.us.information.approver.reject6";
				}
				else
				{
					msg = "message.us.information.approver.reject2";
				}
			}
			else if(status.equals("Deleted"))
			{
				if(origStatus.equals("Modified"))
				{
					msg = "message.us.information.approver.reject5";
				}
				else
				{
					msg = "message.us.information.approver.reject3";
				}
			}
			else
			{
				msg = "message.us.information.approver.reject";
			}
		}
		else if(action.equals("Submit_as_Reviewed"))
		{
			msg = "message.us.information.approver.submittedAsReviewed";
		}
		else if(action.equals("Submit_for_Delete"))
		{
			msg = "message.us.information.approver.submitfordelete";
		}
		else if(action.equals("Customize"))
		{
			msg =  "message.us.information.requestor.submitted";
		}

		// An unrecognized action yields an empty key.
		return msg;
	}

    public final RecordLockingHelper getRecordLockingHelper() {
        return recordLockingHelper;
    }

    public final void setRecordLockingHelper(RecordLockingHelper recordLockingHelper) {
        this.recordLockingHelper = recordLockingHelper;
    }

    public final void setDtCatService(DuplicateTherapyService dtCatService) {
        this.dtCatService = dtCatService;
    }


	/**
	 * Retrieves the FDB duplicate therapy record for a DTCID.
	 *
	 * @param dtcid id of the record
	 * @return the FDB duplicate therapy record.
	 */
	public final DuplicateTherapyDTO getRecordByDTCID(long dtcid)
	{
    	return dtCatService.getFdbDataByDtcid(dtcid);
	}

}
