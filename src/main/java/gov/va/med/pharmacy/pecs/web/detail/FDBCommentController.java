/*
 * Spring MVC controller for adding user comments to records of four concepts: drug-drug
 * interaction, duplicate therapy, professional monograph and dose range. A GET request binds the
 * record id and concept name from the path into the comment form and returns the comment view. A
 * POST fills a new comment of the concept's type with the user's text, the user's name and the
 * current time. It passes that comment and the binding result to the matching service, then
 * returns either the errors gathered there or a success message as an AJAX response.
 */
package gov.va.med.pharmacy.pecs.web.detail;

import gov.va.med.pharmacy.pecs.domain.UserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeKey;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeUserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionUserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.DuplicateTherapyUserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.MonographUserComment;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.detail.doserange.DoseRangeCheckRecordKeyHelper;
import gov.va.med.pharmacy.pecs.web.detail.drugdrug.UserCommentForm;

import java.util.Calendar;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class FDBCommentController extends AbstractController {
	private static final String COMMENT_VIEW = "pecs.detail.comment";

	@Resource
	private DrugDrugInteractionService drugDrugInteractionService;
	@Resource
	private DuplicateTherapyService dtCatTherapyService;
	@Resource
	private MonographService monographService;
	@Resource
	private DoseRangeService doseRangeService;
	
	/**
	 * The .+ pattern lets fdbId take the whole last path segment, dots included, so ids that
	 * contain periods reach the form intact.
	 */
	@RequestMapping(value = "/comment/{concept}/{fdbId:.+}", method = RequestMethod.GET)
	public ModelAndView displayComment(@PathVariable("fdbId") Object fdbId,
			@PathVariable("concept") String concept,
			@ModelAttribute("commentForm") UserCommentForm form,
			BindingResult result) {

		// The id and concept stored on the form are what saveComment later uses to pick the
		// service and the target record.
		form.setFdbId(fdbId);
		form.setConcept(concept);
		return new ModelAndView(COMMENT_VIEW);		
	}
	

	@RequestMapping(value = "/comment", method = RequestMethod.POST)
	public @ResponseBody AjaxMessageResponse saveComment(HttpServletRequest request, 
			@ModelAttribute("commentForm") UserCommentForm form,
			BindingResult result) {
		
		// The save runs before the error check, so any errors a service adds to result are
		// included in the response; the username comes from the request's user profile.
		saveComment(form, getUserProfile(request).getUsername(), result);
		
		AjaxMessageResponse response = new AjaxMessageResponse();
		
		if (result.hasErrors()) {
			response.setErrorMessages(convertResultToErrors(result));
		} else {
			response.setSuccessMessage("Succesfully added comment");
		}
		
		return response;		
	}
	
	/**
	 * Fills the fields that every comment type shares; the date is the server's current time at
	 * save and is never taken from the form.
	 */
	private void populateFDBComment(String userName, UserCommentForm form, UserComment comment) {
		comment.setComment(form.getComment());
		comment.setUserName(userName);
		comment.setCommentDate(Calendar.getInstance().getTime());
	}

	
	/**
	 * Dispatches on the concept name, so each known concept gets its own comment subclass and
	 * service. Any other value the switch reaches is ignored without adding an error, so the POST
	 * reports success unless binding errors exist.
	 */
	private void saveComment(UserCommentForm form, String userName, BindingResult result) {
		String concept = form.getConcept();
		
		switch (Concept.fromString(concept)) {		
			case DRUG_DRUG_INTERACTION:
				DrugDrugInteractionUserComment drugDrugInteractionUserComment = new DrugDrugInteractionUserComment();
				populateFDBComment(userName, form, drugDrugInteractionUserComment);
				getDrugDrugInteractionService().createUserComment(form.getFdbId(), drugDrugInteractionUserComment, result);
				break;
			case DUPLICATE_THERAPY:
				DuplicateTherapyUserComment duplicateTherapyUserComment = new DuplicateTherapyUserComment();
				populateFDBComment(userName, form, duplicateTherapyUserComment);
				getDtCatTherapyService().createUserComment(form.getFdbId(), duplicateTherapyUserComment, result);
				break;
			case PROFESSIONAL_MONOGRAPH:
				MonographUserComment monographUserComment = new MonographUserComment();
				populateFDBComment(userName, form, monographUserComment);
				getMonographService().createUserComment(form.getFdbId(), monographUserComment, result);

				break;
			case DOSE_RANGE:
				DoseRangeUserComment doseRangeUserComment = new DoseRangeUserComment();
				populateFDBComment(userName, form, doseRangeUserComment);
				// Dose range records are addressed by a composite DoseRangeKey rather than a
				// single id. The form's id must therefore be a String, which the helper turns into
				// that key; any other type fails this cast with a ClassCastException.
				DoseRangeKey key = new DoseRangeCheckRecordKeyHelper((String) form.getFdbId()).createDoseRangeKey();
				getDoseRangeService().createUserComment(key, doseRangeUserComment, result);
				break;
			default:
				break;
		}		
	}


	public DrugDrugInteractionService getDrugDrugInteractionService() {
		return drugDrugInteractionService;
	}

	public void setDrugDrugInteractionService(DrugDrugInteractionService drugDrugInteractionService) {
		this.drugDrugInteractionService = drugDrugInteractionService;
	}

	public DuplicateTherapyService getDtCatTherapyService() {
		return dtCatTherapyService;
	}

	public void setDtCatTherapyService(DuplicateTherapyService dtCatTherapyService) {
		this.dtCatTherapyService = dtCatTherapyService;
	}

	public MonographService getMonographService() {
		return monographService;
	}

	public void setMonographService(MonographService monographService) {
		this.monographService = monographService;
	}

	public DoseRangeService getDoseRangeService() {
		return doseRangeService;
	}

	public void setDoseRangeService(DoseRangeService doseRangeService) {
		this.doseRangeService = doseRangeService;
	}
}
