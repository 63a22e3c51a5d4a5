/*
 * Serves the customization query screens: it builds the column list for a chosen concept and
 * record type, runs paged JSON queries against VA staging or FDB data, and stores, lists, loads
 * and deletes saved queries for the current user. afterPropertiesSet has to run before any query,
 * because it checks the injected services and builds serviceMap, which maps each Concept's string
 * form to the service that answers queries for it. A query request flows from the path values and
 * the Dojo grid parameters through DoJoGridSuport and the JSON ConceptQueryFactory into that
 * service, and the total result size goes back in a Content-Range header. Criteria chosen along
 * the way live in a session-held ConceptRecordForm under the name queryCriteria.
 */
package gov.va.med.pharmacy.pecs.web.customization;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.ConceptQueryFactory;
import gov.va.med.pharmacy.pecs.query.DoJoGridSuport;
import gov.va.med.pharmacy.pecs.query.Page;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.service.PecsService;
import gov.va.med.pharmacy.pecs.service.SavedQueryService;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.RecordType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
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
 * Keeps the queryCriteria model attribute in the HTTP session between requests, so populateForm
 * runs only while the session has none yet, and later handlers see the same ConceptRecordForm.
 */
@SessionAttributes("queryCriteria")
@Controller
@RequestMapping("/customization")
public class CustomizationQueryController extends AbstractController implements InitializingBean {

    private final Log logger = LogFactory.getLog(CustomizationQueryController.class);
    
    private @Resource DrugDrugInteractionService drugDrugInteractionService;
    private @Resource  DrugPairService drugPairService;
    private @Resource  DuplicateTherapyService dtCatService;
    private @Resource  MonographService monographService;
    private @Resource  MetadataService metadataService;
    private @Resource  DoseRangeService doseRangeService;
    private @Resource   SavedQueryService savedQueryService;
    /**
     * Picks the factory bean by name, so queries are built from the grid's JSON filter text.
     */
    private @Resource(name = "jsonConceptQueryFactory") ConceptQueryFactory factory; 
    
    /**
     * Filled once in afterPropertiesSet; keys are Concept.toString() values, and the concept path
     * variable must match one of them exactly for getService to find a service.
     */
    private Map<String, PecsService<?>> serviceMap;
    
    private static final String TILES_VIEW = "pecs.customizationquery";
    private static final String TILES_QUERYBUILDER_VIEW = "pecs.customizationquery.builder";
    private static final String SAVED_QUERY_VIEW = "pecs.customizationquery.manager";
  
    
    /**
     * A plain GET on /customization renders the main query screen.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get() {
        return TILES_VIEW;
    }

    /**
     * Not listed in SessionAttributes, so every request to this controller gets a fresh, empty
     * model.
     */
    @ModelAttribute("customizationQueryModel")
    public CustomizationQueryModel findCustomizationQueryModel() {
        return new CustomizationQueryModel();
    }
    
    /** 
     * Creates the empty query criteria form kept in the session.
     */
    @ModelAttribute("queryCriteria")
    public ConceptRecordForm populateForm() {
    	
        return new ConceptRecordForm();
    }

    /**
     * Update data in the model map
     * For the forwarding view, transferring the list of columns to column select box.
     * Return target view
     */
    @RequestMapping("/criteria") 
    public ModelAndView updateConfigColumns(
    		@ModelAttribute("queryCriteria")ConceptRecordForm queryCriteria, 
    		BindingResult result) {
        String concept = queryCriteria.getConceptSelection();
        ModelAndView view = new ModelAndView(TILES_QUERYBUILDER_VIEW);
        
        // Stays null for any record type other than VA or FDB, which makes getConfigColumns use
        // the query-field lookup that takes no source flag.
        Boolean isVa = null;
        RecordType recordType = RecordType.fromString(queryCriteria.getRecordSelection());
        switch (recordType) {
            case VA:
                isVa = true;
                break;
            case FDB:
                isVa = false;
                break;
            default:
                break;
        }
        
        // Concept.fromString maps the selection to its domain class, and that class's metadata
        // supplies the columns.
        Class<?> conceptClazz = Concept.fromString(concept).getConceptClass();
        List<ConceptField> configColumns = getConfigColumns(conceptClazz, isVa);
        
        // A concept with no query columns fails the request with CustomizationServiceException
        // instead of rendering an empty dropdown.
        if (configColumns == null || configColumns.size() == 0) {
            String errMsg = "No metadata found for " + concept + ".";
            logger.error(errMsg);                
            throw new CustomizationServiceException(errMsg);                               
        } 
        view.addObject("columns", configColumns);  
        
        return view;
    }

