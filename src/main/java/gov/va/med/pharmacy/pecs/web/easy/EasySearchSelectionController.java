package gov.va.med.pharmacy.pecs.web.easy;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DoseCheck;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifier;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifierType;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.EasySearchSelectType;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.service.easy.EasySearchService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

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

/**
 * This class provides handling for the search concepts section.
 *
 */
@Controller
@RequestMapping("/search")
public final class EasySearchSelectionController {
	/**
	 * Standard logger.
	 */
	private static final Log LOGGER = LogFactory.getLog(EasySearchSelectionController.class);

	/**
	 * Tiles view for easy search.
	 */
	private static final String TILES_VIEW = "pecs.easysearch";

	/**
	 * Tiles view for the drug interaction for single drug UI.
	 */
	private static final String DDI_FOR_SINGLE_DRUG_VIEW =
		"pecs.easysearch.ddiforsingledrug";
	/**
	 * Tiles view for the dose range UI.
	 */
	private static final String DOSE_RANGE_VIEW =
		"pecs.easysearch.doserange";

	/**
	 * Tiles view for the dose range results UI.
	 */
	private static final String DOSE_RANGE_RESULTS_VIEW =
		"pecs.easysearch.doserange.results";

	/**
	 * Tiles view for the multiple concept UI.
	 */
	private static final String MULTIPLE_CONCEPT_VIEW =
		"pecs.easysearch.multipleconcept";

	/**
	 * Tiles view for the multiple concept results UI.
	 */
	private static final String MULTIPLE_CONCEPT_RESULTS_VIEW =
		"pecs.easysearch.multipleconcept.results";


	/**
	 * days in a year.
	 */
	private static final int DAYS_IN_YEAR = 365;

	/**
	 * Pounds per kilogram.
	 */
	private static final double POUNDS_PER_KILOGRAM = 2.20462262185;
	/**
	 * Constant to indicate that all severity levels should be shown.
	 */
	private static final String ALL_SEVERITIES = "Display_Severity_Levels_all";

	/**
	 * Service for accessing terminology.
	 */
	@Resource
	private TerminologyService terminologyService;

	/**
	 * The Easy Search service.
	 */
	@Resource
	private EasySearchService easySearchService;

	/**
	 * Processes for the Easy Search view.
	 *
	 * @param modelAndView the model and view
	 * @return The Easy Search view
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ModelAndView get(final ModelAndView modelAndView) {
		ModelAndView mav = new ModelAndView(TILES_VIEW);
		List<EasySearchSelectType> searchTypes =
			getTerminologyService().getEasySearchSelectTypes();
		mav.addObject("searchTypes", searchTypes);
		return mav;
	}

	
	/**
	 * Processes for the drug interaction for single drug view.
	 *
	 * @param modelAndView .
	 * @return View
	 */
	@RequestMapping(value = "/ddiforsingledrug", method = RequestMethod.GET)
	public ModelAndView getDDIForSingleDrug(final ModelAndView modelAndView, final
			DispensableGenericForm easySearchFormForSingleDrug
			) {
		return new ModelAndView(DDI_FOR_SINGLE_DRUG_VIEW);
	}
	
	/**
	 * Generates the excel.
	 *
	 * @param modelAndView .
	 * @return View
	 */
	@RequestMapping(value = "/dispensable/results", method = RequestMethod.POST)
	public ModelAndView postDispensable(final ModelAndView modelAndView, @ModelAttribute final
			DispensableGenericForm easySearchFormForSingleDrug, final BindingResult result
			) {

		// The whole form drug string becomes one identifier through the same helper used for
		// multi-drug lists.
		DrugIdentifier drugIdentifier = DrugIdentifierKeyHelper.createDrugIdentifier(easySearchFormForSingleDrug.getDrug());
		Map reportData = new HashMap();
		reportData.put("metadataKey", Concept.DRUG_PAIR);
		// Any failure is logged and rethrown as CustomizationServiceException, so no report is
		// rendered without its data.
		try {
			reportData.put("dataKey", easySearchService.generateReports(drugIdentifier, easySearchFormForSingleDrug.getSeverityLevel()));
			reportData.put("excelFileNameKey", Concept.DRUG_PAIR
					+ "_INTERACTION_REPORT");
		} catch (Exception e) {
			String message = "exception thrown during excel creation";
			LOGGER.error(message, e);
			throw new CustomizationServiceException(message, e);
		}

		return new ModelAndView("reportDrugInteractionsXLSXViewer", reportData);

	}

