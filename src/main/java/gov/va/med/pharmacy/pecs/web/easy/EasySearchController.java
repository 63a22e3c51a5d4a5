package gov.va.med.pharmacy.pecs.web.easy;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DoseCheck;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifier;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifierType;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.service.easy.EasySearchService;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller used with the EasySearch form.
 * 
 */
@Controller
@RequestMapping("/easySearch")
public final class EasySearchController extends AbstractController implements InitializingBean {
    
    private static final int DAYS_IN_YEAR = 365;
    private static final String TILES_VIEW = "pecs.easysearch";
    private static final String TILES_RESULTS_VIEW = "pecs.es.results";
    private static final String TILES_DR_RESULTS_VIEW = "pecs.es.dr.results";
    
    private static final String DDIDT_SELECTION_CODE = "DDIDT";
    private static final String DOSER_SELECTION_CODE = "DOSER";
    
    private static final String CHAR_ENCODING_SCHEMA = "ISO-8859-1";
    
    /** Option to allow all severities of Drug Drug Interactions to display from the VistA severities list. */
    private static final String ALL_SEVERITIES = "Display_Severity_Levels_all";
    
    /** Log used to log messages. */
    private final Log logger = LogFactory.getLog(EasySearchController.class);
    
    /** Pounds per kilogram, used to convert a weight in pounds to kilograms. */
    private static final double POUNDS_PER_KILOGRAM = 2.20462262185;
    
    /** Bean that implements the TerminologyService.*/
    @Resource
    private TerminologyService terminologyService;
    
    /** Bean that provides the implementation of the EasySearchService. */
    @Resource
    private EasySearchService easySearchService;
    
    /** Lazily created mapper that converts POJOs to and from JSON. */
    private ObjectMapper objectMapper;
    
    /**
     * GET the page.
     * @param request the request that holds state information from the previous request.
     * @return the view.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ModelAndView get(final HttpServletRequest request) {
        
        ModelAndView modelAndView = new ModelAndView(TILES_VIEW);
        
        String json = request.getParameter("easySearchModel");
        
        EasySearchModel model = convertJsonToModel(json);
        
        // A missing, empty or unparseable saved model leaves a blank form.
        if (model == null) {
            model = new EasySearchModel();
        } else {
            // Only the drug codes travel in the JSON; the full drug details shown on the form are
            // looked up again from those codes.
            if (DDIDT_SELECTION_CODE.equals(model.getConceptSelection())) {
                
                //The drugs searched must be built from the encoded JSON collection.
                //The originally searched objects are rebuilt and used to populate the previous query
                //for the user.
                model.setDrugsSearched(buildDrugsSearched(buildRoutedDrugList(model.getProspectiveDrugList())));
                
            } 
            
            if (DOSER_SELECTION_CODE.equals(model.getConceptSelection())) {
                // The dose-range form also needs its select lists, which depend on the drug, so
                // types, routes and units are reloaded for the saved drug identifier.
                model.setDrugsDRSearched(buildDrugsSearched(buildRoutedDrugList(model.getProspectiveDRDrugList())));
                DrugIdentifier drugId = new DrugIdentifier(model.getDrugIdentifierValue(),
                        DrugIdentifierType.fromString(model.getDrugIdentifierType()));
                model.setDrugDoseTypeList(buildDoseTypes(drugId));
                model.setDrugDoseRouteList(buildDoseRoutes(drugId));
                model.setDrugDoseUnitList(buildDoseUnits(drugId));
            }
        
        }
        
        // The concept selection list is never part of the saved JSON, so it is loaded on every
        // GET.
        model.setConceptSelectionList(getTerminologyService().getEasySearchSelectTypes());
        modelAndView.addObject("easySearchModel", model);
        
        return modelAndView;
    }
    
    /**
     * Populate the JSP select component of the DoseUnitTypes.
     * @param drugIdentifier
     *            the drug identifier
     * @return the list of DoseUnitTypes
     */
    private List<DoseUnitType> buildDoseUnits(final DrugIdentifier drugIdentifier) {
        return getEasySearchService().getDoseUnits(drugIdentifier);
    }
    
    /**
     * Populate the JSP select component of the DoseRoutes.
     * @param drugIdentifier
     *            the drug identifier
     * @return the list of DoseRoutes
     */
    private List<DoseRoute> buildDoseRoutes(final DrugIdentifier drugIdentifier) {
        return getEasySearchService().getDoseRoutes(drugIdentifier);
    }
    
