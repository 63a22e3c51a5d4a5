/*
 * Spring MVC controller for the drug-drug interaction detail page under /drugdrug. A record is
 * addressed by type (FDB or VA) and id. Display gathers the record plus any VA custom records
 * filed under its FDB id or its reverse id. Saving creates a VA record from an FDB one, or applies
 * a named action to a VA one, then releases the edit lock and redirects to the VA page. The lock
 * endpoints turn a VA id into its master record id before calling RecordLockingHelper.
 * populateModel fills the shared reference lists, permissions and comment-button flag that every
 * rendered form needs.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.RecordType;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;
import gov.va.med.pharmacy.pecs.web.detail.RecordLockingHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * <p>
 * The Class InteractionController.
 */
@Controller
@RequestMapping(value = {"/drugdrug"})
public final class InteractionController extends AbstractController {

	/** The Constant LOGGER. */
	private static final Log LOGGER = LogFactory.getLog(InteractionController.class);
	
	/** The Constant SELECT UNASSIGNED. */
	private static final String SELECT_UNASSIGNED = "UNASSIGNED";
	
	/** The Constant INTERACTION_VIEW. */
	private static final String INTERACTION_VIEW = "pecs.drugdrug.interaction.page";

	/** The ddi service. */
	@Resource
	private DrugDrugInteractionService ddiService = null;

	/** The drug pair service. */
	@Resource 
	private DrugPairService drugPairService;

	/** The terminology service. */
	@Resource 
	private TerminologyService terminologyService;
	
	/** The monograph service. */
	@Resource 
	private MonographService monographService;
	
	// Handles edit locks for the lock, cancel and extend endpoints; VA locks are keyed by master
	// record id, FDB locks by the FDB id.
	@Resource
	private RecordLockingHelper recordLockingHelper;

    /**
     * Display interaction.
     *
     * @param interactionId the interaction id
     * @param request the request
     * @param response the response
     * @return the model and view
     */
    @RequestMapping(value = "/interactionid/{interactionId}", method = RequestMethod.GET )
    public ModelAndView displayInteractionById(
    		@PathVariable("interactionId") String interactionId,
    		HttpServletRequest request, HttpServletResponse response) {
    	
		// Resolves a staging interaction id to its VA id and redirects, so this page is always
		// rendered by the VA display route.
		ModelAndView mv = new ModelAndView();
		 
		// The path value must be numeric, or Long.parseLong throws NumberFormatException.
		DrugDrugInteractionDTO dto = ddiService.getStagingByInteractionId( Long.parseLong( interactionId ) );
		// The URL is built from context and servlet path; e.g. context "/pecs", servlet "/app", VA
		// id 42 gives "/pecs/app/drugdrug/interaction/VA/42".
		String redirect = request.getContextPath() + request.getServletPath()
            			+ "/drugdrug/interaction/VA/"+dto.getDdiminteractionVaId();
    	// Not context-relative because the context path is already prepended; the last flag keeps
    	// model attributes out of the query string.
    	RedirectView redv = new RedirectView( redirect, false, false, false );
		mv.setView( redv );
    	return mv;
    }
    
