package gov.va.med.pharmacy.pecs.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.SavedQueryService;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.View;

/**
 * The query engine on the drug-drug interactions: operators, conjunctions, the grid's text, the
 * JSON round trip, VA and FDB pages, the export and the saved queries.
 */
public class ConceptQueryTest extends AbstractWebTest {

    @Resource
    private DrugDrugInteractionService ddiService;

    @Resource(name = "jsonConceptQueryFactory")
    private ConceptQueryFactory factory;

    @Resource
    private SavedQueryService savedQueryService;

    @Autowired
    private WebApplicationContext context;

    private static String when(String conjunction, String field, String operator, String value) {
        return "{\"field\":\"" + field + "\",\"operator\":\"" + operator + "\",\"value\":" + value
            + ",\"conjunction\":\"" + conjunction + "\"}";
    }

    /** The FDB interaction ids the conditions find, by id. */
    private String fdb(String... conditions) {
        ConceptQuery query = factory.createQuery(ddiService.getMetadata(),
            "{\"conditions\":[" + String.join(",", conditions) + "]}");
        query.setSortFields(Arrays.asList(ddiService.getMetadata().getField("DDIMINTERACTIONID")));
        List<Long> ids = new ArrayList<Long>();
        for (DrugDrugInteractionDTO dto : ddiService.getFdbData(query)) {
            ids.add(dto.getFdbId());
        }
        return ids.toString();
    }