    /**
     * Loads the customization query/results view.
     */
    @RequestMapping(value = "/query/{recordType}/{concept}", method = RequestMethod.GET) 
    public String queryFromUrl(@PathVariable("recordType") String recordType, 
            @PathVariable("concept") String concept, 
            @RequestParam("json") String queryString,
            @RequestParam("history") boolean includeHistory, 
            HttpServletResponse response) {

        // Render the query screen.
        return TILES_VIEW;
    }
    
    /**
     * Runs the query and returns one page of results.
     */
    @RequestMapping(value = "/query/{recordType}/{concept}", method = RequestMethod.GET, headers = {"Content-Type=application/json"} )
    @ResponseBody
    public List<PecsDTO> submitQuery(
            @PathVariable("recordType") String recordType, 
            @PathVariable("concept") String concept, 
            @RequestParam("json") String queryString,
            @RequestParam("history") boolean includeHistory, 
            HttpServletResponse response,
            HttpServletRequest request) {
        
        
        // This method shares its path with queryFromUrl; Spring routes here only requests whose
        // Content-Type header is application/json, and all others get the plain view. The debug
        // guard skips building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Query for concept " + concept + " (" + recordType + "): " + queryString);
        }

        // The path value must be exactly VA or FDB, case included; anything else fails before the
        // session is touched.
        boolean isVa;
        if ("VA".equals(recordType)) {
          isVa = true;  
        } else if ("FDB".equals(recordType)) {
          isVa = false;
        } else {
            throw new IllegalArgumentException("Invalid record type: " + recordType);
        }

        // getSession() creates a session if none exists yet.
        HttpSession session = request.getSession();

        // Reads the same session entry that SessionAttributes manages, so a grid query updates the
        // criteria that the builder screens show.
        ConceptRecordForm queryCriteria = (ConceptRecordForm) session.getAttribute("queryCriteria");
        if (queryCriteria == null) {
            // No page of this controller has opened in the session yet.
            queryCriteria = populateForm();
        }
        // Concept and record type are overwritten from the path on every query, so the session
        // form reflects the last query run.
        queryCriteria.setConceptSelection(concept);
        queryCriteria.setRecordSelection(recordType);
        // Parses the grid's json parameter; the sort column, page number and row range used below
        // all come from it.
        DoJoGridSuport dojoQuery = new DoJoGridSuport(queryString);
        
