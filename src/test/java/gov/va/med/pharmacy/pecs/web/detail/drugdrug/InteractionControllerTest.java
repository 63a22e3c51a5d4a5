/*
 * Drives the drug-drug interaction pages through MockMvc and checks the results both in the model
 * or JSON and directly in PECS_DDI_VERSION_VA through jdbcTemplate. Most tests first call
 * customize, which posts a Customize form for FDB interaction 101 and turns the redirect URL into
 * the id of the new VA version. Later posts act on that id, and each successful action redirects
 * to a newer version whose ACTION_STATUS is read back by status. The tests share one database, so
 * some of them clear or delete rows that other tests may leave behind. History downloads are
 * parsed with POI to check the header row, newest-first order and row counts.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class InteractionControllerTest extends AbstractWebTest {

    /** Customizes FDB interaction 101 as REQUESTOR1; the VA version id. */
    private String customize(MockHttpSession session) throws Exception {
        // The Customize post answers with a redirect to /drugdrug/interaction/VA/{id}, and
        // stripping that prefix leaves only the id, so /drugdrug/interaction/VA/57 gives 57. If
        // the post is refused and renders a page instead, getRedirectedUrl returns null and the
        // replace call throws a NullPointerException.
        return mvc.perform(form(post("/drugdrug/interaction/FDB/101"), "Customize").session(session)
            .param("ddiminteractionVaId", "0").param("fdbId", "101").param("reverseFdbId", "31899"))
            .andReturn().getResponse().getRedirectedUrl().replace("/drugdrug/interaction/VA/", "");
    }

    /**
     * Adds the fields that every interaction post sends, so a caller supplies only the action
     * name. It returns the same builder, so params and the session can still be chained onto it.
     */
    private MockHttpServletRequestBuilder form(MockHttpServletRequestBuilder request, String action) {
        return request.param("description1", "WARFARIN/ASPIRIN").param("severitylevelcode", "1")
            .param("assignedTo", "APPROVER1").param("action", action);
    }

    private String status(String vaId) {
        // Reads the workflow status from the table rather than from the page, so each step is
        // checked where it is stored. queryForObject throws if the id matches no row or more than
        // one row.
        return jdbcTemplate.queryForObject("SELECT ACTION_STATUS FROM PECS_DDI_VERSION_VA"
            + " WHERE DDIMINTERACTION_VA_ID = ?", String.class, Long.valueOf(vaId));
    }

    @Test
    public void opensFdbInteractionWithCustomizeOnly() throws Exception {
        // An FDB record with no customization offers Customize as its only action. contains
        // matches only a list holding exactly that one item.
        mvc.perform(get("/drugdrug/interaction/FDB/102").session(signIn("requestor1")))
            .andExpect(view().name("pecs.drugdrug.interaction.page"))
            .andExpect(model().attribute("fdb", hasProperty("description1", is("SIMVASTATIN/CLARITHROMYCIN"))))
            .andExpect(model().attribute("allowableActions", contains("Customize")))
            // Each VA description option holds both its interaction id and its description.
            .andExpect(model().attribute("descriptions", hasItem(allOf(
                hasProperty("label", is("AMIODARONE/LEVOFLOXACIN - 39001")),
                hasProperty("value", is("39001 - AMIODARONE/LEVOFLOXACIN"))))));
    }

    @Test
    public void customizeCreatesNewVaRecordAndShowsMessage() throws Exception {
        // A current customization left by another test would make this one a duplicate.
        jdbcTemplate.update("UPDATE PECS_DDI_VERSION_VA SET IS_CURRENT = FALSE"
            + " WHERE DESCRIPTION1 = 'WARFARIN/ASPIRIN'");
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        assertEquals("New", status(vaId));
        // The VA page of a New record offers only Modify.
        mvc.perform(get("/drugdrug/interaction/VA/" + vaId).session(session))
            .andExpect(model().attribute("informationMessages",
                hasItem("The interaction request is New and waits to be reviewed.")))
            .andExpect(model().attribute("allowableActions", contains("Modify")));
        // Once a VA record exists, reopening its FDB source shows a notice that custom records
        // already exist for it.
        mvc.perform(get("/drugdrug/interaction/FDB/101").session(session))
            .andExpect(model().attribute("informationMessages",
                hasItem("Following VA custom record(s) already exist for this FDB Drug-Drug Interaction.")));
    }

    @Test
    public void requestorModifiesAndApproverApproves() throws Exception {
        // customize runs in one session and Modify in a second signIn session for the same user.
        // Each post carries the id of the version it produced in its redirect URL.
        String vaId = customize(signIn("requestor1"));
        String modified = mvc.perform(form(post("/drugdrug/interaction/VA/" + vaId), "Modify")
            .param("ddiminteractionVaId", vaId).param("vaComment", "changed")
            .session(signIn("requestor1"))).andReturn().getResponse().getRedirectedUrl()
            .replace("/drugdrug/interaction/VA/", "");
        // Modify does not change vaId in place. It redirects to a new version id, and that new
        // version is the one holding Modified.
        assertEquals("Modified", status(modified));
        MockHttpSession approver = signIn("approver1");
        // Approving the old version is refused: it is no longer current.
        mvc.perform(form(post("/drugdrug/interaction/VA/" + vaId), "Approve")
            .param("ddiminteractionVaId", vaId).session(approver))
            .andExpect(view().name("pecs.drugdrug.interaction.page"))
            .andExpect(model().attributeHasErrors("fdb"));
        // Approve succeeds only on the current version, and it yields yet another version id.
        String approved = mvc.perform(form(post("/drugdrug/interaction/VA/" + modified), "Approve")
            .param("ddiminteractionVaId", modified).session(approver)).andReturn().getResponse()
            .getRedirectedUrl().replace("/drugdrug/interaction/VA/", "");
        assertEquals("Approved", status(approved));
        mvc.perform(get("/drugdrug/interaction/VA/" + approved).session(approver))
            .andExpect(model().attribute("informationMessages",
                hasItem("The modification has been approved.")));
        // The count is 3: the New, Modified and Approved versions all carry vaId as
        // MASTER_RECORD_ID. The first version therefore counts as its own master.
        assertEquals(Integer.valueOf(3), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM"
            + " PECS_DDI_VERSION_VA WHERE MASTER_RECORD_ID = ?", Integer.class, Long.valueOf(vaId)));
    }

    @Test
    public void requestorCannotApprove() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        // When a requestor posts Approve, the page comes back with errors on the fdb form. The
        // record keeps its New status, so the refused action wrote nothing.
        mvc.perform(form(post("/drugdrug/interaction/VA/" + vaId), "Approve")
            .param("ddiminteractionVaId", vaId).session(session))
            .andExpect(model().attributeHasErrors("fdb"));
        assertEquals("New", status(vaId));
    }

    @Test
    public void blankInteractionIsCreatedOrRejectedWhenIncomplete() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The blank form offers only Customize, the same as an uncustomized FDB record.
        mvc.perform(get("/drugdrug/blank").session(session))
            .andExpect(model().attribute("allowableActions", contains("Customize")));
        // With no description1 and no severitylevelcode, Customize is rejected with a field error
        // on each of the two fields.
        mvc.perform(post("/drugdrug/blank").param("action", "Customize").session(session))
            .andExpect(model().attributeHasFieldErrors("fdb", "description1", "severitylevelcode"));
        String url = mvc.perform(post("/drugdrug/blank").param("description1", "FLUOXETINE/TRAMADOL")
            .param("severitylevelcode", "2").param("action", "Customize").session(session))
            .andReturn().getResponse().getRedirectedUrl();
        // The blank flow redirects to interaction/VA/{id} without a leading /drugdrug/, so only
        // that part is stripped. Any text left in front of the id would make Long.valueOf in
        // status fail.
        assertEquals("New", status(url.replace("interaction/VA/", "")));
    }

    @Test
    public void jumpsByInteractionId() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        // The interaction id is a column separate from the version key. The interactionid route
        // resolves it to the page of the VA version.
        Long interactionId = jdbcTemplate.queryForObject("SELECT INTERACTIONID FROM PECS_DDI_VERSION_VA"
            + " WHERE DDIMINTERACTION_VA_ID = ?", Long.class, Long.valueOf(vaId));
        mvc.perform(get("/drugdrug/interactionid/" + interactionId).session(session))
            .andExpect(redirectedUrl("/drugdrug/interaction/VA/" + vaId));
    }

    @Test
    public void historySpreadsheetListsVersionsNewestFirst() throws Exception {
        // The same manager1 session both customizes and submits as reviewed, taking the record
        // from New to Reviewed.
        MockHttpSession session = signIn("manager1");
        String vaId = customize(session);
        String reviewed = mvc.perform(form(post("/drugdrug/interaction/VA/" + vaId), "Submit_as_Reviewed")
            .param("ddiminteractionVaId", vaId).session(session)).andReturn().getResponse()
            .getRedirectedUrl().replace("/drugdrug/interaction/VA/", "");
        byte[] xlsx = mvc.perform(get("/drugdrug/interaction/history/VA/" + reviewed).session(session))
            .andReturn().getResponse().getContentAsByteArray();
        // Row 0 is the header. Row 1 is the newest version, marked with an asterisk after its
        // status, and row 2 is the original New version.
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals("Interaction Id", sheet.getRow(0).getCell(0).getStringCellValue());
        // The posted severity code 1 appears in column 2 as its label, not as the raw code.
        assertEquals("Contraindicated Drug Combination", sheet.getRow(1).getCell(2).getStringCellValue());
        assertEquals("Reviewed *", sheet.getRow(1).getCell(5).getStringCellValue());
        assertEquals("New", sheet.getRow(2).getCell(5).getStringCellValue());
        // getLastRowNum is zero-based, so 2 means the header plus exactly two versions.
        assertEquals(2, sheet.getLastRowNum());
    }

    @Test
    public void fieldMetadataAsJson() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // Field metadata lists the columns in order with their data types. The filter for
        // VA_COMMENT matches no entry, so that column is left out.
        mvc.perform(get("/fieldMetadata/FDB/DRUG_DRUG_INTERACTION").session(session))
            .andExpect(jsonPath("$[0].name").value("INTERACTIONID"))
            .andExpect(jsonPath("$[0].dataType").value("long"))
            .andExpect(jsonPath("$[?(@.name == 'VA_COMMENT')]").isEmpty());
        // The detail order endpoint starts with the same INTERACTIONID column.
        mvc.perform(get("/details/order/DRUG_DRUG_INTERACTION").session(session))
            .andExpect(jsonPath("$[0]").value("INTERACTIONID"));
    }

    /** A severity code that is empty or not in the list is shown as it is. */
    @Test
    public void historyShowsSeverityCodesWithoutLabel() throws Exception {
        MockHttpSession session = signIn("manager1");
        String vaId = customize(session);
        // Writes a code straight into the table that the sheet has no label for, so the sheet must
        // show it as the raw text 9.
        jdbcTemplate.update("UPDATE PECS_DDI_VERSION_VA SET SEVERITYLEVELCODE = '9'"
            + " WHERE DDIMINTERACTION_VA_ID = ?", Long.valueOf(vaId));
        byte[] xlsx = mvc.perform(get("/drugdrug/interaction/history/VA/" + vaId).session(session))
            .andReturn().getResponse().getContentAsByteArray();
        assertEquals("9", new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0).getRow(1)
            .getCell(2).getStringCellValue());
    }

    /** More versions than the streaming sheet keeps in memory are all compared and listed. */
    @Test
    public void longHistoryDownloads() throws Exception {
        // Inserts 150 extra versions under master 1 through the H2 SYSTEM_RANGE table function.
        // Each row is marked Old so that the finally block can find it.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (INTERACTIONID, DESCRIPTION1,"
            + " SEVERITYLEVELCODE, IS_CURRENT, ACTION_STATUS, MASTER_RECORD_ID) SELECT 39001,"
            + " 'AMIODARONE/LEVOFLOXACIN', '2', FALSE, 'Old', 1 FROM SYSTEM_RANGE(1, 150)");
        try {
            byte[] xlsx = mvc.perform(get("/drugdrug/interaction/history/VA/1")
                .session(signIn("manager1"))).andReturn().getResponse().getContentAsByteArray();
            // The expected 151 is the 150 inserted rows plus the seeded version 1, all after the
            // header at row 0.
            assertEquals(151, new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0)
                .getLastRowNum());
        } finally {
            // Runs even when the assertion fails, so the extra rows cannot reach other tests that
            // count versions.
            jdbcTemplate.update("DELETE FROM PECS_DDI_VERSION_VA WHERE ACTION_STATUS = 'Old'");
        }
    }
}
