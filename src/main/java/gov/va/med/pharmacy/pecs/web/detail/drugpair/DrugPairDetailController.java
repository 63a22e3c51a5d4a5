/*
 * Builds the detail pages for a single drug pair: one for an FDB pair and one for a VA custom
 * pair. The FDB page parses a composite key, loads the FDB pair and any custom pairs made from it,
 * and fills the page's information messages to explain where the pair was or can be customized.
 * The VA page loads the custom pair by id and adds dropdown lists, field metadata and the actions
 * the user may take. Each page ends in a setup helper that puts the DTO, the field map and the
 * action set into the model.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import gov.va.med.pharmacy.pecs.domain.impl.fdb.RoutedGenericFdbLite;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.exception.ValidationException;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.detail.drugdrug.LabelValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the FDB and VA custom drug pair detail pages.
 *
 */
@Controller
@RequestMapping("/drugPairDetail")
public final class DrugPairDetailController extends AbstractController {
	private static final Log LOGGER = LogFactory.getLog(DrugPairDetailController.class);
	private static final String VIEW = "pecs.drugpairdetail.page";
	private static final String FDB_VIEW = "pecs.fdbdrugpairdetail.page";
	

    @Resource
    private DrugPairService drugPairService;
    
    @Resource
   private DrugDrugInteractionService ddiService;
    
    @Resource
    private MetadataService metadataService;
    
    
    
    /**
     * Controller method for displaying the drug pair page for FDB data.
     * 
     * @param recordId the record id
     * @param request the http servlet request
     * @param response the http servlet response
     * @return the ModelAndView instance
     */
    @RequestMapping(value="/FDB/{recordId}", method=RequestMethod.GET)
    public ModelAndView displayDrugPair(@PathVariable("recordId") String recordId, 
            HttpServletRequest request, HttpServletResponse response) {
        final ModelAndView view = new ModelAndView(FDB_VIEW);
       
        // The record id has the form "interactionId|routedGenericId1|routedGenericId2", for
        // example "123|45|67". DrugPairKeyHelper splits it on "|" and throws
        // IllegalArgumentException when fewer than three parts are present.
        DrugPairKeyHelper keyHelper = new DrugPairKeyHelper(recordId);
		Long interactionId = keyHelper.getInteractionId();

		DrugPairDTO fdb = (DrugPairDTO) getDrugPairService().getFdbData(interactionId, 
                keyHelper.getRoutedGenericId1(), keyHelper.getRoutedGenericId2());
		
        // The custom pairs the service finds for these two routed generics and this FDB
        // interaction decide which branch of messages is shown.
        List<DrugPairDTO> drugPairInSystem = getDrugPairService().findDrugPairsForFDBInteraction(keyHelper.getRoutedGenericId1(), 
                keyHelper.getRoutedGenericId2(), interactionId);
        
		//if the list is greater than 0, then it means there is a drug pair customized.
		if (drugPairInSystem.size() > 0) {
			// Each rejected or deleted custom pair gets its own message first. Then the last pair
			// that is neither gets one more, so at most one such pair is reported, followed by the
			// general note.
			determineMessagesForDeletedOrRejectedDrugPairs(drugPairInSystem);
			
			DrugPairDTO activeCustomDrugPair = determineActiveCustomDrugPair(drugPairInSystem);
			
			//if this is true, then there is an active drug pair on a different drug interaction.
			if (activeCustomDrugPair != null) {
				addMessageDPOnOtherDDI(activeCustomDrugPair);
			}
			
			addMessageDPPreviouslyCustomized();
		}
		
		else {
			// With no custom pair, the VA staging interactions for this FDB interaction id decide
			// the message. If any exist, they are listed with links. If none exist, the user is
			// told to customize the interaction first, and the view gets recordIdAll and
			// useOpenButtons for the Open button.
			List<DrugDrugInteractionDTO> drugInteractionDTOs = ddiService.getStagingByFdbId(interactionId);
			
			if (drugInteractionDTOs != null && drugInteractionDTOs.size() > 0) {
				addMessageDPNeverCustomized(drugInteractionDTOs);
			}
			
			if (drugInteractionDTOs == null || drugInteractionDTOs.size() <= 0) {
				addMessageDDINeverCustomized(interactionId, fdb);
				view.addObject("recordIdAll", recordId);
				view.addObject("useOpenButtons", Boolean.valueOf(true));
			}
		}

		setupFDBForDisplay(request, fdb, view);
		
        return view;
    }
    
