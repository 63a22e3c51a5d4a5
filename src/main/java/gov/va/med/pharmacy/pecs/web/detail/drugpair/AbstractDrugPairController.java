package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.detail.LockingResult;
import gov.va.med.pharmacy.pecs.web.detail.RecordLockingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

/**
 * Shared methods for the drug pair controllers.
 */
@SuppressWarnings({"PMD.EmptyMethodInAbstractClassShouldBeAbstract",
	"PMD.AvoidDeeplyNestedIfStmts" })
public abstract class AbstractDrugPairController extends AbstractController implements InitializingBean {
	// Number of '|'-separated parts in an FDB drug pair key: fdbId|rtgenid1|rtgenid2.
	private static final int EXPECTED_SPLIT = 3;
	private static final String SELECT_UNASSIGNED = "UNASSIGNED";
	// Separator inside drug pair keys. It is a regex metacharacter, so every split escapes it as
	// "\\|"; an unescaped "|" would split between every character.
	private static final String SEP = "|";
	
	protected static final String RECORD_TYPE = "VA";
	
	@Resource
	private DrugDrugInteractionService drugDrugInteractionService;
	
	@Resource
	private DrugPairService drugPairService;
	
	@Resource
	private RecordLockingHelper recordLockingHelper;

	public AbstractDrugPairController() {
		super();
	}

	/**
	 * Prepare model and view for display
	 * @param pid PK for the DDI to display
	 * @param mav model and view
	 * @param user the current user
	 */
	final void prepareModelAndViewForDisplay(Long pid, ModelAndView mav, UserProfile user) {
		/*
		 * Collects the VA drug-drug interaction, the FDB interaction it maps to,
		 * the other VA interactions mapped to the same FDB interaction,
		 * the filtered FDB drug pairs and the custom VA drug pairs,
		 * and adds them together with the forms to the model.
		 */
		DrugDrugInteractionDTO vaInteraction = getDrugDrugInteractionService().getStagingByInteractionId(pid);
		// VA columns to display
		List<ConceptField> vaColumnHeaders = drugPairService.getMetadata().getQueryFields(true);
		DrugDrugInteractionDTO fdbDrugDrugInteraction = null;
		// An FDB id of 0 means the VA interaction maps to no FDB interaction, so "fdbInteraction"
		// stays null in the model.
		if (vaInteraction.getFdbId() != 0) {
			 fdbDrugDrugInteraction = getDrugDrugInteractionService().findFdbById(vaInteraction.getFdbId());
		}
		List<DrugDrugInteractionDTO> otherVaInteractions = getDrugDrugInteractionService().getStagingByFdbId(vaInteraction.getFdbId());
		// The lookup by FDB id also returns the interaction being displayed, so it is removed to
		// leave only the other VA interactions.
		removeCurrentInteraction(vaInteraction, otherVaInteractions);
		List<DrugPairDTO> filteredFdbDrugPairs = drugPairService.getFilteredFdbData(vaInteraction.getFdbId());
		List<DrugPairDTO> vaDrugpairs = drugPairService.getDrugPairsForInteraction(pid, user);
		Map<String, List<String>> displayRowsForVa = prepareRowsVaDrugPairs(vaDrugpairs, vaColumnHeaders);
		showExistingDrugPairsMessage(mav, vaInteraction);
		mav.addObject("vaInteraction", vaInteraction);
		mav.addObject("fdbInteraction", fdbDrugDrugInteraction);
		mav.addObject("otherVaInteractions", otherVaInteractions);
		mav.addObject("fdbDrugPairs", filteredFdbDrugPairs);
		mav.addObject("columnList", vaColumnHeaders);
		mav.addObject("customDrugPairs", vaDrugpairs);
		mav.addObject("customDrugPairsForDisplay", displayRowsForVa);
		mav.addObject("user", user);
		// add forms to the model
		createModelWithForms(pid, vaInteraction.getAssignedTo(), mav);
		mav.addObject("routedGenerics", this.getDrugPairService().getRoutedGenericDrugsLite());
	}