    /**
     * Display interaction.
     *
     * @param recordId the record id
     * @param request the request
     * @return the model and view
     */
    @SuppressWarnings("unchecked")
	@RequestMapping(value = "/interaction/{recordType}/{recordId}", method = RequestMethod.GET)
    public ModelAndView displayInteraction(@PathVariable("recordId") String recordId,
    		@PathVariable("recordType") String recordType,
    		HttpServletRequest request) {
		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug( "Received from ActionContext - recordid: " + recordId );
		}
		DrugDrugInteractionDTO dto = null;
		String fdbId = "";
		String reverseFdbId = "";
		// Only FDB and VA are handled. Any other type leaves fdbId empty, so the Long.parseLong
		// lookup below throws.
		if( RecordType.FDB == RecordType.fromString(recordType) ){
			fdbId = recordId;
			// The reverse id is 32000 minus the id, e.g. recordId 12345 gives 19655; both
			// directions are scanned below for custom records.
			reverseFdbId = Long.toString(32000 - Long.valueOf( recordId ) );
	    	dto = getDdiService().findFdbById( Long.valueOf(recordId ) );
		}
	    if( RecordType.VA == RecordType.fromString(recordType) ){
			// For a VA record both FDB ids come from its staging data rather than the path.
			dto = getDdiService().getStagingData( Long.valueOf(recordId));
			fdbId = Long.toString(dto.getFdbId());
			reverseFdbId = Long.toString(dto.getReverseFdbId());
	
			// Drug pair status counts for this interaction are turned by DDIMessageHelper into
			// information messages shown on the page.
			Map countMap = drugPairService.getDrugPairsStatusCountsByInteractionId( Long.valueOf(dto.getInteractionid()) );
			List<String> msgs = DDIMessageHelper.getDrugPairMessages( dto, countMap );
			Iterator<String> iterator = msgs.iterator();
			while( iterator.hasNext() ){
				String msg = iterator.next();
				this.addInformationMessage( msg );
			}
	    }
		List<DrugDrugInteractionDTO> results = ddiService.getStagingByFdbId( Long.parseLong(fdbId) );
		Map<String, DrugDrugInteractionDTO> customizationMap = new HashMap<String, DrugDrugInteractionDTO>();
		boolean customizationsExist = false;
		int customizationCount = 0;
		if(results != null && results.size() > 0 ){
			for( DrugDrugInteractionDTO d : results){
				// A result whose interaction id equals the FDB id is the FDB record itself; every
				// other result counts as a VA customization, keyed by its own interaction id.
				if( !fdbId.equals( Long.toString( d.getInteractionid()) ) ){
					customizationCount++;
					customizationsExist = true;
					customizationMap.put( Long.toString( d.getInteractionid()), d );
				}
			}
			// The FDB record is added under its own id only when at least one staging row was
			// found.
			customizationMap.put( fdbId, getDdiService().findFdbById( Long.valueOf(fdbId) )); 
		}

		// The same scan is run for the reverse direction. No FDB entry is added for the reverse
		// id, and customizationCount keeps counting across both scans.
		results = ddiService.getStagingByFdbId( Long.valueOf(reverseFdbId) );
		if(results != null && results.size() > 0 ){
			for( DrugDrugInteractionDTO d : results){
				if( !reverseFdbId.equals( Long.toString( d.getInteractionid()) ) ){
					customizationCount++;
					customizationsExist = true;
					customizationMap.put( Long.toString( d.getInteractionid()), d );
				}
			}
		}
	
		if( customizationsExist ){
			if( RecordType.FDB == RecordType.fromString(recordType) ){
				this.addInformationMessage( "Following VA custom record(s) already exist for this FDB Drug-Drug Interaction." );
			}
			if( RecordType.VA == RecordType.fromString(recordType) ){
				// Shown only when the viewed VA record is not the FDB id and more than one
				// customization was counted across both scans.
				if( !fdbId.equals( Long.toString( dto.getInteractionid()) ) && customizationCount > 1 ){
					this.addInformationMessage( "Following additional VA custom record(s) exist for the corresponding FDB Drug-Drug Interaction." );
				}
			}
		}
		
		// populateModel reads isCurrent and the VA id from the DTO, so a null is replaced by an
		// empty DTO.
		if( dto == null ){
			dto = new DrugDrugInteractionDTO();
		}
		// Field metadata for the view, keyed by field name.
		Map map = ddiService.getMetadata().getFieldMap();
		ModelAndView mv = new ModelAndView( INTERACTION_VIEW );
		mv.addObject( "customizationList", customizationMap );
	    mv.addObject("fdb", dto);
		mv.addObject( "fieldMap", map );
		
		this.populateModel( request, dto, mv );