    /**
     * Scans the whole list and keeps the last pair whose status is neither "Rejected" nor
     * "Deleted". With statuses Rejected, X and Y it returns the Y pair; it returns null when the
     * list is empty or every pair is rejected or deleted.
     */
    private DrugPairDTO determineActiveCustomDrugPair(List<DrugPairDTO> drugPairInSystem) {
    	DrugPairDTO result = null;
    	
    	for (DrugPairDTO drugPair: drugPairInSystem) {
    		if (!drugPair.getStatus().equals("Rejected") && !drugPair.getStatus().equals("Deleted")) {
    			result = drugPair;
    		}
    	}
    	
    	return result;
    }

    

	  /**
     * Determines messages for deleted or rejected drug pairs.
     * @param drugPairInSystem
     */
	private void determineMessagesForDeletedOrRejectedDrugPairs(
			List<DrugPairDTO> drugPairInSystem) {
		for (DrugPairDTO drugPairDTO: drugPairInSystem) {
			if (drugPairDTO.getStatus().equals("Rejected") 
					|| drugPairDTO.getStatus().equals("Deleted")) {
				addMessageDPOnOtherDDI(drugPairDTO);
			}
		}
	}
    
    /**
     * The message embeds an HTML link to the pair's interaction along with its severity level code
     * and status, so the page has to render it as markup.
     */
    private void addMessageDPOnOtherDDI(DrugPairDTO drugPairDTO) {
    	addInformationMessage("The selected drug pair is also associated with VA Custom Interaction "
				+ buildDDILinkFromDrugPair(drugPairDTO)
				+ " with severity level " + drugPairDTO.getSeveritylevelcode()
				+ " and in the "			
				+ drugPairDTO.getStatus() + " action status.");
    }
    
    
    /**
     * Builds a relative link two directories up to the interaction detail page. Interaction 42
     * described as Foo gives <a href='../../drugdrug/interactionid/42 ' >42 - Foo</a>.
     */
    private String buildDDILinkFromDrugPair(DrugPairDTO drugPair) {
    	String link = "../../drugdrug/interactionid/" + drugPair.getInteractionid();
    	String linkDescription = drugPair.getInteractionid() + " - " + drugPair.getInteractionidDesc();
    	
		StringBuilder ddiLink = new StringBuilder();
		
		ddiLink.append("<a href='");
		ddiLink.append(link);
		ddiLink.append( " ' >");
		ddiLink.append(linkDescription);
		ddiLink.append("</a>");
    	
    	return ddiLink.toString();
    	
    }
    
    /**
     * Same link format, labelled with the interaction's description1.
     */
    private String buildDDILinkFromInteraction(DrugDrugInteractionDTO ddi) {
    	String link = "../../drugdrug/interactionid/" + ddi.getInteractionid();
    	String linkDescription = ddi.getInteractionid() + " - " + ddi.getDescription1();
    	
		StringBuilder ddiLink = new StringBuilder();
		
		ddiLink.append("<a href='");
		ddiLink.append(link);
		ddiLink.append( " ' >");
		ddiLink.append(linkDescription);
		ddiLink.append("</a>");
    	
    	return ddiLink.toString();
    }
    
    
    private void addMessageDDINeverCustomized(Long interactionId, DrugPairDTO fdb) {
    	addInformationMessage("The Drug-Drug interaction '" + interactionId + " - " + fdb.getInteractionidDesc() +  "' has not been customized.");
		addInformationMessage("You must customize the Drug-Drug interaction prior to customizing the Drug-Drug pair.");
		addInformationMessage("To customize this Drug-Drug interaction click the Open Button below.");
    }
    
    
    /**
     * Lists each VA interaction passed in, one message apiece with its link and severity code,
     * between an opening explanation and a closing one.
     */
    private void addMessageDPNeverCustomized(List<DrugDrugInteractionDTO> drugInteractions) {
		addInformationMessage("The selected Drug Pair has not been customized.");
		addInformationMessage("The FDB Drug-Drug Interaction is associated with the following VA Custom Drug-Drug Interaction(s): ");
		
		for (DrugDrugInteractionDTO ddi : drugInteractions) {
			StringBuffer msg = new StringBuffer();
			msg.append("Interaction:  ");
			msg.append(buildDDILinkFromInteraction(ddi));
			msg.append(" - Severity code: ");
			msg.append(ddi.getSeveritylevelcode());
			
			addInformationMessage(msg.toString());
		}
		
		addInformationMessage("Customization of this Drug Pair can only be done through the VA custom Drug-Drug Interaction detail page.");
    }
    
    
    private void addMessageDPPreviouslyCustomized() {
    	addInformationMessage("Further customization or deletion of this drug pair can only be done through the VA custom Drug-Drug Interaction detail page.");
    }
    
    
	/**
	 * Turns the routed generic list into dropdown entries. Ids and descriptions are flattened into
	 * one alternating list, then read back two at a time with the description as label and the id
	 * as value. Entries (1, A) and (2, B) give ["1","A","2","B"], then (A, 1) and (B, 2). The
	 * bound size-1 keeps idx+1 in range.
	 */
	private List<LabelValue> buildRtgenList() {
		List<RoutedGenericFdbLite> rtgenList = getDrugPairService().getRoutedGenericDrugsLite();
		
		String description = rtgenList.get(0).getDescription();
		List<String> rtgenL = new ArrayList<String>();
		
		for (int idx=0; idx<rtgenList.size(); ++idx){
			String id = Long.toString(rtgenList.get(idx).getIdentifier().longValue());
			rtgenL.add(id);
			rtgenL.add(rtgenList.get(idx).getDescription());
		}
		
		List<LabelValue> rtgenLabels = new ArrayList<LabelValue>();

		for (int idx=0; idx<rtgenL.size()-1; idx++,idx++){
			rtgenLabels.add(new LabelValue(rtgenL.get (idx+1), rtgenL.get (idx)));
		}
		
		return rtgenLabels;
	}
	