	private void showExistingDrugPairsMessage(ModelAndView mav, DrugDrugInteractionDTO vaInteraction) {
		if (this.drugPairService.hasFdbDrugPairsOnOtherInteraction(vaInteraction.getFdbId())) {
			mav.addObject("drugPairsExistMsg", 
					"Existing customized Drug Pairs for this FDB Drug-Drug Interaction are not displayed.");
		}
	}

	// Removes at most the first entry whose interaction id matches. The loop stops right after the
	// removal because continuing to iterate the list after remove() throws
	// ConcurrentModificationException.
	private void removeCurrentInteraction(DrugDrugInteractionDTO vaInteraction,
			List<DrugDrugInteractionDTO> otherVaInteractions) {
		for (DrugDrugInteractionDTO ddi : otherVaInteractions) {
			if (ddi.getInteractionid() == vaInteraction.getInteractionid()) {
				otherVaInteractions.remove(ddi);
				break;
			}
		}
	}

	private ModelAndView createModelWithForms(Long pid, String assignedTo, ModelAndView mav) {
		addGenericDrugPairsForm(pid, assignedTo, mav);
		addRoutedGenericForm(pid, assignedTo, mav);
		addFdbDrugPairsForm(pid, assignedTo, mav);
		addDrugPairModificationForm(assignedTo, mav);
		return mav;
	}

	// Keeps a form already in the model, holding values from a failed POST or the session, only if
	// it belongs to this interaction. Otherwise a fresh form is used so values from another
	// interaction do not carry over.
	private void addFdbDrugPairsForm(Long pid, String assignedTo, ModelAndView mav) {
		FdbDrugPairsForm fdbForm;
		if (mav.getModelMap().containsAttribute("fdbDrugPairsForm")) {
			fdbForm = (FdbDrugPairsForm)mav.getModelMap().get("fdbDrugPairsForm");
			if (fdbForm.getInteractionId() != pid.longValue()) {
				fdbForm = new FdbDrugPairsForm();
			}
		} else {
			fdbForm = new FdbDrugPairsForm();
		}
		fdbForm.setAssignedTo(assignedTo);
		fdbForm.setInteractionId(pid);
		// The checkbox selections are cleared every time, so no FDB pair is shown preselected,
		// even when the form is reused.
		fdbForm.setFdbDrugPairs(null);
		mav.addObject("fdbDrugPairsForm", fdbForm);
	}

	private void addRoutedGenericForm(Long pid, String assignedTo, ModelAndView mav) {
		RoutedGenericsForm routedForm;
		if (mav.getModelMap().containsAttribute("routedGenericsForm")) {
			routedForm=(RoutedGenericsForm)mav.getModelMap().get("routedGenericsForm");
			if (routedForm.getInteractionId()!= pid.longValue()) {
				routedForm = new RoutedGenericsForm();
			}
		} else {
			routedForm = new RoutedGenericsForm();
		}	
		routedForm.setInteractionId(pid);
		routedForm.setAssignedTo(assignedTo);
		mav.addObject("routedGenericsForm", routedForm);
	}

	private void addGenericDrugPairsForm(Long pid, String assignedTo, ModelAndView mav) {
		GenericDrugPairsForm genericForm;
		if (mav.getModelMap().containsAttribute("genericDrugPairsForm")) {
			genericForm = (GenericDrugPairsForm)mav.getModelMap().get("genericDrugPairsForm");
			if (genericForm.getInteractionId() != pid.longValue()) {
				genericForm = new GenericDrugPairsForm();
			}
		} else {
			genericForm = new GenericDrugPairsForm();
		}
		
		genericForm.setInteractionId(pid);
		genericForm.setAssignedTo(assignedTo);
		mav.addObject("genericDrugPairsForm", genericForm);
	}

	// Unlike the other forms, this one is reused without checking its interaction id; only
	// assignedTo is refreshed.
	private void addDrugPairModificationForm(String assignedTo, ModelAndView mav) {
		DrugPairModificationForm drugPairModForm;
		if (mav.getModelMap().containsAttribute("drugPairModificationForm")) {
			drugPairModForm=(DrugPairModificationForm)mav.getModelMap().get("drugPairModificationForm");
		} else {
			drugPairModForm = new DrugPairModificationForm();
		}	
		drugPairModForm.setAssignedTo(assignedTo);
		mav.addObject("drugPairModificationForm", drugPairModForm);
	}