	/**
	 * Searches for drugs matching the criteria.
	 *
	 * @param criteria the criteria for which drugs are returned
	 * @return A collection of drug information
	 */
	
	@RequestMapping(value = "/dispensable/critera/{criteria}", method = RequestMethod.POST)
	@ResponseBody
	public Collection<PecsDrugInfo> postDispensableResults(
	   @PathVariable("criteria") final String criteria) {
		// The criteria comes from the URL path, so characters such as '/' cannot be part of it
		// under this mapping.
		return easySearchService.searchDrugs(criteria);
	}
	
	
	/**
	 * Processes for the Dose Range view.
	 *
	 * @param modelAndView the model and view
	 * @return Dose Range View
	 */
	@RequestMapping(value = "/doserange", method = RequestMethod.GET)
	public ModelAndView getDoseRange(final ModelAndView modelAndView,
			final DoseRangeForm doseRangeForm) {
		
		return new ModelAndView(DOSE_RANGE_VIEW);
	}

	/**
	 * Processes posts for the Dose Range view.
	 *
	 * @param modelAndView the model and view
	 * @param doseRangeForm the Easy Search form
	 * @param bindingResult the binding results
	 * @return Dose Range Results
	 */
	@RequestMapping(value = "/doserange", method = RequestMethod.POST)
	public ModelAndView postDoseRange(final ModelAndView modelAndView, @ModelAttribute final
			DoseRangeForm doseRangeForm, final BindingResult bindingResult) {
		ModelAndView mav = new ModelAndView(DOSE_RANGE_RESULTS_VIEW);
		DoseRangeResults results = new DoseRangeResults();
		// Any failure, including number parsing of blank or non-numeric form fields, is logged and
		// rethrown as CustomizationServiceException. No partial results view is returned.
		try {
			drSearch(doseRangeForm, results);
		} catch (Exception e) {
			String message = "Failed Dose Range Search";
			LOGGER.error(message, e);
			throw new CustomizationServiceException(message, e);
		}
		mav.addObject("doseRangeFormResults", results);
		mav.addObject("jsonBackQuery", null);
		return mav;
	}
	
	/**
	 * Processes for the Multiple Concept view.
	 *
	 * @param modelAndView the model and view
	 * @return Multiple Concept View
	 */
	@RequestMapping(value = "/multipleconcept", method = RequestMethod.GET)
	public ModelAndView getMultipleConcept(final ModelAndView modelAndView,
			final MultipleConceptForm multipleConceptForm) {
		return new ModelAndView(MULTIPLE_CONCEPT_VIEW);
	}

	/**
	 * Processes posts for the Multiple Concept view.
	 *
	 * @param modelAndView the model and view
	 * @param multipleConceptForm the Multiple Concept form
	 * @param bindingResult the binding results
	 * @return Multiple Concept Results
	 */
	@RequestMapping(value = "/multipleconcept", method = RequestMethod.POST)
	public ModelAndView postMultipleConcept(final ModelAndView modelAndView, @ModelAttribute final
			MultipleConceptForm multipleConceptForm, final BindingResult bindingResult) {
		ModelAndView mav = new ModelAndView(MULTIPLE_CONCEPT_RESULTS_VIEW);
		MultipleConceptResults results = new MultipleConceptResults();
		// As in the dose range post, any failure is logged and rethrown, so a check that failed
		// is not shown as one that found nothing.
		try {
			ddidtSearch(multipleConceptForm, results);
		} catch (Exception e) {
			String message = "Failed Multiple Concept Search";
			LOGGER.error(message, e);
			throw new CustomizationServiceException(message, e);
		}
		mav.addObject("multipleConceptResults", results);
		mav.addObject("jsonBackQuery", null);
		return mav;
	}

	
	private void ddidtSearch(final MultipleConceptForm form, final MultipleConceptResults results)
	throws Exception {
		// Drug identifiers are built once and shared by the interaction and duplicate therapy
		// checks, so both checks see the same list in the same order.
		Collection<DrugIdentifier> prospectiveDrugList = buildRoutedDrugList(
				form.getProspectiveDrugList());
		// The searched drugs are filled before either check runs.
		results.setDrugsSearched(buildDrugsSearched(prospectiveDrugList));
		if (form.isDdiSelected()) {
			searchForDrugDrugInteraction(prospectiveDrugList, form,
					results);
			// The flags are copied only after their check succeeds. A check that throws leaves its
			// flag unset in the results.
			results.setDdiSelected(form.isDdiSelected());
		}
		if (form.isDtSelected()) {
			searchForDuplicateTherapy(prospectiveDrugList, results);
			results.setDtSelected(form.isDtSelected());
		}
	}
	