		return mv;
    }

    /**
     * Save interaction.
     *
     * @param recordId the record id
     * @param recordType the record type
     * @param request the request
     * @param dto the dto
     * @param result the result
     * @return the model and view
     * @throws IOException 
     */
    @SuppressWarnings("unchecked")
	@RequestMapping(value = "/interaction/{recordType}/{recordId}", method = RequestMethod.POST)
    public ModelAndView saveInteraction(@PathVariable("recordId") String recordId,
    		@PathVariable("recordType") String recordType,
    		HttpServletRequest request,
        	@ModelAttribute("fdb") DrugDrugInteractionDTO dto,
        	BindingResult result) throws IOException {
    	
    	ModelAndView mv = new ModelAndView();
		// The acting user is recorded on the DTO before the service creates or updates it.
		dto.setActionUser( this.getUserProfile( request ) );
    	// The button label becomes an action key, e.g. "Save As New" turns into "Save_As_New",
    	// then "Save_as_New".
    	String action = request.getParameter( "action" ).replace(' ', '_').replace( "_As_", "_as_" ).replace( "_For_", "_for_" );
    	// A blank assignee is stored as the UNASSIGNED marker.
    	if( dto.getAssignedTo() == null || "".equals( dto.getAssignedTo() ) ){
    		dto.setAssignedTo( SELECT_UNASSIGNED );
    	}
		DrugDrugInteractionDTO updated = null;
		DrugDrugInteractionDTO original = null;
    	
		// FDB records are never edited in place: the interaction id is cleared to 0 so the service
		// creates a new VA record, and the FDB original is kept for message comparison.
		if( RecordType.FDB == RecordType.fromString(recordType) ){
			dto.setInteractionid( 0L );
			updated = (DrugDrugInteractionDTO) ddiService.createNewRecord( dto, result );
			original = ddiService.findFdbById( Long.parseLong( recordId ) );
		} else {
			// For VA records the action key picks the change applied; the original staging data is
			// reloaded for comparison.
			updated = (DrugDrugInteractionDTO) ddiService.applyAction( action, dto, result );
			original = ddiService.getStagingData( Long.valueOf( recordId ) );
		}
		Map fieldMap = ddiService.getMetadata().getFieldMap();
		mv.addObject( "fieldMap", fieldMap );
		this.populateModel( request, updated, mv );

		// Counts are looked up for the created or updated record; on the FDB path the submitted
		// interaction id was set to 0 above.
		Map countMap = 
				this.drugPairService.getDrugPairsStatusCountsByInteractionId( Long.valueOf( updated.getInteractionid() ) );
		// Messages come from comparing the updated record with the original under the action key
		// and drug pair counts; they are message keys resolved through findMessage below.
		List<String> messages = DDIMessageHelper.getMessages( updated, original, action, countMap );

		// The duplicate warning is added before the error check, so it also appears when the form
		// is re-shown with errors.
		if( updated.isDuplicate() ){
			this.addWarningMessage( "message.duplicate.ddi.on.modify", new Object[]{updated.getDescription1(), updated.getSeveritylevelcode()} );
		}
	 	// On validation errors the submitted DTO is re-rendered on the same view; the lock is kept
	 	// and no redirect happens.
	 	if ( result.hasErrors() ) {
	 		mv.addObject( "fdb", dto );
            mv.setViewName( INTERACTION_VIEW );
            return mv;
        }
	 	
		for( String s: messages ){
			this.addInformationMessage( findMessage( s ) );
		}
		
		// Releases the edit lock only after a successful save; a VA record is unlocked by its path
		// id, an FDB record by the FDB id of the saved record.
		if(RecordType.VA.equals( RecordType.fromString(recordType) )){
			this.cancelLock(recordType, recordId, request);
		}else{
			this.cancelLock(recordType, String.valueOf( updated.getFdbId() ), request);
		}

		// Redirects to the VA page of the saved record, built like the redirect in
		// displayInteractionById.
		String redirect = request.getContextPath() + request.getServletPath()
        			+ "/drugdrug/interaction/VA/"+updated.getDdiminteractionVaId();
		RedirectView redv = new RedirectView( redirect, false, false, false );
		mv.setView( redv );
	 	return mv;
    }

	@RequestMapping(value = "interaction/edit/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public LockingResult lockRecord(
			@PathVariable("recordType") String recordType,
			@PathVariable("recordId") String recordId,
			HttpServletRequest request
	){
		// Returns JSON; an empty LockingResult means a lock check was made and its message, if
		// any, comes from RecordLockingHelper.
		DrugDrugInteractionDTO dto = null;
		String message = null;
		LockingResult result = new LockingResult();
		if( RecordType.VA.equals( RecordType.fromString(recordType) ) ){
			dto = ddiService.getStagingData( Long.parseLong( recordId ) );
			// A VA record that is no longer current is not locked; the caller gets a not-current
			// message and the URL of the current record instead.
			if( !dto.isCurrent() ){
				message = findMessage( "detail.message.notcurrent" );
				result.setMessage( message );
				dto = ddiService.getStagingByInteractionId( dto.getInteractionid() );
				result.setCurrent( false );
				result.setUrl( dto.getSelect().getValue() );
				return result;
			}
			// VA locks are taken on the master record id, so every version of a record shares one
			// lock.
			recordId = String.valueOf( dto.getMasterRecordId() );
		}

		// checkEdit is keyed by record type, concept, id and username; its message tells the
		// caller whether editing may proceed.
		message = recordLockingHelper.checkEdit( recordType,Concept.DRUG_DRUG_INTERACTION.toString(),recordId,this.getUserProfile( request ).getUsername() );
		result.setMessage( message );
		return result;
	}

	@RequestMapping(value = "interaction/cancel/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public String cancelLock(
			@PathVariable("recordType") String recordType,
			@PathVariable("recordId") String recordId,
			HttpServletRequest request
	){
		// Also called by saveInteraction after a save; the string returned by cancelEdit is the
		// response body.
		DrugDrugInteractionDTO dto = null;
		if( RecordType.VA.equals(RecordType.fromString(recordType)) ){
			dto = ddiService.getStagingData( Long.valueOf( recordId ) );
			// Maps a VA id to its master record id, matching the key used when the lock was taken.
			recordId = String.valueOf( dto.getMasterRecordId() );
		}

		return recordLockingHelper.cancelEdit( recordType,Concept.DRUG_DRUG_INTERACTION.toString(),recordId,this.getUserProfile( request ).getUsername() );
	}

	@RequestMapping(value = "interaction/extend/{recordType}/{recordId}", method = RequestMethod.GET)
	@ResponseBody
	public LockingResult extendLock(
			@PathVariable("recordType") String recordType,
			@PathVariable("recordId") String recordId,
			HttpServletRequest request
	){
		DrugDrugInteractionDTO dto = null;
		// As in lockRecord, a not-current VA record returns its current record's URL with current
		// set to false and the lock is left alone.
		LockingResult result = new LockingResult();
		if( RecordType.VA.equals(RecordType.fromString(recordType)) ){
			dto = ddiService.getStagingData( Long.parseLong( recordId ) );
			if( !dto.isCurrent() ){
				dto = ddiService.getStagingByInteractionId( dto.getInteractionid() );
				result.setCurrent( false );
				result.setUrl( dto.getSelect().getValue() );
				return result;
			}
			recordId = String.valueOf( dto.getMasterRecordId() );
		} else {
			dto = ddiService.findFdbById( Long.parseLong(recordId) );
		}
		// Extends the lock held by the current user, keyed by master record id for VA and the path
		// id otherwise.
		recordLockingHelper.extendLock( recordType,Concept.DRUG_DRUG_INTERACTION.toString(),recordId,this.getUserProfile( request ).getUsername() );
		return result;
	}

    /**
     * Display interaction history.
     *
     * @param recordId the record id
     * @param recordType the record type
     * @param request the request
     * @return the model and view
     */
    @RequestMapping(value = "/interaction/history/{recordType}/{recordId}", method = RequestMethod.GET)
    public ModelAndView displayInteractionHistory(
    		@PathVariable("recordId") String recordId,
    		@PathVariable("recordType") String recordType,
    		HttpServletRequest request) {

    	// The model keys feed the XLSX history viewer: column metadata, history rows for the id,
    	// and the file name.
    	Map<String, Object> model = new HashMap<String,Object>();
    	
    	model.put( "metadataKey", Concept.DRUG_DRUG_INTERACTION );
    	model.put( "dataKey", ddiService.findReportHistoryData( Long.valueOf(recordId) ) );
    	// The file name is the concept name plus "_HISTORY_REPORT".
    	model.put( "excelFileNameKey", Concept.DRUG_DRUG_INTERACTION+"_HISTORY_REPORT");
    	
    	return new ModelAndView("reportHistoryXLSXViewer", model);
    }

    /**
     * Populate model.
     *
     * @param request the request
     * @param inInteraction the in interaction
     * @param mv the model and view
     */
    @SuppressWarnings("unchecked")
	private void populateModel( HttpServletRequest request, DrugDrugInteractionDTO inInteraction, ModelAndView mv ) {
    	
    	// Each row gives description options. For a row {"X","Y"}, the label is "Y - X" and the
    	// value is "X - Y".
    	List<Object[]> results = ddiService.getInteractionDescriptions();
    	// Each option pairs a display label with the submitted value in reversed order, as in the
    	// comment above.
    	List<LabelValue> options = new ArrayList<LabelValue>();

    	for( Object[] row : results){
    		options.add( new LabelValue( row[1].toString() + " - " + row[0].toString(), row[0].toString() + " - " + row[1].toString() ) );
    	}
    	
    	mv.addObject( "descriptions", options );

    	// The following lists supply the form's reference value choices from terminology and
    	// monograph services.
    	mv.addObject( "severityLevels", terminologyService.getSeverityLevels() );
    	mv.addObject( "clinicalEffects", terminologyService.getClinicalEffects() );
    	mv.addObject( "monographs", monographService.getAllActiveMonographs() );
    	
    	mv.addObject( "interactions", terminologyService.getEvaluationOfDrugInteractions() );

    	mv.addObject( "onsets", terminologyService.getDrugInteractionFactOnsets() );
    	mv.addObject( "factSeverities", terminologyService.getDrugInteractionFactSeverities() );
    	mv.addObject( "factDocumentation", terminologyService.getDrugInteractionFactDocumentation() );
    	
    	mv.addObject( "microSeverities", terminologyService.getMicromedexSeverities() );
    	mv.addObject( "microOnsets", terminologyService.getMicromedexOnsets() );
    	mv.addObject( "microSubstantions", terminologyService.getMicromedexSubstantiations() );
    	mv.addObject( "medilineHits", terminologyService.getMedlineHits() );
    	mv.addObject( "packageInserts", terminologyService.getPackageInserts() );
    	
    	mv.addObject("pbmCriteria", terminologyService.getPBMCriteria());
    	mv.addObject("interactionSources", terminologyService.getInteractionSources());
    	mv.addObject("interactionTypes", terminologyService.getInteractionTypes());
    	mv.addObject("interactionFacts", terminologyService.getDrugInteractionFacts());
    	
    	mv.addObject("aidsGuidelines", terminologyService.getAIDSGuidelines());
    	
    	mv.addObject("levelOfEvidence", terminologyService.getLevelOfEvidence());
    	
    	// Administrative users are offered as assignees.
    	mv.addObject("users", this.getAdminUsers());
    	
		UserProfile user = this.getUserProfile( request );
		// No actions are allowed unless the record is current; FDB records, with VA id 0, also
		// keep the empty set.
		Set allowableActions = Collections.emptySet();
    	if( inInteraction.isCurrent() ){
    		if( inInteraction.getDdiminteractionVaId() != 0 ){
    			allowableActions = ddiService.getAllowableActions( inInteraction, this.getUserProfile( request ) );
    		}

    		// Permission checks run for every current record, even with an empty action set, so
    		// view flags are set for FDB records too.
    		this.permissionValidation( user, allowableActions, mv, inInteraction.getDdiminteractionVaId() );
    	}
    	// The comment button depends on the record and any active VA customizations of either
    	// direction.
    	mv.addObject( "showCommentButton", shouldCommentButtonBeShown(inInteraction) );
    }
    
    // Shown only for a record with VA id 0 when no non-deleted custom record exists under its FDB
    // id or reverse id; the reverse id is checked first.
    public boolean shouldCommentButtonBeShown(DrugDrugInteractionDTO inInteraction){
    	if(doesActiveCustomizedVAExist(inInteraction.getReverseFdbId())){
    		return false;
    	}
    	
    	if(doesActiveCustomizedVAExist(inInteraction.getFdbId())){
    		return false;
    	}
    	
    	if(inInteraction.getDdiminteractionVaId() != 0){
    		return false;
    	}
    	
    	return true;
    }
    
    // Returns true as soon as one staging record for the id has a status other than "Deleted" (any
    // case); null or empty results give false.
    public boolean doesActiveCustomizedVAExist(Long fdbId){
    	List<DrugDrugInteractionDTO> results = getDdiService().getStagingByFdbId(fdbId);
    	
    	if(results == null || results.size() <= 0) return false;
    	
    	for(DrugDrugInteractionDTO dto: results){
    		if(!dto.getStatus().equalsIgnoreCase("Deleted")){
    			return true;
    		}
    	}
    	
    	return false;
    }

	/**
	 * Sets the ddi service.
	 *
	 * @param dds the new ddi service
	 */
	public void setDdiService(DrugDrugInteractionService dds) {
        // Setter for tests or manual wiring; otherwise the field is injected by @Resource.
        this.ddiService = dds;
    }

    /**
     * Gets the ddi service.
     *
     * @return the ddi service
     */
    public DrugDrugInteractionService getDdiService() {
        return ddiService;
    }

	/**
	 * Sets the terminology service.
	 *
	 * @param terminologyService the new terminology service
	 */
	public void setTerminologyService( TerminologyService terminologyService ) {
		this.terminologyService = terminologyService;
	}

	/**
	 * Gets the terminology service.
	 *
	 * @return the terminology service
	 */
	public TerminologyService getTerminologyService() {
		return terminologyService;
	}

	public void setMonographService(MonographService monographService) {
		this.monographService = monographService;
	}

	public MonographService getMonographService() {
		return monographService;
	}
	
    @RequestMapping(value = "/blank", method = RequestMethod.GET )
    public ModelAndView displayBlank(HttpServletRequest request, HttpServletResponse response,
        	@ModelAttribute("fdb") DrugDrugInteractionDTO dto,
        	BindingResult result) throws IOException {
    	
		// Prepares an empty form for a new VA record: interaction id 0 and the current user as
		// actor, with the same reference lists as the detail page.
		Map map = ddiService.getMetadata().getFieldMap();
		ModelAndView mv = new ModelAndView( INTERACTION_VIEW );
		dto.setActionUser( this.getUserProfile( request ) );
		dto.setActionBy( this.getUserProfile( request ).getUsername() );
		dto.setInteractionid( 0L );
	    mv.addObject("fdb", dto);
		mv.addObject( "fieldMap", map );
		
		this.populateModel( request, dto, mv );

		return mv;
    }
    
    @RequestMapping(value = "/blank", method = RequestMethod.POST )
    public ModelAndView displayBlankSubmitted(HttpServletRequest request, HttpServletResponse response,
        	@ModelAttribute("fdb") DrugDrugInteractionDTO dto,
        	BindingResult result) throws IOException {
    	
    	// Defaults mirror saveInteraction: blank assignee becomes UNASSIGNED and interaction id 0
    	// so createNewRecord makes a new record.
    	if( dto == null ){
    		dto = new DrugDrugInteractionDTO();
    	}
    	if( dto.getAssignedTo() == null || "".equals( dto.getAssignedTo() ) ){
    		dto.setAssignedTo( SELECT_UNASSIGNED );
    	}
    	
		Map map = ddiService.getMetadata().getFieldMap();
		ModelAndView mv = new ModelAndView( INTERACTION_VIEW );
		dto.setActionUser( this.getUserProfile( request ) );
		dto.setActionBy( this.getUserProfile( request ).getUsername() );
		dto.setInteractionid( 0L );
	    mv.addObject("fdb", dto);
		mv.addObject( "fieldMap", map );
		
		DrugDrugInteractionDTO updated = null;
		
		// populateModel runs on the created record before the error check, so an error view still
		// has all reference lists.
		updated = (DrugDrugInteractionDTO) ddiService.createNewRecord( dto, result );

		this.populateModel( request, updated, mv );

	 	// On errors the submitted DTO, already bound as "fdb", is re-shown on the interaction
	 	// view.
	 	if ( result.hasErrors() ) {
            return mv;
	 	}
 
		// Messages use the fixed action "Customize" and no drug pair counts, and are added as
		// returned, without a findMessage lookup.
		List<String> messages = DDIMessageHelper.getMessages( updated, dto, "Customize", Collections.emptyMap() );

		for( String s: messages ){
			this.addInformationMessage( s );
		}
		
	 	// Unlike the other redirects this one is context-relative and uses a relative path to the
	 	// new record's VA page.
	 	RedirectView redv = new RedirectView( "interaction/VA/" + updated.getDdiminteractionVaId(), true, false, false );
	 	mv.setView( redv );
	 	return mv;
    }

	public RecordLockingHelper getRecordLockingHelper() {
		return recordLockingHelper;
	}

	public void setRecordLockingHelper(RecordLockingHelper recordLockingHelper) {
		this.recordLockingHelper = recordLockingHelper;
	}
}
