/*
 * Spring MVC controller for the drug pair lookup page. A GET on the base path returns the Tiles
 * view name, and two JSON endpoints feed a paged grid with drug pair rows from either the staging
 * source or the FDB source. Both endpoints pass the grid's request JSON to executeQuery. It builds
 * a ConceptQuery from the drug pair metadata, sets the sorting, asks DrugPairService for one page
 * and reports the row range in a response header. afterPropertiesSet checks the three injected
 * collaborators before the bean is put to use.
 */
package gov.va.med.pharmacy.pecs.web.lookup.drugpair;

import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.ConceptQueryFactory;
import gov.va.med.pharmacy.pecs.query.DoJoGridSuport;
import gov.va.med.pharmacy.pecs.query.Page;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/drugPairLookup")
public class DrugPairLookupController extends AbstractController implements InitializingBean
{
	private Log logger = LogFactory.getLog(DrugPairLookupController.class);

	@Resource
	private TerminologyService terminologyService;

	@Resource
	private DrugPairService drugPairService;

	@Resource(name = "jsonConceptQueryFactory")
	private ConceptQueryFactory factory;

	private final String TILES_VIEW = "pecs.drugpairlookup";

	private final String CRITERIA = "drugPairLookupCriteria";

	private final String VA_QUERY = "stagingQuery";

	private final String FDB_QUERY = "fdbQuery";

	private DrugPairLookupCriteria criteria = new DrugPairLookupCriteria();

	/**
	 * Spring runs ModelAttribute methods before each handler of this controller, so the list is
	 * fetched again from TerminologyService on every request, including the JSON ones.
	 */
	@ModelAttribute("severityLevels")
	public List<SeverityLevel> populateSeverityLevelCodes()
	{
		// Put an empty entry ahead of the severity levels
		List<SeverityLevel> codes = new ArrayList<SeverityLevel>();
		List<SeverityLevel> severityLevelCodes = terminologyService.getSeverityLevels();
		// The blank entry is added only when the first level has a non-null code. If the service
		// already starts with a code-less level, as in [blank, A, B], the list is returned as it
		// is instead of getting a second blank.
		if (severityLevelCodes.get(0).getCode() != null)
		{
			codes.add(new SeverityLevel());
		}
		codes.addAll(severityLevelCodes);
		return codes;
	}

	@ModelAttribute("drugPairLookupCriteria")
	public DrugPairLookupCriteria populateCriteria()
	{
		return criteria;
	}

	@RequestMapping("stagingQuery")
	@ResponseBody
	public List<DrugPairDTO> populateStagingData(@RequestParam("json") String json, HttpServletResponse response)
			throws Exception
	{
		// "VA" makes executeQuery read the staging data.
		return executeQuery(json, "VA", response);
	}

	@RequestMapping("fdbQuery")
	@ResponseBody
	public List<DrugPairDTO> populateFdbData(@RequestParam("json") String json, HttpServletResponse response)
			throws Exception
	{
		// "FDB" makes executeQuery read the FDB data.
		return executeQuery(json, "FDB", response);
	}

	@RequestMapping(method = RequestMethod.GET)
	public String display(HttpServletRequest request)
	{
		return TILES_VIEW;
	}

	/**
	 * Accepts only the record types "VA" and "FDB"; any other value throws
	 * IllegalArgumentException before the JSON is parsed. When the grid JSON cannot be parsed, it
	 * returns an empty list and sets no Content-Range header.
	 */
	private List<DrugPairDTO> executeQuery(String json, String recordType, HttpServletResponse response)
	{
		logger.info(json);
		boolean queryStagingTable = false;

		if ("VA".equals(recordType))
		{
			queryStagingTable = true;
		}
		else if ("FDB".equals(recordType))
		{
			queryStagingTable = false;
		}
		else
		{
			throw new IllegalArgumentException("Invalid record type: " + recordType);
		}

		DoJoGridSuport grid = new DoJoGridSuport(json);
		if (grid.isParsed())
		{
			ConceptQuery query = factory.createQuery(drugPairService.getMetadata(), grid.getJson());
			query.setPaged(true);
            // The grid names its sort column by property name, so the column is resolved with
            // getFieldByProperty. Without a grid sort, rows are ordered by ACTION_DATE with sort
            // order false, the value a grid request that is not ascending also passes.
            if (grid.hasSorting())
            {
                ConceptField sortField =
		                drugPairService.getMetadata().getFieldByProperty(grid.getSortColumn());
	            query.setSortFields(Arrays.asList(sortField));
                query.setSortOrder(grid.sortAsc());
            }
            else
            {
                ConceptField sortField =
		                drugPairService.getMetadata().getField("ACTION_DATE");
	            query.setSortFields(Arrays.asList(sortField));
                query.setSortOrder(false);
            }

			Page page;
			if (queryStagingTable)
			{
				page = drugPairService.getStagingData(query,
				        grid.getPageNumber());
			}
			else
			{
				page = drugPairService.getFdbData(query,
				        grid.getPageNumber());
			}
			// Echoes the grid's requested row bounds together with the total match count. For
			// example, start 0, end 24 and a query size of 130 give "items=0-24/130".
			response.setHeader("Content-Range", "items=" + grid.getStartRow() + "-" + grid.getEndRow() + "/"
					+ page.getQuerySize());
			return page.getResults();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * @param drugPairService
	 *            the drugPairService to set
	 */
	public void setDrugPairService(DrugPairService drugPairService)
	{
		this.drugPairService = drugPairService;
	}

	public void setConceptQueryFactory(ConceptQueryFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * @return the terminologyService
	 */
	public TerminologyService getTerminologyService()
	{
		return terminologyService;
	}

	/**
	 * @param terminologyService
	 *            the terminologyService to set
	 */
	public void setTerminologyService(TerminologyService terminologyService)
	{
		this.terminologyService = terminologyService;
	}

	/**
	 * Spring calls this once the resources are injected. A missing TerminologyService,
	 * DrugPairService or ConceptQueryFactory throws and stops the bean from being created, with
	 * the text resolved by findMessage under message.resource.not.set.
	 */
	@Override
	public void afterPropertiesSet() throws Exception
	{
		if (this.terminologyService == null)
		{
			throw new Exception(findMessage("message.resource.not.set",
					new Object[] { "TerminologyService" }));
		}

		if (this.drugPairService == null)
		{
			throw new Exception(findMessage("message.resource.not.set",
					new Object[] { "drugPairService" }));
		}

		if (this.factory == null)
		{
			throw new Exception(findMessage("message.resource.not.set",
					new Object[] { "ConceptQueryFactory" }));
		}
	}
}