    @Test
    public void eachOperatorAndConjunction() {
        assertEquals("[101, 31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"2\"")));
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "NEQ", "\"2\"")));
        assertEquals("[101, 102]", fdb(when("AND", "DDIMINTERACTIONID", "LT", "\"103\"")));
        assertEquals("[101, 102, 103]", fdb(when("AND", "DDIMINTERACTIONID", "LE", "\"103\"")));
        assertEquals("[31899]", fdb(when("AND", "DDIMINTERACTIONID", "GT", "\"31898\"")));
        assertEquals("[31898, 31899]", fdb(when("AND", "DDIMINTERACTIONID", "GE", "\"31898\"")));
        assertEquals("[101]", fdb(when("AND", "DESCRIPTION1", "LIKE", "\"warfarin/\"")));
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "IN", "[\"1\",\"3\"]")));
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "IN", "\"1, 3\"")));
        assertEquals("[31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"2\""),
            when("AND", "DESCRIPTION1", "LIKE", "\"aspirin/\"")));
        // AND binds before OR: severity 1, or severity 2 with a delayed onset.
        assertEquals("[101, 102, 31898, 31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"1\""),
            when("OR", "SEVERITYLEVELCODE", "EQ", "\"2\""), when("AND", "ONSETCODE", "EQ", "\"DELAYED\"")));
        assertEquals("[101, 102, 103, 31897, 31898, 31899]", fdb());
    }

    @Test
    public void gridText() {
        assertFalse(new DoJoGridSuport("garbage").isParsed());
        assertFalse(new DoJoGridSuport("{\"conditions\":[/[0:25]").isParsed());
        assertFalse(new DoJoGridSuport(null).isParsed());
        DoJoGridSuport grid = new DoJoGridSuport("/[\\@['description1']][25:25]");
        assertTrue(grid.isParsed());
        assertEquals("", grid.getJson());
        assertEquals("description1", grid.getSortColumn());
        assertFalse(grid.sortAsc());
        assertEquals(1, grid.getPageNumber());
        assertEquals("25-49", grid.getStartRow() + "-" + grid.getEndRow());
        // The export appends "/[0:0]" to the criteria and sort.
        grid = new DoJoGridSuport("{\"conditions\":[]}/[/@['fdbId']]/[0:0]");
        assertEquals("{\"conditions\":[]}", grid.getJson());
        assertTrue(grid.sortAsc() && "fdbId".equals(grid.getSortColumn()));
        assertFalse(new DoJoGridSuport("{}/[0:25]").hasSorting());
    }

    @Test
    public void jsonRoundTrip() {
        ConceptMetadata metadata = ddiService.getMetadata();
        ConceptQuery query = new ConceptQuery(metadata);
        query.addCondition(new FieldCondition(metadata.getField("REQUESTOR"),
            OperatorFactory.getInstance().getOperator("EQ"), "REQUESTOR1"), Conjunction.AND);
        query.addCondition(new FieldCondition(metadata.getField("ACTION_STATUS"),
            OperatorFactory.getInstance().getOperator("IN"), Arrays.asList("New", "Modified")),
            Conjunction.OR);
        String json = new DoJoGridSuport(query.toJSON() + "/[0:25]").getJson();
        ConceptQuery copy = factory.createQuery(metadata, json);
        assertEquals(query.toJSON(), copy.toJSON());
        assertEquals("Requestor equals REQUESTOR1 OR Status is one of New, Modified", copy.toText());
        assertEquals("All records", new ConceptQuery(metadata).toText());
    }

    @Test
    public void vaAndFdbPagesSortedAndExported() throws Exception {
        // 30 versions, the last no longer current.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (MASTER_RECORD_ID, INTERACTIONID,"
            + " DESCRIPTION1, SEVERITYLEVELCODE, IS_CURRENT, ACTION_STATUS, ASSIGNED_TO, REQUESTOR,"
            + " ACTION_BY, ACTION_DATE) SELECT X, 40000 + X, 'DRUG' || LPAD(CAST(X AS VARCHAR), 2, '0'),"
            + " '2', X < 30, 'New', 'APPROVER1', 'REQUESTOR1', 'REQUESTOR1', CURRENT_TIMESTAMP"
            + " FROM SYSTEM_RANGE(1, 30)");
        ConceptMetadata metadata = ddiService.getMetadata();
        ConceptQuery query = factory.createQuery(metadata,
            "{\"conditions\":[" + when("AND", "REQUESTOR", "EQ", "\"REQUESTOR1\"") + "]}");
        query.setPaged(true);
        query.setSortFields(Arrays.asList(metadata.getFieldByProperty("description1")));
        query.setSortOrder(false);
        Page<DrugDrugInteractionDTO> page = ddiService.getStagingData(query, 1);
        assertEquals(29, page.getQuerySize());
        assertEquals(4, page.getResults().size());
        assertEquals("DRUG04", page.getResults().get(0).getDescription1());
        query.setIncludeHistory(true);
        assertEquals(30, ddiService.getStagingData(query, 0).getQuerySize());

        query = factory.createQuery(metadata,
            "{\"conditions\":[" + when("AND", "SEVERITYLEVELCODE", "NEQ", "\"3\"") + "]}");
        query.setPaged(true);
        query.setSortFields(Arrays.asList(metadata.getFieldByProperty("description1")));
        page = ddiService.getFdbData(query, 0);
        assertEquals(4, page.getQuerySize());
        assertEquals("ASPIRIN/WARFARIN", page.getResults().get(0).getDescription1());
        // The grid's default sort column is VA only, and the FDB query leaves it out.
        query.setSortFields(Arrays.asList(metadata.getField("ACTION_DATE")));
        assertEquals(4, ddiService.getFdbData(query).size());

        Map<String, Object> model = new HashMap<String, Object>();
        model.put("criteriaString", query.toText());
        model.put("FDB DRUG_DRUG_INTERACTION", ddiService.getFdbData(query));
        MockHttpServletResponse response = new MockHttpServletResponse();
        context.getBean("queryResultsViewer", View.class).render(model,
            new MockHttpServletRequest(), response);
        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
        Sheet rows = workbook.getSheet("FDB DRUG_DRUG_INTERACTION");
        assertEquals(4, rows.getLastRowNum());
        assertEquals("Interaction Id", rows.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Severity Level does not equal 3",
            workbook.getSheet("Criteria").getRow(1).getCell(0).getStringCellValue());
        workbook.close();
    }

    @Test
    public void savedQueries() {
        UserProfile requestor = new UserProfile();
        requestor.setUsername("REQUESTOR1");
        UserProfile approver = new UserProfile();
        approver.setUsername("APPROVER1");
        savedQueryService.save(requestor, "PECS_DDI_VERSION_VA", "{\"conditions\":[]}", "Mine B");
        savedQueryService.save(requestor, "PECS_DDI_VERSION_VA", "{}", "Mine A");
        savedQueryService.save(requestor, "FDB_DDIMINTERACTION", "{}", "Mine on FDB");
        savedQueryService.save(approver, "PECS_DDI_VERSION_VA", "{}", "Theirs");
        List<SavedQueryVa> mine = savedQueryService.findSavedQueryByUserIdAndTable("REQUESTOR1",
            "PECS_DDI_VERSION_VA");
        assertEquals(2, mine.size());
        assertEquals("Mine A", mine.get(0).getQueryName());
        List<SavedQueryVa> others = savedQueryService.findSavedQueryForOthersByTable(
            "PECS_DDI_VERSION_VA", "REQUESTOR1");
        assertEquals("Theirs", others.get(0).getQueryName());
        assertEquals(1, others.size());
        Long id = mine.get(1).getSavedQueryVaId();
        assertEquals("{\"conditions\":[]}", savedQueryService.findSavedQueryById(id).getQuerySql());
        savedQueryService.deleteSavedQuery(approver, id);
        assertNotNull(savedQueryService.findSavedQueryById(id));
        savedQueryService.deleteSavedQuery(requestor, id);
        assertNull(savedQueryService.findSavedQueryById(id));
    }
}