	/**
	 * Take drug pairs and create modifiable objects accordingly
	 * 
	 * @param drugPairModForm
	 * @param user
	 * @param action action to perform
	 * @return list of drug pair DTO based on selections
	 */
	final List<DrugPairDTO> createModifiableDrugPairs(DrugPairModificationForm drugPairModForm, UserProfile user,
			final String action) {
		return populateModifiableDrugPairs(drugPairModForm, user, 
				this.getDrugDrugInteractionService().getStagingByInteractionId(drugPairModForm.getInteractionId()).getSeveritylevelcode(), action);
	}
	// Each selected key is either "actions|rtgenid1|rtgenid2", as built by prepareRowsVaDrugPairs,
	// or "rtgenid1|rtgenid2". A non-numeric id part throws NumberFormatException.
	final List<DrugPairDTO> populateModifiableDrugPairs(DrugPairModificationForm drugPairModForm, UserProfile user, 
			String severityLevelCode, final String action) {
		List<DrugPairDTO> modDrugPairs = new ArrayList<DrugPairDTO>();
		long rtgenid1 = 0L;
		long rtgenid2 = 0L;

		for (String pairKeys : drugPairModForm.getSelectedList()) {
			// Split pair keys to extract the routed generic ids
			String[] splitKeys = pairKeys.split("\\" + SEP);
			// Three or more parts means the first part is the allowable-actions prefix and is
			// skipped, e.g. "Edit~Delete|12|34" gives ids 12 and 34.
			if (splitKeys.length > 2) {
				// this will exclude allowable actions
				rtgenid1 = Long.parseLong(splitKeys[1]);
				rtgenid2 = Long.parseLong(splitKeys[2]);
			} else {
				rtgenid1 = Long.parseLong(splitKeys[0]);
				rtgenid2 = Long.parseLong(splitKeys[1]);				
			}

			// if the stagingdata assigned to is the same as current user
			//  and either Submit As Reviewed or Submit For Delete is requested
			//  set assigned=Unassigned.
			if ((drugPairModForm.getAssignedTo().equals(user.getUsername())) && 
				(action.equalsIgnoreCase("Submit_As_Reviewed") 
					|| action.equalsIgnoreCase("Submit_For_Delete"))) {
				// This overwrites the form itself, so every later pair in the loop is also built
				// as UNASSIGNED, and the caller sees the changed form.
				drugPairModForm.setAssignedTo(SELECT_UNASSIGNED);
			}	
			modDrugPairs.add(populateDrugPair(rtgenid1, rtgenid2, 
					drugPairModForm.getAssignedTo(), 
					drugPairModForm.getInteractionId(), 
					user, 
					severityLevelCode));
		}
		return modDrugPairs;
	}

	private DrugPairDTO populateDrugPair(long rtgenid1, long rtgenid2, String assignedTo, long interactionId,
			UserProfile user, String severityLevelCode) {
		DrugPairDTO dp = new DrugPairDTO();
		dp.setRtgenid1(rtgenid1);
		dp.setRtgenid2(rtgenid2);
		dp.setAssignedTo(assignedTo);
		dp.setInteractionid(interactionId);
		dp.setSeveritylevelcode(severityLevelCode);
		dp.setActionBy(user.getUsername());
		dp.setActionUser(user);
		return dp;
	}

	final DrugPairDTO createNewDrugPair(long rtgenid1, long rtgenid2, long interactionId, UserProfile user,
			String assignedTo, String currentActionReason, String referenceText) {
		DrugPairDTO createDrugPair = new DrugPairDTO();
		
		createDrugPair.setRtgenid1(rtgenid1);
		createDrugPair.setRtgenid2(rtgenid2);
		createDrugPair.setInteractionid(interactionId);		
		// VA specific user information
		createDrugPair.setActionBy(user.getUsername());
		createDrugPair.setActionUser(user);
		createDrugPair.setCurrentActionReason(currentActionReason);
		createDrugPair.setAssignedTo(assignedTo);
		createDrugPair.setReferenceText(referenceText);
		
		return createDrugPair;
	}