	/**
	 * Searches for drug-drug interactions.
	 *
	 * @param prospectiveDrugList Collection of DrugIdentifier objects.
	 * @param form MultipleConceptForm the form
	 * @param results MultipleConceptResults the results
	 *
	 * @throws Exception a database exception.
	 */
	private void searchForDrugDrugInteraction(final Collection<DrugIdentifier>
			prospectiveDrugList, final MultipleConceptForm form,
			final MultipleConceptResults results)
			throws Exception {

		DrugCheckResult<DrugDrugInteractionInfo> drugDrugCheckAllResults =
			getEasySearchService().checkDrugDrugInteraction(prospectiveDrugList);


		// Any severity value other than ALL_SEVERITIES, including null, triggers filtering.
		if (!ALL_SEVERITIES.equals(form.getDdiSeverityLevel())) {

			List<String> severityLevels =
				getEasySearchService().getVistaSeverityLevels();

			// Removing through the iterator edits the service's result in place. Removing through
			// the collection during the loop would throw ConcurrentModificationException.
			Iterator<DrugDrugInteractionInfo> drugDrugInteractionIterator =
				drugDrugCheckAllResults.getChecks().iterator();
			while (drugDrugInteractionIterator.hasNext()) {
				DrugDrugInteractionInfo drugDrugInteraction =
					drugDrugInteractionIterator.next();
				// An interaction is kept only when its severity string appears exactly in the
				// severity list. A null severity is kept only if the list contains null.
				if (!severityLevels.contains(drugDrugInteraction.getSeverity())) {
					drugDrugInteractionIterator.remove();
				}
			}
		}

		results.setDrugDrugCheckResults(drugDrugCheckAllResults);
	}

	/**
	 * Searches for duplicate therapy.
	 *
	 * @param prospectiveDrugList Collection of DrugIdentifier objects.
	 * @param results MultipleConceptResults the results
	 *
	 * @throws Exception a database exception.
	 */
	private void searchForDuplicateTherapy(final Collection<DrugIdentifier>
		prospectiveDrugList, final MultipleConceptResults results)
			throws Exception {
		DrugCheckResult<DuplicateTherapyInfo> dtCheckResult =
			getEasySearchService().checkDuplicateTherapy(prospectiveDrugList);
		results.setDuplicateTherapyCheckResult(dtCheckResult);
	}
	
	/**
	 * Runs the dose range check.
	 *
	 * @param form DoseRangeForm the form
	 * @param results DoseRangeResults the results
	 *
	 * @throws Exception a database exception.
	 */
	private void drSearch(final DoseRangeForm form, final DoseRangeResults results)
		throws Exception {
		DoseCheck doseCheck = new DoseCheck();
		results.setDoseRangeForm(form);
		
		// A blank or unknown identifier type goes to DrugIdentifierType.fromString unchanged, so
		// its handling there decides the outcome.
		doseCheck.setDrugId(new DrugIdentifier(form.getDrugIdentifierValue(), DrugIdentifierType.fromString(form.getDrugIdentifierType())));
		doseCheck.setSingleDoseAmount(Double.valueOf(form.getSingleDose()));
		doseCheck.setDoseUnit(form.getDoseUnitSelection());
		doseCheck.setDoseRateUnit(form.getDoseRateUnitSelection());
		doseCheck.setDoseType(form.getDoseTypeSelection());
		doseCheck.setDoseRoute(form.getDoseRouteSelection());
		// The check always covers a fixed duration of one day, whatever frequency is entered.
		doseCheck.setDuration(1L);
		doseCheck.setDurationRate("DAY");
		doseCheck.setFrequency(form.getFrequency());
		
		// the age is entered in years
		doseCheck.setAgeInDays(Long.parseLong(form.getDoseAgeDays()) * DAYS_IN_YEAR);
		
		double weightInKg = Double.parseDouble(form.getDoseWeight());
		
		// Only "LB" in any letter case converts. Any other unit, or null, is taken as kilograms.
		// Example: 150 LB / 2.20462262185 ≈ 68.04 kg.
		if ("LB".equalsIgnoreCase(form.getDemographicWeightSelection())) {
			weightInKg = weightInKg / POUNDS_PER_KILOGRAM;
		}
		doseCheck.setWeightInKg(weightInKg);
		doseCheck.setBsaInSqM(Double.parseDouble(form.getDoseBSA()));
		
		DrugCheckResult<DosingInfo> doseCheckResults =
			getEasySearchService().checkDosing(doseCheck);
		

		
		// Only the first check's custom flag is reported. With no checks, the results keep their
		// default custom value.
		if (!doseCheckResults.getChecks().isEmpty()) {
			boolean isCustom = doseCheckResults.getChecks().iterator().next().isCustom();
			results.setCustom(isCustom);
		}
		results.setDrCheckResult(doseCheckResults);
		
		Collection<DrugIdentifier> prospectiveDoseDrugList = new ArrayList<DrugIdentifier>();
		prospectiveDoseDrugList.add(doseCheck.getDrugId());
		
		// Lookup failures are dropped inside buildDrugsSearched, so this list can be empty; an
		// unknown drug then leaves the results without a drug name.
		form.setDrugsDRSearched(buildDrugsSearched(prospectiveDoseDrugList));
		
		if (!form.getDrugsDRSearched().isEmpty()) {
			results.setDoseRangeSelection(form.getDrugsDRSearched().get(0).getUiLabel());
		}
		
		// Resolves the submitted unit code into its DoseUnitType so the results view has the full
		// object, not just the code.
		form.setDoseUnitSelected(getTerminologyService().getDoseUnitTypeByCode(form.getDoseUnitSelection()));
		
	}

	
	
