/*
 * Tests the advanced query through the grid endpoint, which pages and sorts VA and FDB rows. Query
 * text is sent as a condition JSON followed by a "/"-separated sort and range suffix, and the
 * answer carries a Content-Range header. Other tests cover the Excel export with its criteria
 * sheet and the lifecycle of saved queries per user. Rows are inserted into the database directly,
 * and assertions depend on the seeded FDB data holding 6 interactions, 4 of them not of severity
 * 3.
 */
package gov.va.med.pharmacy.pecs.web.customization;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The advanced query: the grid's VA and FDB pages, the export and the saved queries.
 */
public class CustomizationQueryControllerTest extends AbstractWebTest {

    /**
     * %s is replaced with the record source, "VA" or "FDB".
     */
    private static final String DDI = "/customization/query/%s/DRUG_DRUG_INTERACTION";

    private ResultActions grid(MockHttpSession session, String source, String text, boolean history) throws Exception {
        // The JSON content type makes the endpoint answer with rows instead of the page. The
        // history flag chooses whether non-current versions are included.
        return mvc.perform(get(String.format(DDI, source)).param("json", text).param("history", String.valueOf(history))
            .contentType(MediaType.APPLICATION_JSON).session(session));
    }

    @Test
    public void vaAndFdbGridPagesSorted() throws Exception {
        // 30 versions, the last no longer current.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (MASTER_RECORD_ID, INTERACTIONID,"
            + " DESCRIPTION1, SEVERITYLEVELCODE, IS_CURRENT, ACTION_STATUS, ASSIGNED_TO, REQUESTOR,"
            + " ACTION_BY, ACTION_DATE) SELECT X, 40000 + X, 'DRUG' || LPAD(CAST(X AS VARCHAR), 2, '0'),"
            + " '2', X < 30, 'New', 'APPROVER1', 'REQUESTOR1', 'REQUESTOR1', CURRENT_TIMESTAMP"
            + " FROM SYSTEM_RANGE(1, 30)");
        MockHttpSession session = signIn("requestor1");
        mvc.perform(get("/customization").session(session)).andExpect(view().name("pecs.customizationquery"));
        // A single condition matching rows whose requestor is REQUESTOR1.
        String mine = "{\"conditions\":[{\"field\":\"REQUESTOR\",\"operator\":\"EQ\",\"value\":\"REQUESTOR1\"}]}";
        // With history off only the 29 current rows match (X 1 to 29). Sorting by description1
        // with the backslash prefix gives DRUG29 down to DRUG01, and the range [25:25] starts at
        // offset 25 and leaves DRUG04 to DRUG01. The header still reports 25-49 against the total
        // of 29.
        grid(session, "VA", mine + "/[\\@['description1']][25:25]", false)
            .andExpect(header().string("Content-Range", "25-49/29"))
            .andExpect(jsonPath("$[*].description1", contains("DRUG04", "DRUG03", "DRUG02", "DRUG01")));
        // With history on, the non-current 30th version is counted too, giving a total of 30.
        grid(session, "VA", mine + "/[0:25]", true).andExpect(header().string("Content-Range", "0-24/30"));
        // With the slash prefix the sort is ascending, so among the 4 FDB rows not of severity 3
        // ASPIRIN/WARFARIN comes first.
        grid(session, "FDB", "{\"conditions\":[{\"field\":\"SEVERITYLEVELCODE\",\"operator\":\"NEQ\",\"value\":\"3\"}]}"
            + "/[/@['description1']][0:25]", false)
            .andExpect(header().string("Content-Range", "0-24/4"))
            .andExpect(jsonPath("$[0].description1", is("ASPIRIN/WARFARIN")));
        // Query JSON that cannot be read yields an empty array and no Content-Range header.
        grid(session, "VA", "{\"conditions\":[/[0:25]", false).andExpect(content().string("[]"))
            .andExpect(header().doesNotExist("Content-Range"));

