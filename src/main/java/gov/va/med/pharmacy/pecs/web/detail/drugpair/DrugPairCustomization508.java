package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.web.RecordType;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Controller for the Drug Pair Customization screen
 *
 */
@Controller
@RequestMapping(value = {"/drugPairCustomization508"})
@SessionAttributes( {"genericDrugPairsForm", "fdbDrugPairsForm"})
public class DrugPairCustomization508 extends AbstractDrugPairController {

	// Kept in the session between requests, so the display GET can find them in the incoming
	// ModelMap and reuse them.
	private static final String VIEW = "pecs.dp.customization.508";
	private static final String URL = "/ct/pecs/drugPairCustomization508/interaction/";
	
	/**
	 * Show the page on a GET only
	 * @param pid PK for the DDI to display
	 * @param model spring managed context
	 * @param request servlet request
	 * @return the Spring ModelAndView definition
	 */
	@RequestMapping(value = {"/interaction/{interactionId}"}, method = {RequestMethod.GET})
	public final ModelAndView displayDrugPairPage(@PathVariable("interactionId") Long pid, 
			ModelMap model, 
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView(VIEW);
		// Copies session forms into the view before preparing it, so the form builders can reuse
		// them for the same interaction.
		mav.addAllObjects(model);

		this.prepareModelAndViewForDisplay(pid, mav, this.getUserProfile(request));
		return mav;
	}
	
	/**
	 * Add generic custom drug pairs
	 * @param request the servlet request
	 * @param genericDrugPairsForm the spring managed form
	 * @param result spring managed BindingsResults
	 * @return the Spring ModelAndView definition
	 */
	@RequestMapping(value = {"/save/genericDrugPairs"}, method = {RequestMethod.POST})
	public final ModelAndView addGenericDrugPairs(
			final HttpServletRequest request, 
			@ModelAttribute("genericDrugPairsForm") GenericDrugPairsForm genericDrugPairsForm,
			BindingResult result) {

		ModelAndView mav = new ModelAndView(VIEW);
		
		// Validation errors stop the save before any record is created.
		this.validateInteractionStatus(genericDrugPairsForm.getInteractionId(), result);
		
		if (result.hasErrors()) {
			// The submitted form goes into the view before it is prepared, so the page shows the
			// user's input together with the errors.
			mav.addObject("genericDrugPairsForm", genericDrugPairsForm);
			this.prepareModelAndViewForDisplay(genericDrugPairsForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}
		
		DrugPairDTO createDrugPair = createNewDrugPair(genericDrugPairsForm.getRoutedGenericId1(), 
				genericDrugPairsForm.getRoutedGenericId2(), genericDrugPairsForm.getInteractionId(), 
				getUserProfile(request), genericDrugPairsForm.getAssignedTo(), 
				genericDrugPairsForm.getCurrentActionReason(), genericDrugPairsForm.getReferenceText());
		
		this.getDrugPairService().createNewRecord(createDrugPair, result);
		
		if (result.hasErrors()) {
			mav.addObject("genericDrugPairsForm", genericDrugPairsForm);
			this.prepareModelAndViewForDisplay(genericDrugPairsForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}

		// On success the response redirects to the display page instead of rendering VIEW. With
		// the flags false, the URL is used as given (context path included) and model attributes
		// are not added to the query string.
		mav.setView(new RedirectView(URL + createDrugPair.getInteractionid(), false, false, false));
		// The record lock is released only after a successful save. On any error path the lock is
		// kept.
		this.cancelLock(RecordType.VA.toString(), genericDrugPairsForm.getInteractionId(), this.getUserProfile(request));
		return mav;
	}

	
	/**
	 * Add the selected FDB drug pairs
	 * @param request the servlet request
	 * @param fdbDrugPairsForm the spring managed form
	 * @param result spring managed BindingsResults
	 * @return the Spring ModelAndView definition
	 */
	@RequestMapping(value = {"/save/fdbDrugPairs"}, method = {RequestMethod.POST})
	public final ModelAndView addFdbDrugPairs(
			final HttpServletRequest request, 
			@ModelAttribute("fdbDrugPairsForm") FdbDrugPairsForm fdbDrugPairsForm,
			BindingResult result) {

		ModelAndView mav = new ModelAndView(VIEW);
		
		this.validateInteractionStatus(fdbDrugPairsForm.getInteractionId(), result);

		if (result.hasErrors()) {
			mav.addObject("fdbDrugPairsForm", fdbDrugPairsForm);
			this.prepareModelAndViewForDisplay(fdbDrugPairsForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}
		
		// An empty selection yields an empty list, which is passed to createNewRecords unchanged.
		List<DrugPairDTO> createDrugPairs = convertFormToDrugPairs(this.getUserProfile(request), fdbDrugPairsForm);
		
		this.getDrugPairService().createNewRecords(createDrugPairs, result);
		
		if (result.hasErrors()) {
			mav.addObject("fdbDrugPairsForm", fdbDrugPairsForm);
			this.prepareModelAndViewForDisplay(fdbDrugPairsForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}

		mav.setView(new RedirectView(URL + fdbDrugPairsForm.getInteractionId(), false, false, false));
		this.cancelLock(RecordType.VA.toString(), fdbDrugPairsForm.getInteractionId(), this.getUserProfile(request));

		return mav;
	}

	/**
	 * Modify or delete custom drug pairs
	 * @param request the servlet request
	 * @param wizardButtonValue correlates to options on buttons in the spring form
	 * @param drugPairModificationForm the spring managed form
	 * @param result spring managed BindingsResults
	 * @return the Spring ModelAndView definition
	 */
	@RequestMapping(value = {"/save/modifyDrugPairs"}, method = {RequestMethod.POST})
	public final ModelAndView modifyDrugPairs(
			final HttpServletRequest request, 
			@RequestParam(value = "wizardButton") String wizardButtonValue,
			@ModelAttribute("drugPairModificationForm") DrugPairModificationForm drugPairModificationForm,
			BindingResult result) {
		
		ModelAndView mav = new ModelAndView(VIEW);
		final String action = formatAction(wizardButtonValue);
		
		//if action is reject or delete, don't validate interaction status
		if (!isRejectOrDeleteAction(action)) {
			this.validateInteractionStatus(drugPairModificationForm.getInteractionId(), result); 
		}

		if (result.hasErrors()) {
			mav.addObject("drugPairModificationForm", drugPairModificationForm);
			this.prepareModelAndViewForDisplay(drugPairModificationForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}
		List<DrugPairDTO> modifyDrugPairs = 
			createModifiableDrugPairs(drugPairModificationForm, getUserProfile(request), action);

		this.getDrugPairService().applyAction(action, modifyDrugPairs, result);

		if (result.hasErrors()) {
			mav.addObject("drugPairModificationForm", drugPairModificationForm);
			this.prepareModelAndViewForDisplay(drugPairModificationForm.getInteractionId(), mav, this.getUserProfile(request));
			return mav;
		}

		mav.setView(new RedirectView(URL + drugPairModificationForm.getInteractionId(), false, false, false));
		this.cancelLock(RecordType.VA.toString(), drugPairModificationForm.getInteractionId(), this.getUserProfile(request));

		return mav;
	}
	
}
