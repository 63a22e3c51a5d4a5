/*
 * Serves the page where drug pairs are attached to a VA custom drug-drug interaction, plus the
 * JSON grids and lock calls that page makes. Pairs come either from an FDB form or as every
 * combination of two routed-generic selections. Each save path first checks the interaction's
 * status, then builds DrugPairDTOs and hands them to the drug pair service, which records failures
 * in the same BindingResult. The VA lock on the interaction is cancelled when a save succeeds, and
 * some failure paths extend it instead. The two forms named in @SessionAttributes stay in the HTTP
 * session between requests, so load and save share them.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.web.detail.AjaxMessageResponse;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for customizing the drug pairs for a drug interaction.
 *
 */
@Controller
@RequestMapping("/drugPairCustomization")
@SessionAttributes({ "routedGenericsForm", "fdbDrugPairsForm" })
public class DrugPairCustomizationController extends AbstractDrugPairController implements InitializingBean {
	
	private static final String VIEW = "pecs.drugpaircustomization";
	
	
	// Opens the page for one interaction. The incoming model, which includes any session-held
	// forms, is copied into the view before the inherited helper adds the interaction's display
	// data for the current user.
	@RequestMapping(value="/interaction/{interactionId}", method = RequestMethod.GET)
	public final ModelAndView load(HttpServletRequest request, @PathVariable("interactionId") Long interactionId,
			ModelMap model) {
		ModelAndView mav = new ModelAndView(VIEW);
		mav.addAllObjects(model);
		prepareModelAndViewForDisplay(interactionId, mav, getUserProfile(request));
		return mav;
	}

	
	
	
    /**
     * controller method to save an FDB drug pair.
     * @param request the http servlet request
     * @param fdbDrugPairsForm the FDB drug pairs to customize
     * @param result result of model validation
     * @return response information
     */
    @ResponseBody
    @RequestMapping(value = "/fdbDrugPairs", method = RequestMethod.POST)
    public final AjaxMessageResponse saveFdbDrugPairs(final HttpServletRequest request, @ModelAttribute("fdbDrugPairsForm") final FdbDrugPairsForm fdbDrugPairsForm,
            final BindingResult result) {
        AjaxMessageResponse response = new AjaxMessageResponse();

		// A status error stops the save before any pair is built, so nothing is written and the
		// lock is left as it is.
		validateInteractionStatus(fdbDrugPairsForm.getInteractionId(), result);
				
        if (result.hasErrors()) {
            response.setErrorMessages(convertResultToErrors(result));
            return response;
        }

        UserProfile userProfile = getUserProfile(request);
        List<DrugPairDTO> drugPairs = convertFormToDrugPairs(userProfile, fdbDrugPairsForm);
		
        // The service adds its failures to the same BindingResult, so the second hasErrors check
        // covers both validation and persistence.
        getDrugPairService().createNewRecords(drugPairs, result);

        if (result.hasErrors()) {
            response.setErrorMessages(convertResultToErrors(result));

        } else {
        	// The count is every pair built from the form, so 5 pairs give "Successfully Saved 5
        	// Drug Pairs". On failure the lock is neither cancelled nor extended.
        	String successMessage = "Successfully Saved " + drugPairs.size() + " Drug Pairs" ;
        	response.setSuccessMessage(successMessage);
			
			//now that it's been saved, cancel the lock.
			cancelLock("VA", Long.valueOf(fdbDrugPairsForm.getInteractionId()), request);
        }

        return response;
    }

	
	/**
	 * Controller for retrieving routed generics.
	 * @return json data for the grid display
	 */	
	@SuppressWarnings("unchecked")
	@RequestMapping(value="/routedGenerics", method = RequestMethod.GET)
	public @ResponseBody
	final ItemFileReadStore retrieveRoutedGenerics() {
		// Wraps the service's lightweight routed generic list in an ItemFileReadStore, so the grid
		// reads it as a JSON store.
		return new ItemFileReadStore(getDrugPairService().getRoutedGenericDrugsLite());
	}

	
	