	/**
	 * Convert the selected FDB drug pair keys into drug pair DTOs
	 * @param user the current user
	 * @param fdbDrugPairsForm the form holding the selected keys
	 * @return the drug pairs
	 * @throws NumberFormatException
	 */
	final List<DrugPairDTO> convertFormToDrugPairs(UserProfile user, 
			FdbDrugPairsForm fdbDrugPairsForm) {
		List<DrugPairDTO> dps = new ArrayList<DrugPairDTO>();
		String[] selectedDrugPairs = fdbDrugPairsForm.getFdbDrugPairs();
		// Nothing was selected, so no pairs are created.
		if (selectedDrugPairs == null) {
			return dps;
		}
		Long interactionId = fdbDrugPairsForm.getInteractionId();
		Long fdbId;
		Long rtgenid1;
		Long rtgenid2;
		DrugPairDTO dp = null;
		// "SelectDeselectAll" is the select-all checkbox value, not a pair key, so it is skipped.
		for (String dpKey : selectedDrugPairs) {
			if ("SelectDeselectAll".equalsIgnoreCase(dpKey)) {
				continue;
			}
			String[] indKeys = dpKey.split("\\" + SEP);
			// A key with fewer than three parts ends the conversion. Pairs collected so far are
			// returned and all later keys are dropped. Parts beyond the third are ignored.
			if (indKeys.length < EXPECTED_SPLIT) {
				return dps;
			}
			fdbId = Long.valueOf(indKeys[0]);
			rtgenid1 = Long.valueOf(indKeys[1]);
			rtgenid2 = Long.valueOf(indKeys[2]);
			dp = new DrugPairDTO();
			dp.setRequestor(user.getUsername());
			dp.setActionUser(user);
			dp.setAssignedTo(fdbDrugPairsForm.getAssignedTo());
			dp.setReferenceText(fdbDrugPairsForm.getReferenceText());
			dp.setCurrentActionReason(fdbDrugPairsForm.getCurrentActionReason());
			dp.setFdbId(fdbId);
			dp.setInteractionid(interactionId);
			dp.setRtgenid1(rtgenid1);
			dp.setRtgenid2(rtgenid2);
			dps.add(dp);
		}
		return dps;
	}

	private Map<String, List<String>> prepareRowsVaDrugPairs(List<DrugPairDTO> vaDrugpairs, List<ConceptField> columnHeaders) {
		Map<String, List<String>> rows = new HashMap<String, List<String>>();
		for (DrugPairDTO dp : vaDrugpairs) {
			List<String> displayRow = prepareDisplayColumns(columnHeaders, dp);
			// Key format is actions|rtgenid1|rtgenid2, e.g. actions [Edit, Delete] with ids 12 and
			// 34 give "Edit~Delete|12|34". Pairs with the same actions and ids share a key, so the
			// later one replaces the earlier. A HashMap does not keep list order.
			rows.put(toDelimitedString(dp.getAllowableActions()) + SEP + dp.getRtgenid1() + SEP + dp.getRtgenid2(), displayRow);
		}
		return rows;
	}

	// Produces one string per header, in header order, so row values line up with "columnList".
	private final List<String> prepareDisplayColumns(List<ConceptField> headers, DrugPairDTO dp) {
		List<String> values = new ArrayList<String>();
		for (ConceptField cf : headers)  {
			values.add(cf.getValueAsString(dp));
		}
		return values;
	}

	// Joins with '~' so the result cannot contain the '|' key separator, e.g. [A, B] gives "A~B".
	// An empty collection gives "".
	private String toDelimitedString(Collection<String> list) {
		StringBuffer str = new StringBuffer();
		for (Object obj : list) {
			if (str.length() == 0) {
				str.append(obj);
			} else {
				str.append('~').append(obj);
			}
		}
		return str.toString();
	}

