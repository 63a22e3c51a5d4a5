/*
 * Runs the professional monograph detail pages through the FDB, VA, blank, jump, edit-lock and
 * history URLs. The create and act helpers post forms and return the new VA version id cut from
 * the redirect, and row reads that version straight from PECS_MONOGRAPH_VERSION_VA. Every save
 * makes a new version id, so each test chains the id from one step into the next, and later checks
 * read rows or pages by the latest id. Tests sign in as requestor1, approver1 or manager1, and the
 * allowed actions and messages checked depend on that user and the version's status.
 */
package gov.va.med.pharmacy.pecs.web.monograph.professional;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ProfessionalMonographDetailControllerTest extends AbstractWebTest {

    private static final String PAGE = "/monograph/professional/";
    /**
     * Message expected on a VA page after a modify that changes an internal field such as clinical
     * effects. A change to the VA comment alone must not show it.
     */
    private static final String NATIONAL =
        "This custom record has been successfully submitted and will be reviewed at the national level.";

    /** Saves a new monograph from the blank form; the VA version id. */
    private String create(MockHttpSession session) throws Exception {
        // Only "VA/" is removed from the blank form's redirect, so the id comes out clean only
        // when that redirect is the relative "VA/<id>". act strips PAGE + "VA/" instead.
        return mvc.perform(post(PAGE + "blank").session(session).param("action", "Customize")
            .param("title", "Anticoagulants / Salicylates (VA)").param("clinicalEffects", "Bleeding")
            .param("assignedTo", "APPROVER1")).andReturn().getResponse().getRedirectedUrl()
            .replace("VA/", "");
    }

    /** Posts an action on a VA version with the given clinical effects; the new version id. */
    private String act(MockHttpSession session, String vaId, String action, String status,
            String clinicalEffects) throws Exception {
        // status is posted as the status of the version being acted on, "New" or "Modified". Every
        // call also sends the VA comment "VA note", which the modify test treats as a non-internal
        // change.
        return mvc.perform(post(PAGE + "VA/" + vaId).session(session).param("action", action)
            .param("status", status).param("title", "Anticoagulants / Salicylates (VA)")
            .param("clinicalEffects", clinicalEffects).param("vaComment", "VA note")
            .param("assignedTo", "APPROVER1")).andReturn().getResponse().getRedirectedUrl()
            .replace(PAGE + "VA/", "");
    }

    private Map<String, Object> row(String vaId) {
        // queryForMap requires exactly one row, so an id that matched no version or several
        // versions fails here.
        return jdbcTemplate.queryForMap("SELECT * FROM PECS_MONOGRAPH_VERSION_VA"
            + " WHERE MONOGRAPH_VA_ID = ?", Long.valueOf(vaId));
    }

    @Test
    public void opensFdbMonographWithCustomizeOnly() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // An FDB monograph offers Customize only and shows the comment button. An unknown FDB id
        // 999 shows a not-found message.
        mvc.perform(get(PAGE + "FDB/502").session(session))
            .andExpect(view().name("pecs.monographdetail"))
            .andExpect(model().attribute("monographDTO", hasProperty("title", is("Statins / Macrolide Antibiotics"))))
            .andExpect(model().attribute("allowableActions", contains("Customize")))
            .andExpect(model().attribute("showCommentButton", true));
        mvc.perform(get(PAGE + "FDB/999").session(session))
            .andExpect(model().attribute("informationMessages", hasItem("The FDB monograph was not found.")));
    }

    @Test
    public void customizeCreatesOneVaMonographLinkedToItsFdbMonograph() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // Customizing FDB 501 links the new row through FDB_MONOGRAPHID 501 and the key
        // "501|1|1|A", and gives it a monograph id of at least 150000.
        String vaId = mvc.perform(post(PAGE + "FDB/501").session(session).param("action", "Customize")
            .param("monographid", "501").param("title", "Anticoagulants / Salicylates (VA)"))
            .andReturn().getResponse().getRedirectedUrl().replace(PAGE + "VA/", "");
        Map<String, Object> row = row(vaId);
        assertEquals("New", row.get("ACTION_STATUS"));
        assertEquals(501L, row.get("FDB_MONOGRAPHID"));
        assertEquals("501|1|1|A", row.get("MONOGRAPH_KEY"));
        assertTrue((Long) row.get("MONOGRAPHID") >= 150000);
        mvc.perform(get(PAGE + "VA/" + vaId).session(session))
            .andExpect(model().attribute("allowableActions", contains("Modify")));
        // A second customization of the same FDB monograph is refused.
        mvc.perform(post(PAGE + "FDB/501").session(session).param("action", "Customize")
            .param("title", "Again")).andExpect(view().name("pecs.monographdetail"))
            .andExpect(model().attributeHasErrors("monographDTO"));
        // The refused second customization must leave exactly one VA row for FDB 501.
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM"
            + " PECS_MONOGRAPH_VERSION_VA WHERE FDB_MONOGRAPHID = 501", Integer.class));
        // After customization the FDB page offers no action, hides the comment button and links to
        // the existing VA record by version id and monograph id.
        mvc.perform(get(PAGE + "FDB/501").session(session))
            .andExpect(model().attribute("allowableActions", empty()))
            .andExpect(model().attribute("showCommentButton", false))
            .andExpect(model().attribute("informationMessages", hasItem(
                "<a href=\"../VA/" + vaId + "\">VA custom monograph record " + vaId + "</a> (monograph id "
                + row.get("MONOGRAPHID") + ") already exists for this FDB monograph.")));
    }

    @Test
    public void blankMonographIsSavedOrRejectedWithoutTitle() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The blank form offers Customize. Posting it without a title gives a title field error,
        // and a titled save creates a New row with no FDB link.
        mvc.perform(get(PAGE + "blank").session(session))
            .andExpect(model().attribute("allowableActions", contains("Customize")));
        mvc.perform(post(PAGE + "blank").param("action", "Customize").session(session))
            .andExpect(model().attributeHasFieldErrors("monographDTO", "title"));
        Map<String, Object> row = row(create(session));
        assertEquals("New", row.get("ACTION_STATUS"));
        assertNull(row.get("FDB_MONOGRAPHID"));
    }

    @Test
    public void jumpsByMonographIdToFdbAndVaPages() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = create(session);
        // A monograph id jump redirects to the FDB page for an FDB id, and to the VA version page
        // for a VA monograph id.
        mvc.perform(get(PAGE + "monographid/503").session(session))
            .andExpect(redirectedUrl(PAGE + "FDB/503"));
        mvc.perform(get(PAGE + "monographid/" + row(vaId).get("MONOGRAPHID")).session(session))
            .andExpect(redirectedUrl(PAGE + "VA/" + vaId));
    }

    @Test
    public void approverApprovesTheRequest() throws Exception {
        String vaId = create(signIn("requestor1"));
        MockHttpSession approver = signIn("approver1");
        // Approving creates a new Approved version and sets IS_CURRENT false on the one it
        // replaced. The approved page then offers Modify and Submit_for_Delete.
        String approved = act(approver, vaId, "Approve", "New", "Bleeding");
        assertEquals("Approved", row(approved).get("ACTION_STATUS"));
        assertEquals(false, row(vaId).get("IS_CURRENT"));
        mvc.perform(get(PAGE + "VA/" + approved).session(approver))
            .andExpect(model().attribute("informationMessages", hasItem("The request has been approved.")))
            .andExpect(model().attribute("allowableActions", contains("Modify", "Submit_for_Delete")));
    }

    @Test
    public void modifyOfAnInternalFieldIsSentToNationalReview() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = create(session);
        mvc.perform(get(PAGE + "VA/" + vaId).session(session));
        // Only the VA comment changes: no internal field, so no national review message.
        String modified = act(session, vaId, "Modify", "New", "Bleeding");
        mvc.perform(get(PAGE + "VA/" + modified).session(session))
            .andExpect(model().attribute("informationMessages", not(hasItem(NATIONAL))));
        // The second modify changes clinical effects, an internal field, so the new version is
        // Modified and shows the national review message.
        String again = act(session, modified, "Modify", "Modified", "Bleeding and bruising");
        assertEquals("Modified", row(again).get("ACTION_STATUS"));
        mvc.perform(get(PAGE + "VA/" + again).session(session))
            .andExpect(model().attribute("informationMessages", hasItem(NATIONAL)));
    }

    @Test
    public void lockIsHeldByOneUserAndAnOldVersionPointsToTheCurrent() throws Exception {
        MockHttpSession requestor = signIn("requestor1");
        String vaId = create(requestor);
        String modified = act(requestor, vaId, "Modify", "New", "Bleeding");
        // The edit endpoint answers in JSON. The first caller gets an empty message and holds the
        // lock. A second user is told who holds it.
        mvc.perform(get(PAGE + "edit/VA/" + modified).session(requestor))
            .andExpect(jsonPath("$.message").value(""));
        mvc.perform(get(PAGE + "edit/VA/" + modified).session(signIn("approver1")))
            .andExpect(jsonPath("$.message").value(
                "The record is being edited by user REQUESTOR1 and is unavailable for editing"));
        // Asking to edit a replaced version reports current false and the URL of the current
        // version, including the /ct/pecs context path.
        mvc.perform(get(PAGE + "edit/VA/" + vaId).session(requestor))
            .andExpect(jsonPath("$.current").value(false))
            .andExpect(jsonPath("$.url").value("/ct/pecs" + PAGE + "VA/" + modified));
    }

    @Test
    public void historySpreadsheetListsVersionsNewestFirst() throws Exception {
        // manager1 creates and submits the record as reviewed. The history sheet then holds the
        // header row, "Reviewed *" for the newest version and "New" for the first, so its last
        // zero-based row index is 2.
        MockHttpSession session = signIn("manager1");
        String vaId = create(session);
        String reviewed = act(session, vaId, "Submit_as_Reviewed", "New", "Bleeding");
        byte[] xlsx = mvc.perform(get(PAGE + "history/VA/" + reviewed).session(session))
            .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals("Monograph Id", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Reviewed *", sheet.getRow(1).getCell(5).getStringCellValue());
        assertEquals("New", sheet.getRow(2).getCell(5).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum());
    }
}