	  /**
     * Service method to save a routed generic drug pair.
     * 
     * @return response information
     */
	@ResponseBody
	@RequestMapping(value="/routedGenerics", method=RequestMethod.POST)
	public final AjaxMessageResponse saveRoutedGenerics(final HttpServletRequest request, @ModelAttribute("routedGenericsForm") final RoutedGenericsForm routedGenericsForm,
            final BindingResult result) {
		AjaxMessageResponse response = new AjaxMessageResponse();
		
		validateInteractionStatus(routedGenericsForm.getInteractionId(), result);
		
        if (result.hasErrors()) {
            response.setErrorMessages(convertResultToErrors(result));
            return response;
        }
		
        final UserProfile userProfile = getUserProfile(request);
        final List<DrugPairDTO> drugPairs = new ArrayList<DrugPairDTO>();
        
        // Builds the cross product of the two selections: 2 first-side ids and 3 second-side ids
        // give 6 pairs. Each pair shares the form's interaction, assignee, action reason and
        // reference text. An empty list on either side yields no pairs.
        for (final Long routedGeneric1Id : routedGenericsForm.getRoutedGeneric1()) {
			for (final Long routedGeneric2Id : routedGenericsForm.getRoutedGeneric2()) {
				drugPairs.add(createNewDrugPair(routedGeneric1Id.longValue(), routedGeneric2Id.longValue(), 
                        routedGenericsForm.getInteractionId(), userProfile, 
                        routedGenericsForm.getAssignedTo(), routedGenericsForm.getCurrentActionReason(), routedGenericsForm.getReferenceText()));
			}
		}
        
        getDrugPairService().createNewRecords(drugPairs, result);
        
        if (result.hasErrors()) {
        	// On failure the lock is first extended, then cancelled if the error count differs
        	// from the number of pairs built. For example, 6 pairs with 2 errors report "Added 4
        	// drug pairs" beside the error messages. With 6 errors out of 6, the lock stays
        	// extended and no success message is set.
        	extendLock("VA", Long.valueOf(routedGenericsForm.getInteractionId()), request);
        	response.setErrorMessages(convertResultToErrors(result));
    		if (drugPairs.size() != result.getErrorCount()) {
    			cancelLock("VA", Long.valueOf(routedGenericsForm.getInteractionId()), request);
    			response.setSuccessMessage("Added " + (drugPairs.size() - result.getErrorCount()) + " drug pairs");
    		}
    		return response;
	        
		}
    	// Full success releases the lock and reports every pair built.
    	cancelLock("VA", Long.valueOf(routedGenericsForm.getInteractionId()), request);
    	response.setSuccessMessage("Added " + drugPairs.size() + " drug pairs");
		return response;
	}

	
	
	

	
	  /**
     * Service method to perform an action on a list of drug pairs. 
     * 
     * @param request the http servlet request
     * @param modelMap the model map
     * @param drugPairModificationForm the DrugPairModificationForm instance
     * @param result the Spring validation results
     * @param selectedAction the action requested by the user
     * @return response information
     */
    @ResponseBody
    @RequestMapping(value = "/save/modifyDrugPairs", method = RequestMethod.POST)
    public final AjaxMessageResponse performAction(final HttpServletRequest request, ModelMap modelMap, 
            @ModelAttribute DrugPairModificationForm drugPairModificationForm, final BindingResult result, 
            @RequestParam("wizardButton") final String selectedAction) {
    	AjaxMessageResponse response = new AjaxMessageResponse();
    	// The button label is passed through formatAction before use. Actions that
    	// isRejectOrDeleteAction accepts skip the interaction status check, so only the other
    	// actions can be stopped by it.
    	final String action = formatAction(selectedAction);
    	
    	if (!isRejectOrDeleteAction(action)) {
    		validateInteractionStatus(drugPairModificationForm.getInteractionId(), result);
    	}
        
        if (result.hasErrors()) {
            response.setErrorMessages(convertResultToErrors(result));
            return response;
        }

        String newStatus = null;
        
        // The severity level code of the VA interaction is passed, with the user and the action,
        // to populateModifiableDrugPairs, which builds the pairs the action is applied to.
        final DrugDrugInteractionVa ddi = getDrugDrugInteractionService().getDDIByInteractionId(drugPairModificationForm.getInteractionId());
        String severityLevelCode = ddi.getSeverityLevel().getCode();
        final List<DrugPairDTO> drugPairs = populateModifiableDrugPairs(drugPairModificationForm, getUserProfile(request), severityLevelCode, action);
       
		// Success cancels the lock and reports how many pairs were built. Any error extends the
		// lock instead and returns the messages.
		getDrugPairService().applyAction(action, drugPairs, result);

        if (!result.hasErrors()) {
        	String successMessage = "Successfully Saved " + drugPairs.size() + " Drug Pairs";
        	response.setSuccessMessage(successMessage);
			
        	cancelLock("VA", Long.valueOf(drugPairModificationForm.getInteractionId()), request);
   
        } else {
        	response.setErrorMessages(convertResultToErrors(result));
        	extendLock("VA", Long.valueOf(drugPairModificationForm.getInteractionId()), request);
        }

        return response;
    }
    