	/**
	 * Same flatten-and-pair scheme for the staging VA interactions with the pair's interaction id:
	 * interaction 42 described as Foo becomes label "42 - Foo" with value "42".
	 */
	private List<LabelValue> getVaInteractions(DrugPairDTO drugPair) {
		List<DrugDrugInteractionDTO> vaInteractionList = ddiService.getStagingListByInteractionId(drugPair.getInteractionid());

		List<String> interactionL = new ArrayList<String>();

		for (int idx=0; idx<vaInteractionList.size(); ++idx){
			interactionL.add(Long.toString(vaInteractionList.get(idx).getInteractionid()));
			interactionL.add(Long.toString(vaInteractionList.get(idx).getInteractionid()) + " - " + vaInteractionList.get(idx).getDescription1());
		}
		
		List<LabelValue> vaInteractionLabels = new ArrayList<LabelValue>();

		for (int idx=0; idx<interactionL.size()-1; idx++,idx++){
			vaInteractionLabels.add(new LabelValue(interactionL.get (idx+1), interactionL.get (idx)));
		}
		
		return vaInteractionLabels;
	}
    
    /**
     * Controller method for displaying the drug pair page for VA custom data.
     * 
     * @param recordId the record id
     * @param request the http servlet request
     * @param response the http servlet response
     * @return the ModelAndView instance
     */
    @RequestMapping(value="/VA/{recordId}", method=RequestMethod.GET)
    public ModelAndView loadVa(@PathVariable("recordId") String recordId, 
            HttpServletRequest request, HttpServletResponse response) {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DrugPairDetailController loadVa(): recordid = " + recordId);
    	}
        final ModelAndView view = new ModelAndView(VIEW);
       
        // A null or empty id, a non-numeric id, or any exception from the service leaves this
        // blank DTO in place. The error is only logged, so the page still renders.
        DrugPairDTO drugPairDTO = new DrugPairDTO();

        try {
			if (recordId != null && !"".equals(recordId)) {
				drugPairDTO = getDrugPairService().getCustomModel(Long.valueOf(recordId));
			}
        } catch (Exception e) {
        	LOGGER.error("DrugPairDetailController loadVa(): exception = " + e);
        }
        