	/**
	 * The output keeps input order but skips any drug whose lookup throws, logging it at info. The
	 * list can therefore be shorter than the input.
	 */
	private List<PecsDrugInfo> buildDrugsSearched(final Collection<DrugIdentifier>
		prospectiveDrugList) {
		List<PecsDrugInfo> drugList = new ArrayList<PecsDrugInfo>();
		for (DrugIdentifier drugIdentifier : prospectiveDrugList) {
			try {
				drugList.add(getEasySearchService().getDrug(drugIdentifier));
			} catch (Exception e) {
				LOGGER.info("Received exception in EasySearchController "
						+ "while obtaining drugs searched: ", e);
			}
		}
		return drugList;
	}
	/**
	 * Builds the list of drugs that were searched.
	 *
	 * @param prospectiveDrugCollection Collection of strings where each string is a
	 * comma separated list of drug identifiers.
	 *
	 * @return Collection list of DrugIdentifier objects.
	 */
	private Collection<DrugIdentifier> buildRoutedDrugList(
		List<String> prospectiveDrugCollection) {
		// Thin wrapper. All parsing of the strings happens in buildDrugList.
		return buildDrugList(prospectiveDrugCollection);
	}

	/**
	 * Builds the drug list based on drug names.
	 *
	 * @param prospectiveDrugCollection List of strings where each
	 * string is a drug name.
	 *
	 * @return collection of DrugIdentifier objects.
	 */
	private Collection<DrugIdentifier> buildDrugList(
			List<String> prospectiveDrugCollection) {
		Collection<DrugIdentifier> drugList = new ArrayList<DrugIdentifier>();
		// A null input list yields an empty collection, so the checks receive no drugs instead of
		// a NullPointerException.
		if (prospectiveDrugCollection == null) {
			return drugList;
		}
		
		// One identifier per string, in order. Duplicate strings produce duplicate identifiers.
		for (String prospectiveDrug : prospectiveDrugCollection) {
			DrugIdentifier drugId =
				DrugIdentifierKeyHelper.createDrugIdentifier(prospectiveDrug);
			drugList.add(drugId);
		}
		return drugList;
	}
	/**
	 * Gets the terminology service.
	 *
	 * @return The terminology service.
	 */
	public TerminologyService getTerminologyService() {
		return terminologyService;
	}

	/**
	 * Sets the terminology service.
	 *
	 * @param terminologyService The terminology service.
	 */
	public void setTerminologyService(final TerminologyService terminologyService) {
		this.terminologyService = terminologyService;
	}

	/**
	 * Gets the EasySearch service.
	 *
	 * @return The EasySearch service.
	 */
	public EasySearchService getEasySearchService() {
		return easySearchService;
	}

	/**
	 * Sets the EasySearch service.
	 *
	 * @param easySearchService The EasySearch service.
	 */
	public void setEasySearchService(final EasySearchService easySearchService) {
		this.easySearchService = easySearchService;
	}

}
