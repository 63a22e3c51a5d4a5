/*
 * Exports query results for one concept. A GET on /export/{recordType}/{concept} parses the grid's
 * JSON query, builds a ConceptQuery against the concept's metadata, runs it on staging (VA) or FDB
 * data and hands the rows to the spreadsheet view. The concept name selects a service from
 * serviceMap. afterPropertiesSet fills that map once the injected services have been checked, so
 * no request can be served correctly before that callback has run.
 */
package gov.va.med.pharmacy.pecs.web.queryresults;

import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.ConceptQueryFactory;
import gov.va.med.pharmacy.pecs.query.DoJoGridSuport;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.service.PecsService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller that executes the query that is passed to it by js and returns the
 * list of concepts that matches the query.
 * 
 */
@Controller
public class QueryResultsController implements InitializingBean {
	/**
	 * Turns the parsed JSON criteria into a ConceptQuery for a given concept's metadata.
	 */
	@Resource(name = "jsonConceptQueryFactory")
	private ConceptQueryFactory factory;
	
	@Resource
	private DrugDrugInteractionService ddiService;
	
	@Resource
	private DrugPairService dpService;
	
	@Resource
	private DuplicateTherapyService dtCatService;
	
	@Resource
	private DoseRangeService drService;
	
	@Resource
	private MonographService monographService;

	public static final String FDB_PREFIX = "FDB";
	public static final String VA_PREFIX = "VA";
	private static final String VIEW = "queryResultsViewer";
	/**
	 * Keyed by Concept toString values; built in afterPropertiesSet and only read afterwards.
	 */
	private Map<String, PecsService<?>> serviceMap;
	/**
	 * Fixed suffix appended to the request JSON before DoJoGridSuport parses it.
	 */
	private static final String JSON_PAGING_INFO = "/[0:0]";
	
    /**
     * 
     * @param String recordType the type of record
     * @param String concept the concept of the records to be queried against
     * @param String json the query in JSON format that the controller uses to
     *        execute the query
     * @param boolean history
     * @return query results view
     */
    @RequestMapping("/export/{recordType}/{concept}")
    public ModelAndView executeQuery(
    		@PathVariable("recordType") String recordType,
    		@PathVariable("concept") String concept,
            @RequestParam("json") String json, 
            @RequestParam("history") boolean history) {
    	
        Map<String, Object> model = new HashMap<String, Object>();
        List list = null;
        boolean isVaRecord = false;
        
        // Only the exact strings VA and FDB are accepted; anything else, including lowercase,
        // raises IllegalArgumentException before any parsing.
        if (VA_PREFIX.equals(recordType)) {
        	isVaRecord = true;
        } else if (FDB_PREFIX.equals(recordType)) {
        	isVaRecord = false;
        } else {
        	throw new IllegalArgumentException("Invalid record type: " + recordType);
        }
        
        DoJoGridSuport support = new DoJoGridSuport(json + JSON_PAGING_INFO);
        
        // If the JSON cannot be parsed, no query runs and the view gets an empty model.
        if (support.isParsed()) {
            // The concept must be one of the five keys registered in afterPropertiesSet for a
            // service to be found.
            PecsService<?> service = this.getService(concept);
        	
            ConceptQuery query = this.factory.createQuery(service.getMetadata(), 
	                support.getJson());
            
            query.setIncludeHistory(history);
	        
	        // A grid sort column is looked up by property name and its direction taken from the
	        // request; without one, rows come newest first by ACTION_DATE, since false is passed
	        // as the ascending flag.
	        if (support.hasSorting()) {
	            ConceptField sort = service.getMetadata().getFieldByProperty(
	                    support.getSortColumn());
	            query.setSortFields(Arrays.asList(sort));
	            query.setSortOrder(support.sortAsc());
	        } else {
	            // default sort
	            ConceptField sort = service.getMetadata().getField("ACTION_DATE");
	            query.setSortFields(Arrays.asList(sort));
	            query.setSortOrder(false);
	        }
	        
	        // VA requests read staging data, FDB requests read the FDB data.
	        if (isVaRecord) {
	        	list = service.getStagingData(query);
	        } else {
	        	list = service.getFdbData(query);
	        }
        	
            model.put("excelFileNameKey", concept.toUpperCase());
            model.put("criteriaString", query.toText());
        	// The list is stored under the record type and upper-cased concept, e.g. FDB with
        	// concept dose gives the key FDB DOSE.
        	model.put(recordType + " " + concept.toUpperCase(), list);
        }
        
        return new ModelAndView(VIEW, model);
    }
    
    private PecsService<?> getService(String name) {
    	return serviceMap.get(name);
    }

	/**
	 * Fails startup with an exception naming the first missing service, then maps each concept to
	 * the service that reads its data.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if (ddiService == null) {
			throw new Exception(
					"The property drugDrugInteractionService in "
					+ "QueryResultsController has not been set.");
		}
		if (dpService == null) {
			throw new Exception(
					"The property drugPairService in "
					+ "QueryResultsController has not been set.");
		}
		if (dtCatService == null) {
			throw new Exception(
					"The property DtCatTherapyService in "
					+ "QueryResultsController has not been set.");
		}
		if (drService == null) {
			throw new Exception(
					"The property DoseRangeService in "
					+ "QueryResultsController has not been set.");
		}
		if (monographService == null) {
			throw new Exception(
					"The property MonographService in "
					+ "QueryResultsController has not been set.");
		}
		serviceMap = new HashMap<String, PecsService<?>>();
		serviceMap.put(Concept.DRUG_DRUG_INTERACTION.toString(), ddiService);
		serviceMap.put(Concept.DRUG_PAIR.toString(), dpService);
		serviceMap.put(Concept.DUPLICATE_THERAPY.toString(), dtCatService);
		serviceMap.put(Concept.DOSE_RANGE.toString(), drService);
		serviceMap.put(Concept.PROFESSIONAL_MONOGRAPH.toString(),monographService);
	}
}