    /**
     * Populate the JSP select component of the DoseTypes.
     * @param drugIdentifier
     *            the drug identifier
     * @return the list of DoseTypes
     */
    private List<DoseType> buildDoseTypes(final DrugIdentifier drugIdentifier) {
        
        return getEasySearchService().getDoseTypes(drugIdentifier);
    }
    
    /**
     * Build the drugs searched; drugs that cannot be looked up are logged and skipped.
     * @param drugs the collection of drugs to search with
     * @return the list that is generated as a result of the drugs being looked up
     */
    private List<PecsDrugInfo> buildDrugsSearched(final Collection<DrugIdentifier> drugs) {
        
        List<PecsDrugInfo> rtnList = new ArrayList<PecsDrugInfo>();
        
        for (DrugIdentifier drugId : drugs) {
            
            try {
                // Each lookup failure is logged at info level and that drug is left out, so the
                // returned list can be shorter than the input and its indexes need not match the
                // input codes.
                rtnList.add(getEasySearchService().getDrug(drugId));
            } catch (Exception e) {
                logger.info("Received exception in EasySearchController while obtaining drugs searched: ", e);

            }
        }
        return rtnList;
    }
    
    /**
     * Process the submission of the form.
     * 
     * @param easySearchModel
     *            the command object that contains the bound form data
     * @param errors
     *            the <code>BindingResult</code> that can contain any validation errors
     * @return the view.
     * @throws Exception
     *             if there is an error
     */
    @RequestMapping(method = RequestMethod.POST)
    public ModelAndView process(
            @ModelAttribute("easySearchModel") @Valid final EasySearchModel easySearchModel,
            final BindingResult errors) throws Exception {
        
        if (errors.hasErrors()) {
            ModelAndView modelAndView = new ModelAndView(TILES_VIEW);
            // The select list has to be reloaded before the form is shown again with its
            // validation errors.
            easySearchModel.setConceptSelectionList(getTerminologyService().getEasySearchSelectTypes());
            modelAndView.addObject("easySearchModel", easySearchModel);
            return modelAndView;
        }
        
        if (DDIDT_SELECTION_CODE.equals(easySearchModel.getConceptSelection())) {
            ddidtSearch(easySearchModel);
            ModelAndView modelAndView = new ModelAndView(TILES_RESULTS_VIEW);
            modelAndView.addObject("easySearchModel", easySearchModel);
            
            //In order to repopulate the search page (if the user clicks to perform a new search)
            //the drugs must be encoded to a JSON string, and then returned to the client (in the results page).
            modelAndView.addObject("jsonBackQuery", getModelAsJson(easySearchModel));
            return modelAndView;
        }
        
        if (DOSER_SELECTION_CODE.equals(easySearchModel.getConceptSelection())) {
            drSearch(easySearchModel);
            ModelAndView modelAndView = new ModelAndView(TILES_DR_RESULTS_VIEW);
            modelAndView.addObject("easySearchModel", easySearchModel);
            modelAndView.addObject("jsonBackQuery", getModelAsJson(easySearchModel));
            return modelAndView;
        }
        
        // A concept selection that is neither DDIDT nor DOSER returns null from the handler.
        return null;
    }
    