		return setupForDisplay(request, drugPairDTO, view);
    }
    
    

	/**
     * Saves the existing DrugPairDTO in the session to the database.
     * 
     * @param action the user-requested action
     * @param request the http servlet request
     * @param drugPairDTO the DrugPairDTO instance.
     * @param result the Spring valiation results for the model.
     * @return the DrugPairDTO instance after saving to the persistence mechanism
     */
    public DrugPairDTO save(final String action, final HttpServletRequest request, DrugPairDTO drugPairDTO, final BindingResult result) {
        
        try {
        	UserProfile userProfile = getUserProfile(request);
        	drugPairDTO.setRequestor(userProfile.getUsername());
        	drugPairDTO.setActionBy(userProfile.getUsername());
        	
            // Approvers with no assignee take the record themselves. Afterwards a null or empty
            // assignee becomes "UNASSIGNED", so an approver whose assignee is an empty string also
            // ends up UNASSIGNED.
            if (userProfile.isApprover() && drugPairDTO.getAssignedTo() == null) {
                drugPairDTO.setAssignedTo(userProfile.getUsername());
            } 
            
            if (drugPairDTO.getAssignedTo() == null || drugPairDTO.getAssignedTo().equals("")) {
            	drugPairDTO.setAssignedTo("UNASSIGNED");
            }
        	
            
        	// The DTO is replaced by the service's return value, and the current action reason is
        	// then cleared on that returned copy.
        	drugPairDTO = (DrugPairDTO) getDrugPairService().createNewRecord(drugPairDTO, result);
            
        	// reset current reason
        	drugPairDTO.setCurrentActionReason("");
	        
        	String message = "This custom  record has been successfully submitted and will be reviewed at the national level.";
	        	
    		if (!result.hasErrors()) {
    			addInformationMessage(message);
    		}
            
    		
        } catch (ValidationException ex) {
        	// Validation and service exceptions become global errors in the result, under the
        	// message keys "us.exception.create" and "error.save". The DTO is returned even then.
        	LOGGER.error("Data validation error", ex);
            result.addError(new ObjectError("drugPairDTO", findMessage("us.exception.create")));
        }   catch (CustomizationServiceException ex) {
            LOGGER.error("Unable to save ddim models: ", ex);
            result.addError(new ObjectError("drugPairDTO", findMessage("error.save")));
        }
        
		
        return drugPairDTO;
    }
    
    
    /**
     * Sets up the drug details page for editing.
     * 
     * @param request the http servlet request
     * @param drugPairDTO the DrugPairDTO instance to set up for display
     * @param view the ModelAndView instance
     * @return the ModelAndView instance
     */
    private ModelAndView setupForDisplay(final HttpServletRequest request, final DrugPairDTO drugPairDTO, final ModelAndView view) {
        // Marks the interaction field and both routed generic fields disabled and fills the
        // dropdowns. allowableActions starts as an empty set and is replaced only for editable
        // records.
        final Map metadataMap = getDrugPairService().getMetadata().getFieldMap();
        view.addObject("disableInteractionId", Boolean.valueOf(true));
		view.addObject("disableRtgenId1",      Boolean.valueOf(true));
		view.addObject("disableRtgenId2",      Boolean.valueOf(true));											
		
        view.addObject("drugPairDTO", drugPairDTO);
        view.addObject("fieldMap", metadataMap);
		view.addObject("drugs",                buildRtgenList());
		view.addObject("users",                getAdminUsers());
		view.addObject("interactionList",      getVaInteractions(drugPairDTO));

 		view.addObject("allowableActions", Collections.emptySet());
		view.addObject("showDetail", "true");
        
		if (!drugPairDTO.isReadOnlyRecord()) {
			// An editable record with no FDB custom id (null or 0) offers only Customize.
			// Otherwise the service decides, and if it throws, the empty set stays and a warning
			// message key is added.
			if (drugPairDTO.getFdbCustomDdimVaId()==null
					|| drugPairDTO.getFdbCustomDdimVaId() == 0)
				view.addObject("allowableActions", Collections.singleton("Customize"));
			else {
				try {
					view.addObject("allowableActions", getDrugPairService().getAllowableActions(drugPairDTO, getUserProfile(request)));
				} catch (Exception e) {
					LOGGER.error("Cannot determine allowable actions", e);
					addWarningMessage("ddim.wizard.required.recordid");
				}
			}
		}

		if (!drugPairDTO.isReadOnlyRecord()) {
			addInformationMessage("Further customization or deletion of this drug pair can only be done through the VA custom Drug-Drug Interaction detail page.");
		}
        
        return view;
    }
    
    
    
    /**
     * Sets up the fdb drug details page for viewing only.
     * 
     * @param request the http servlet request
     * @param drugPairDTO the DrugPairDTO instance to set up for display
     * @param view the ModelAndView instance
     * @return the ModelAndView instance
     */
    private ModelAndView setupFDBForDisplay(final HttpServletRequest request, final DrugPairDTO drugPairDTO, final ModelAndView view) {
        // FDB pages are view only: the action set is always empty and no dropdowns are loaded.
        final Map metadataMap = getDrugPairService().getMetadata().getFieldMap();
        
        view.addObject("fieldMap", metadataMap);
        view.addObject("drugPairDTO", drugPairDTO);
        
        view.addObject("allowableActions", Collections.emptySet());
        view.addObject("showDetail", "true");

        return view;
    }

    
    public DrugPairService getDrugPairService() {
        return drugPairService;
    }

    
    public void setDrugPairService(DrugPairService drugPairService) {
        this.drugPairService = drugPairService;
    }
}