	/**
	 * Lock the record of this reference
	 * @param action VA to lock the DrugDrugInteraction entity that corresponds to this drug pair
	 * @param pid the primary key
	 * @param user the current user
	 */
	final LockingResult lockRecord(String action, Long pid, UserProfile user) {
		LockingResult lockingResults = new LockingResult();
		DrugDrugInteractionDTO vaInteraction = this.getDrugDrugInteractionService().getStagingByInteractionId(pid);
		String recordLocked = getRecordLockingHelper().checkEdit(action, Concept.DRUG_DRUG_INTERACTION.toString(), 
				String.valueOf(vaInteraction.getMasterRecordId()), user.getUsername());
        lockingResults.setMessage(recordLocked);
		lockingResults.setCurrent(true);
		return lockingResults;
	}

	/**
	 * Cancel the lock
	 *
	 * @param action VA
	 * @param pid primary key
	 * @param user the current user
	 */
	final String cancelLock(String action, Long pid, UserProfile user) {
		DrugDrugInteractionDTO vaInteraction = this.getDrugDrugInteractionService().getStagingByInteractionId(pid);
		return getRecordLockingHelper().cancelEdit(action, Concept.DRUG_DRUG_INTERACTION.toString(), 
				String.valueOf(vaInteraction.getMasterRecordId()), user.getUsername());
	}

	/**
	 * Extend the lock
	 * @param action VA
	 * @param pid primary key
	 * @param user the current user
	 */
	final void extendLock(String action, Long pid, UserProfile user) {
		DrugDrugInteractionDTO vaInteraction = this.getDrugDrugInteractionService().getStagingByInteractionId(pid);
		getRecordLockingHelper().extendLock(action, Concept.DRUG_DRUG_INTERACTION.toString(), 
				String.valueOf(vaInteraction.getMasterRecordId()), user.getUsername());
	}

	/**
	 * @return the drugPairService
	 */
	public final DrugPairService getDrugPairService() {
		return drugPairService;
	}

	/**
	 * @param drugPairService the drugPairService to set
	 */
	public final void setDrugPairService(DrugPairService drugPairService) {
		this.drugPairService = drugPairService;
	}

	/**
	 * @return the drugDrugInteractionService
	 */
	public final DrugDrugInteractionService getDrugDrugInteractionService() {
		return drugDrugInteractionService;
	}

	/**
	 * @param drugDrugInteractionService the drugDrugInteractionService to set
	 */
	public final void setDrugDrugInteractionService(DrugDrugInteractionService drugDrugInteractionService) {
		this.drugDrugInteractionService = drugDrugInteractionService;
	}
	
	/**
	 * Checks that the dependencies are set
	 * @throws Exception indicates missing resource
	 */
	@Override
	public final void afterPropertiesSet() throws Exception {
		if (this.getDrugPairService() == null) {
			throw new Exception(findMessage("message.resource.not.set", new Object[] { "DrugPairService" }));
		}
		if (this.getDrugDrugInteractionService() == null) {
			throw new Exception(findMessage("message.resource.not.set", new Object[] { "DrugDrugInteractionService" }));
		}
	}

	/**
	 * @return the recordLockingHelper
	 */
	public final RecordLockingHelper getRecordLockingHelper() {
		return recordLockingHelper;
	}

	/**
	 * @param recordLockingHelper the recordLockingHelper to set
	 */
	public final void setRecordLockingHelper(RecordLockingHelper recordLockingHelper) {
		this.recordLockingHelper = recordLockingHelper;
	}

	/**
	 * determine if the action is a reject or delete
	 * @param action the action to check
	 * @return true for a reject or delete action
	 */
	protected final boolean isRejectOrDeleteAction(String action) {
		if (action.equalsIgnoreCase("Delete") 
				|| action.equalsIgnoreCase("Reject") 
				|| action.equalsIgnoreCase("Submit_For_Delete")) {
			return true;
		} else {
			return false;
		}
	}
	
	// Errors from the status check are added to result; callers inspect result.hasErrors()
	// afterwards.
	protected final void validateInteractionStatus(Long interactionId, BindingResult result) {
		DrugDrugInteractionVa ddi = this.getDrugDrugInteractionService().getDDIByInteractionId(interactionId);
		this.checkInteractionStatus(ddi, result);
	}
}