    /**
     * Encode the model to a JSON string  using the ISO-8859-1 character set.
     *
     * @param easySearchModel The model to convert
     * @return The encoded JSON string or an empty string if an exception occurred
     */
    private String getModelAsJson(final EasySearchModel easySearchModel) {
        try {  
            final String encoded = getObjectMapper().writeValueAsString(easySearchModel);
            // The JSON is URL-encoded with ISO-8859-1, so characters outside that set do not
            // survive the encoding. Any failure yields an empty string, which convertJsonToModel
            // treats as no saved model.
            return URLEncoder.encode(encoded, CHAR_ENCODING_SCHEMA);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * Convert the JSON string back into a POJO.
     * @param jsonString an encoded JSON string that has been passed into the controller
     * @return the EasySearchModel POJO or null if an error occurs
     */
    private EasySearchModel convertJsonToModel(final String jsonString) {
        EasySearchModel easySearchModel = null;
        
        if (jsonString == null || jsonString.length() < 1) {
            return null;
        }
        
        try {
            // Parse failures are logged and null is returned, so a malformed back query falls back
            // to a blank form instead of an error page.
            easySearchModel = getObjectMapper().readValue(jsonString, EasySearchModel.class);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        
        return easySearchModel;
    }

    /**
     * Returns the Object Mapper used to convert JSON, creating it on first use.
     * @return the ObjectMapper
     */
    private ObjectMapper getObjectMapper() {
        // Created on first use with no locking; concurrent first requests may each build a mapper,
        // and the last one assigned is kept.
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
            objectMapper.configure(MapperFeature.USE_ANNOTATIONS, true);
        } 
        return objectMapper;
    }
    /**
     * Process the Drug Drug Interaction / Duplicate Therapy search.
     *
     * @param easySearchModel the binding model for the form
     */
    private void ddidtSearch(final EasySearchModel easySearchModel) throws Exception {
        Collection<DrugIdentifier> routedDrugList = buildRoutedDrugList(easySearchModel.getProspectiveDrugList());
        easySearchModel.setDrugsSearched(buildDrugsSearched(routedDrugList));
        
        // Interaction and duplicate-therapy checks are independent; either, both or neither may
        // run against the same drug list.
        if (easySearchModel.isDdiSelected()) {
            searchForDrugDrugInteraction(routedDrugList, easySearchModel);
        }
        if (easySearchModel.isDtSelected()) {
            searchForDuplicateTherapy(routedDrugList, easySearchModel);
        }
    }
    
    /**
     * Process the Dose Range search.
     *
     * @param easySearchModel the binding model for the form
     */
    private void drSearch(final EasySearchModel easySearchModel) throws Exception {
        
        DoseCheck doseCheck = new DoseCheck();
        doseCheck.setDrugId(new DrugIdentifier(easySearchModel.getDrugIdentifierValue(),
                DrugIdentifierType.fromString(easySearchModel.getDrugIdentifierType())));
        doseCheck.setSingleDoseAmount(Double.valueOf(easySearchModel.getSingleDose()));
        doseCheck.setDoseUnit(easySearchModel.getDoseUnitSelection());
        doseCheck.setDoseRateUnit(easySearchModel.getDoseRateUnitSelection());
        doseCheck.setDoseType(easySearchModel.getDoseTypeSelection());
        doseCheck.setDoseRoute(easySearchModel.getDoseRouteSelection());
        // The dose is always checked over a duration of one day, so the frequency is read as doses
        // per day.
        doseCheck.setDuration(1L);
        doseCheck.setDurationRate("DAY");
        doseCheck.setFrequency(easySearchModel.getFrequency());
        // The field holds an age in years, so it is multiplied by DAYS_IN_YEAR; for example 40
        // years becomes 14600 days. Leap days are not counted, and a non-numeric value throws
        // NumberFormatException out of the POST handler.
        doseCheck.setAgeInDays(Long.parseLong(easySearchModel.getDoseAgeDays()) * DAYS_IN_YEAR);
        
        double weight = Double.parseDouble(easySearchModel.getDoseWeight());
        // Only the exact text LB, in any letter case, triggers the conversion.
        if ("LB".equalsIgnoreCase(easySearchModel.getDemographicWeightSelection())) {
            // A weight entered in pounds is divided by pounds per kilogram, so 154 LB becomes
            // about 69.85 kg. Any other unit selection is passed through unchanged and treated as
            // kilograms.
            weight /= POUNDS_PER_KILOGRAM;
        }
        
        doseCheck.setWeightInKg(weight);
        // A non-numeric BSA value throws NumberFormatException out of the POST handler.
        doseCheck.setBsaInSqM(Double.parseDouble(easySearchModel.getDoseBSA()));
        
        //pass to the client view whether the dosing entry has been customized
        final DrugCheckResult<DosingInfo> result = getEasySearchService().checkDosing(doseCheck);
        if (!result.getChecks().isEmpty()) {
            // Only the first check decides the custom flag.
            easySearchModel.setCustom(result.getChecks().iterator().next().isCustom());
        }
        
        easySearchModel.setDrCheckResult(result);
        Collection<DrugIdentifier> routedDrugList = new ArrayList<DrugIdentifier>();
        routedDrugList.add(doseCheck.getDrugId());
        easySearchModel.setDrugsDRSearched(buildDrugsSearched(routedDrugList));
        // buildDrugsSearched skips drugs whose lookup fails, so an unknown drug leaves the list
        // empty and the results show no drug name.
        if (!easySearchModel.getDrugsDRSearched().isEmpty()) {
            easySearchModel.setDrDoseRangeSelection(easySearchModel.getDrugsDRSearched().get(0).getUiLabel());
        }
        easySearchModel.setDoseUnitSelected(getTerminologyService().getDoseUnitTypeByCode(easySearchModel.getDoseUnitSelection()));
        
    } 

    /**
     * Determine if the drugs specified have a duplicate therapy case.
     * 
     * @param drugIds
     *            the drug identifiers to search with
     * @param easySearchModel
     *            the binding model for the form
     */
    private void searchForDuplicateTherapy(final Collection<DrugIdentifier> drugIds, 
            final EasySearchModel easySearchModel) throws Exception {
        easySearchModel.setDuplicateTherapyCheckResult(getEasySearchService().checkDuplicateTherapy(drugIds));
    }
    
    /**
     * Determine if the drugs specified have a drug drug interaction.
     * 
     * @param drugIds
     *            the drug identifiers to search with
     * @param easySearchModel
     *            the binding model for the form
     */
    private void searchForDrugDrugInteraction(final Collection<DrugIdentifier> drugIds, 
            final EasySearchModel easySearchModel) throws Exception {
        final DrugCheckResult<DrugDrugInteractionInfo> result = getEasySearchService().checkDrugDrugInteraction(drugIds);
        
        //If the user selected a different severity level, reduce the results of the interactions based on 
        //the selection.
        if (!ALL_SEVERITIES.equals(easySearchModel.getDdiSeverityLevel())) {
            List<String> severities = getEasySearchService().getVistaSeverityLevels();
            
            Iterator<DrugDrugInteractionInfo> interactions = result.getChecks().iterator();
            while (interactions.hasNext()) {
                DrugDrugInteractionInfo ddi = interactions.next();
                if (!severities.contains(ddi.getSeverity())) {
                    // Removal goes through the iterator so the collection can be changed while it
                    // is walked without a ConcurrentModificationException.
                    interactions.remove();
                }
            }
        }
        
        easySearchModel.setDrugDrugCheckResults(result);
    } 

    
    
    /**
     * Utility method that wraps the call to build the list of drug identifiers.
     * @param codes The String names for the list
     * @return The list of drugs routed
     */
    private Collection<DrugIdentifier> buildRoutedDrugList(final List<String>codes) {
        return buildDrugList(codes);
    }
    
    /**
     * Create a list of DrugIdentifiers
     * @param codes The list of code values to build up the list from
     * @return The list, empty if no codes were given
     */
    private Collection<DrugIdentifier> buildDrugList(final List<String>codes) {
        Collection<DrugIdentifier> returnList = new ArrayList<DrugIdentifier>();
        
        // A null list of codes gives an empty list, so a form without drugs searches nothing
        // instead of failing.
        if (codes == null) {
            return returnList;
        }
        
        for (String code : codes) {
            returnList.add(DrugIdentifierKeyHelper.createDrugIdentifier(code));
            
        }
        
        return returnList;
    }
    
    @Override
    public void afterPropertiesSet() throws Exception {
        // The services are checked at startup so a missing bean fails deployment instead of the
        // first request.
        super.afterPropertiesSet();
        if (getTerminologyService() == null) {
            throw new Exception("The TerminologyService has not been injected in to EasySearchController.");
        }
        
        if (getEasySearchService() == null) {
            throw new Exception("The EasySearchService has not been injected in to EasySearchController.");
        }
        
    }
    
    /**
     * Getter for the terminology service for the spring IoC.
     * @return the terminology service 
     */
    public TerminologyService getTerminologyService() {
        return terminologyService;
    }
    
    /**
     * Setter for the terminology service for the spring IoC.
     * @param terminologyService the terminology service
     */
    public void setTerminologyService(final TerminologyService terminologyService) {
        this.terminologyService = terminologyService;
    }

    public EasySearchService getEasySearchService() {
        return easySearchService;
    }

    public void setEasySearchService(final EasySearchService easySearchService) {
        this.easySearchService = easySearchService;
    }
    
    
}