        // The builder lists the columns of the source.
        mvc.perform(post("/customization/criteria").param("conceptSelection", "DRUG_DRUG_INTERACTION")
            .param("recordSelection", "FDB").session(session))
            .andExpect(view().name("pecs.customizationquery.builder"))
            .andExpect(model().attribute("columns", everyItem(hasProperty("fdbField", is(true)))));
    }

    /** The grid's rows come in a session that has opened no query page yet. */
    @Test
    public void gridAnswersBeforeAnyQueryPage() throws Exception {
        // An empty conditions list matches all 6 FDB interactions.
        grid(signIn("requestor1"), "FDB", "{\"conditions\":[]}/[0:25]", false)
            .andExpect(header().string("Content-Range", "0-24/6"));
    }

    /** With no sort given, the FDB rows leave out the VA-only default sort column. */
    @Test
    public void exportHoldsRowsAndCriteria() throws Exception {
        // The export takes the query without a sort or range suffix, and the file name is the
        // concept name.
        byte[] xlsx = mvc.perform(get("/export/FDB/DRUG_DRUG_INTERACTION").session(signIn("requestor1"))
            .param("json", "{\"conditions\":[{\"field\":\"SEVERITYLEVELCODE\",\"operator\":\"NEQ\",\"value\":\"3\"}]}")
            .param("history", "false"))
            .andExpect(header().string("Content-Disposition", "attachment; filename=\"DRUG_DRUG_INTERACTION.xlsx\""))
            .andReturn().getResponse().getContentAsByteArray();
        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx));
        // The rows sheet is named after the source and the concept.
        Sheet rows = workbook.getSheet("FDB DRUG_DRUG_INTERACTION");
        // getLastRowNum is zero-based, so 4 means a header row plus 4 data rows.
        assertEquals(4, rows.getLastRowNum());
        assertEquals("Interaction Id", rows.getRow(0).getCell(0).getStringCellValue());
        // The Criteria sheet spells each condition in words, with the field label followed by the
        // operator text.
        assertEquals("Severity Level does not equal 3",
            workbook.getSheet("Criteria").getRow(1).getCell(0).getStringCellValue());
        workbook.close();
    }

    @Test
    public void saveListLoadAndDeleteQueries() throws Exception {
        MockHttpSession requestor = signIn("requestor1");
        MockHttpSession approver = signIn("approver1");
        // The queries are saved as B then A, and the listing later returns A before B, so it is
        // ordered by name rather than by insertion.
        for (String name : new String[] {"Mine B", "Mine A"}) {
            mvc.perform(get("/customization/query/save/VA/DRUG_DRUG_INTERACTION").session(requestor)
                .param("query", "{\"conditions\":[]}").param("queryName", name));
        }
        // A query saved on the FDB source does not appear in the VA lists below.
        mvc.perform(get("/customization/query/save/FDB/DRUG_DRUG_INTERACTION").session(requestor)
            .param("query", "{}").param("queryName", "Mine on FDB"));
        mvc.perform(get("/customization/query/save/VA/DRUG_DRUG_INTERACTION").session(approver)
            .param("query", "{}").param("queryName", "Theirs"));

        mvc.perform(get("/customization/myQueries/VA/DRUG_DRUG_INTERACTION").session(requestor))
            .andExpect(view().name("pecs.customizationquery.manager"))
            .andExpect(model().attribute("savedQueryType", "mine"))
            .andExpect(model().attribute("savedQueries", contains(hasProperty("queryName", is("Mine A")),
                hasProperty("queryName", is("Mine B")))));
        // The "others" list holds only other users' queries.
        mvc.perform(get("/customization/othersQueries/VA/DRUG_DRUG_INTERACTION").session(requestor))
            .andExpect(model().attribute("savedQueryType", "others"))
            .andExpect(model().attribute("savedQueries", contains(hasProperty("queryName", is("Theirs")))));

        Long id = jdbcTemplate.queryForObject("SELECT SAVED_QUERY_VA_ID FROM SAVED_QUERY_VA WHERE QUERY_NAME = 'Mine B'",
            Long.class);
        // Loading returns the stored query text and the VA table of the concept.
        mvc.perform(get("/customization/query/load/" + id).session(requestor))
            .andExpect(jsonPath("$.querySql", is("{\"conditions\":[]}")))
            .andExpect(jsonPath("$.tableName", is("PECS_DDI_VERSION_VA")));
        // This endpoint answers with only the stored query text.
        mvc.perform(post("/customization/savedQuery/" + id).session(requestor))
            .andExpect(content().string("{\"conditions\":[]}"));
        // Deleting another user's query leaves all 4 saved queries in place. Only the owner's
        // delete on the following request removes one.
        mvc.perform(get("/customization/query/delete/" + id).session(approver));
        assertEquals(4, count("SAVED_QUERY_VA"));
        mvc.perform(get("/customization/query/delete/" + id).session(requestor));
        assertEquals(3, count("SAVED_QUERY_VA"));
    }
}