        if (dojoQuery.isParsed()) {
            // Looked up by the raw concept path value in serviceMap.
            PecsService pecsService = getService(concept);

            // Builds the query from the service's metadata and the parsed JSON filter; the history
            // parameter decides whether history is included, and paging is always on.
            ConceptQuery query = factory.createQuery(pecsService.getMetadata(), dojoQuery.getJson());
            query.setIncludeHistory(includeHistory);
            query.setPaged(true);
            
            // The grid's sort column is a property name, resolved to a field through the metadata;
            // only one sort field is ever set.
            if (dojoQuery.hasSorting()) {
                ConceptField sortField =
                    pecsService.getMetadata().getFieldByProperty(dojoQuery.getSortColumn());
                query.setSortFields(Arrays.asList(sortField));
                query.setSortOrder(dojoQuery.sortAsc());
            } else {
                // With no sort from the grid, results are ordered by ACTION_DATE with the
                // ascending flag false, so latest dates come first.
                ConceptField defaultSortField =
                    pecsService.getMetadata().getField("ACTION_DATE");
                query.setSortFields(Arrays.asList(defaultSortField));
                query.setSortOrder(false);
            }
            
            Page page;
            // VA reads staging data and FDB reads FDB data, each for the page number the grid
            // asked for.
            if (isVa) {
                page = pecsService.getStagingData(query, dojoQuery.getPageNumber());          
            } else {
                page = pecsService.getFdbData(query, dojoQuery.getPageNumber());
            }
            // Tells the grid which rows it got and how many exist; for example, start row 0, end
            // row 24 and a query size of 130 give 0-24/130.
            response.setHeader("Content-Range", dojoQuery.getStartRow() + "-" + dojoQuery.getEndRow() + "/" + page.getQuerySize());

            // Only the current page's rows are returned; when the JSON does not parse, the else
            // branch returns an empty list and sets no Content-Range header.
            return page.getResults();
        } else {
         // Should be returning an error here...
            return Collections.emptyList();   
        }
    }
    
    /**
     * Returns the saved query with the given id.
     * @param queryId
     */
    @RequestMapping("/query/load/{queryId}")
    @ResponseBody
    public SavedQueryVa loadQuery(@PathVariable("queryId") Long queryId) {
        // The saved query entity is written out as the response body.
        return savedQueryService.findSavedQueryById(queryId);
    }
    
    /**
     * Stores the query text under the current user's profile, keyed by the table name for the
     * concept and record type; a concept outside getTableName's five gives a null table name.
     */
    @RequestMapping("/query/save/{recordType}/{concept}")
    @ResponseBody
    public void saveQuery(@PathVariable("recordType") String recordType, 
            @PathVariable("concept") String concept,
            @RequestParam("query") String hql,
            @RequestParam("queryName") String queryName,
            HttpServletRequest request) {
        savedQueryService.save(this.getUserProfile(request), getTableName(Concept.fromString(concept),
            RecordType.fromString(recordType)), hql, queryName);
    }
    
    /**
     * Passes the user profile along with the id, so the service gets both the current user and the
     * query to delete.
     */
    @RequestMapping("/query/delete/{queryId}")
    @ResponseBody
    public void deleteQuery(@PathVariable("queryId") Long queryId, HttpServletRequest request) {
        savedQueryService.deleteSavedQuery(getUserProfile(request), queryId);
    }
    
    /**
     * Get the table columns to be displayed in the column dropdown list 
     *
     * @param isVa indicated if the source to get metadata
     * @return List of ConceptField
     */
    private List<ConceptField> getConfigColumns(Class<?> conceptClass, Boolean isVa) {
        // A null isVa uses the getQueryFields overload without arguments; otherwise the source
        // flag is passed through.
        ConceptMetadata metadata = metadataService.getMetadata(conceptClass);
        return isVa == null ? metadata.getQueryFields() : metadata.getQueryFields(isVa);
    }
    
    /**
     * Lists the current user's saved queries for one table; the tableName path value is parsed as
     * a Concept and mapped through getTableName, not used as a table name directly.
     */
    @RequestMapping("/myQueries/{recordType}/{tableName}")
    public ModelAndView getMyQueries(HttpServletRequest request,
    		@PathVariable("recordType") String recordType,
    		@PathVariable("tableName") String tableName,
    		@ModelAttribute("command") QueryForm queryFrm) {
		String username = getUserProfile(request).getUsername();
		List<SavedQueryVa> savedQueries = getSavedQueryService().findSavedQueryByUserIdAndTable(username, getTableName(Concept.fromString(tableName),
		                RecordType.fromString(recordType)));
    	// Puts the record type on the command form for the manager view; the others-queries
    	// handler does not set it.
    	queryFrm.setRecordType(recordType);
    	ModelAndView myQueryView = new ModelAndView(SAVED_QUERY_VIEW);
    	myQueryView.addObject("savedQueries", savedQueries);
    	// savedQueryType tells the shared manager view which list it shows: mine here, others in
    	// the next handler.
    	myQueryView.addObject("savedQueryType", "mine");
    	return myQueryView;
    }
    
    @RequestMapping("/othersQueries/{recordType}/{tableName}")
    public ModelAndView getOthersQueries(HttpServletRequest request,
            @PathVariable("recordType") String recordType,
            @PathVariable("tableName") String tableName,
            @ModelAttribute("command") QueryForm queryFrm) {
        String username = getUserProfile(request).getUsername();
        // Argument order differs from the my-queries lookup: table name first, then username.
        List<SavedQueryVa> savedQueries = getSavedQueryService()
                            .findSavedQueryForOthersByTable(getTableName(Concept.fromString(tableName),
                                   RecordType.fromString(recordType)), username);
        ModelAndView othersQueryView = new ModelAndView(SAVED_QUERY_VIEW);
        othersQueryView.addObject("savedQueries", savedQueries);
        othersQueryView.addObject("savedQueryType", "others");
        return othersQueryView;
    }
    
    /**
     * Returns only the saved query's SQL text for the given id, as the body of the POST response.
     */
    @RequestMapping(value="/savedQuery/{id}",method = RequestMethod.POST) 
    @ResponseBody
    public String getSavedQuery(@PathVariable("id") long id){
    	return savedQueryService.findSavedQueryById(id).getQuerySql();
    }
    
    /**
     * Maps each of five concepts to its FDB table when the record type is FDB and to its VA table
     * for any other record type, null included; any other concept gives null.
     */
    private String getTableName(Concept concept, RecordType recordType) {
        if (concept == Concept.DRUG_DRUG_INTERACTION) {
            if (recordType == RecordType.FDB) {
                return "FDB_DDIMINTERACTION";
            } else {
                return "PECS_DDI_VERSION_VA";
            }
        } else if (concept == Concept.DRUG_PAIR) {
            if (recordType == RecordType.FDB) {
                return "FDB_DDIMDRUGLINK";
            } else {
                return "PECS_DRUG_PAIR_VERSION_VA";
            }
        } else if (concept == Concept.DOSE_RANGE) {
            if (recordType == RecordType.FDB) {
                return "FDB_DOSING";
            } else {
                return "PECS_DOSE_RANGE_VERSION_VA";
            }
        } else if (concept == Concept.DUPLICATE_THERAPY) {
            if (recordType == RecordType.FDB) {
                return "FDB_DUPLTHERAPY";
            } else {
                return "PECS_DUPL_THERAPY_VERSION_VA";
            }
        } else if (concept == Concept.PROFESSIONAL_MONOGRAPH) {
            if (recordType == RecordType.FDB) {
                return "FDB_DDIM_MONOGRAPH";
            } else {
                return "PECS_MONOGRAPH_VA";
            }
        } 
        return null;
    }

    private PecsService<?> getService(String concept) {
        return serviceMap.get(concept);

    }

    public DrugDrugInteractionService getDrugDrugInteractionService() {
        return drugDrugInteractionService;
    }

    public void setDrugDrugInteractionService(DrugDrugInteractionService drugDrugInteractionService) {
        this.drugDrugInteractionService = drugDrugInteractionService;
    }

    /**
     * super.afterPropertiesSet runs the parent's checks first; after that only
     * drugDrugInteractionService, drugPairService and getMetadataService() must be non-null, and
     * the other three services go into the map whatever their value.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        
        if (drugDrugInteractionService == null) {
            throw new Exception("The property drugDrugInteractionService in CustomizationQueryController has not been set.");
        }
        if (drugPairService == null) {
            throw new Exception("The property drugPairService in CustomizationQueryController has not been set.");
        }
        if (this.getMetadataService() == null) {
            throw new Exception("The property metadataService in CustomizationQueryController has not been set.");
        }
        
        // Built after injection so every service reference is in place; nothing else in this class
        // changes the map afterwards.
        serviceMap = new HashMap<String, PecsService<?>>();
        serviceMap.put(Concept.DRUG_DRUG_INTERACTION.toString(), drugDrugInteractionService);  
        serviceMap.put(Concept.DRUG_PAIR.toString(), drugPairService);
        serviceMap.put(Concept.DUPLICATE_THERAPY.toString(), dtCatService);  
        serviceMap.put(Concept.PROFESSIONAL_MONOGRAPH.toString(), monographService);
        // Dose range goes in through its getter, which returns the injected field.
        serviceMap.put(Concept.DOSE_RANGE.toString(), this.getDoseRangeService());

    }


    public void setSavedQueryService(SavedQueryService savedQueryService) {
        this.savedQueryService = savedQueryService;
    }

    public SavedQueryService getSavedQueryService() {
        return savedQueryService;
    }


    public void setDrugPairService(DrugPairService drugPairService) {
        this.drugPairService = drugPairService;
    }

    public DrugPairService getDrugPairService() {
        return drugPairService;
    }


    /**
     * Sets the same field that the named Resource annotation injects.
     */
    public void setConceptQueryFactory(ConceptQueryFactory factory) {
        this.factory = factory;
    }

    public ConceptQueryFactory getConceptQueryFactory() {
        return factory;
    }


    public void setDtCatService(DuplicateTherapyService dtCatService) {
        this.dtCatService = dtCatService;
    }

    public DuplicateTherapyService getDtCatService() {
        return dtCatService;
    }


    public void setMonographService(MonographService monographService) {
        this.monographService = monographService;
    }

    public MonographService getMonographService() {
        return monographService;
    }


    public void setDoseRangeService(DoseRangeService doseRangeService) {
        this.doseRangeService = doseRangeService;
    }

    public DoseRangeService getDoseRangeService() {
        return doseRangeService;
    }
}