	// Lock endpoints for the page's script. Each resolves the current user and delegates to the
	// inherited overload of the same name with the given record type and id.
	@RequestMapping(value="/edit/{recordType}/{recordId}", method=RequestMethod.GET)
	public @ResponseBody final LockingResult lockRecord(@PathVariable("recordType") String recordType, 
			@PathVariable("recordId") Long recordId, HttpServletRequest request) {
		return lockRecord(recordType, recordId, getUserProfile(request));
	}
	
	
	@RequestMapping(value="/cancel/{recordType}/{recordId}", method=RequestMethod.GET)
	public @ResponseBody final String cancelLock(@PathVariable("recordType") String recordType, 
			@PathVariable("recordId") Long recordId, HttpServletRequest request) {

		return cancelLock(recordType, recordId, getUserProfile(request));
	}
	
	@RequestMapping(value="/extend/{recordType}/{recordId}", method=RequestMethod.GET)
	public @ResponseBody final String extendLock(@PathVariable("recordType") String recordType, 
			@PathVariable("recordId") Long recordId, HttpServletRequest request) {
		// The response body is always an empty string.
		extendLock(recordType, recordId, getUserProfile(request));
		return "";
	}
	
	/**
	 * Controller for retrieving FDB drug pairs.
	 *   
	 * @return json data for the grid display
	 */	
	@RequestMapping(value="/FDB/drugpairs/{interactionId}", method = RequestMethod.GET)
    public @ResponseBody final List<DrugPairsGridBean> retrieveFDBDrugPairs(@PathVariable("interactionId") Long interactionId, @RequestParam("json") final String json) {
		// Finds the staging VA interaction for this id, then loads the filtered FDB pairs for that
		// interaction's FDB id. Each pair is turned into a grid bean holding the interaction id,
		// both routed generic ids and their descriptions.
		final DrugDrugInteractionDTO ddi = getDrugDrugInteractionService().getStagingByInteractionId(interactionId);
		List<DrugPairDTO> fdbDrugPairs = getDrugPairService().getFilteredFdbData(ddi.getFdbId());
		final List<DrugPairsGridBean> drugPairs = new ArrayList<DrugPairsGridBean>();
		
        for (DrugPairDTO fdbDrugPair : fdbDrugPairs) {
        	drugPairs.add(new DrugPairsGridBean(fdbDrugPair.getInteractionid().longValue(), fdbDrugPair.getRtgenid1().longValue(), 
        			fdbDrugPair.getRtgenid2().longValue(), fdbDrugPair.getRtgenid1Desc(), fdbDrugPair.getRtgenid2Desc()));
        }
        
        // The sort order comes from the json request parameter, which FdbDrugPairSortSupport
        // applies.
        FdbDrugPairSortSupport sorter = new FdbDrugPairSortSupport(drugPairs, json);
        
		return sorter.sort();	
	}
			
	/**
	 * Controller method for retrieving VA Drug Pairs.
	 * 
	 * @param interactionId the drug interaction to which to associate the drug pairs.
	 * @param request the http servlet request
	 * @return json data for the grid display
	 */
	@RequestMapping(value = "/VA/drugpairs/{interactionId}", method = RequestMethod.GET)
	public @ResponseBody final List<DrugPairDTO> retrieveVADrugPairs(@PathVariable("interactionId") Long interactionId,  
	        @RequestParam("json") final String json, final HttpServletRequest request, final HttpServletResponse response) {
	    
	    final List<DrugPairDTO> drugPairs = getDrugPairService().getDrugPairsForInteraction(interactionId, getUserProfile(request));
	    // Every pair is returned in one response, and Content-Range describes the whole range, so
	    // 25 pairs give "items 0-24/25".
	    response.setHeader("Content-Range", "items 0-" + (drugPairs.size() - 1) + "/" + drugPairs.size());
	    return drugPairs;
	}


}
