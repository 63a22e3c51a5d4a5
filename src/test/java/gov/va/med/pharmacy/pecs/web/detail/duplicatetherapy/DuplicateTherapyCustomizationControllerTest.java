/*
 * Drives the duplicate therapy class pages through MockMvc and checks PECS_DUPL_THERAPY_VERSION_VA
 * through jdbcTemplate. customize posts a Customize form for FDB class 1003, and act posts a
 * further action on a VA version. Both turn the redirect URL into the id of the version the post
 * produced, which later requests and column then use. The tests cover the workflow from Customize
 * through Approve or Submit_as_Reviewed, the jump by class id, validation of blank text, edit
 * locks and the history spreadsheet.
 */
package gov.va.med.pharmacy.pecs.web.detail.duplicatetherapy;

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

public class DuplicateTherapyCustomizationControllerTest extends AbstractWebTest {

    private static final String PAGE = "pecs.duplicatetherapycustomization.page";
    /**
     * The trailing slash lets FDB/, VA/, edit/, history/ and dtcid/ be appended directly.
     */
    private static final String URL = "/duplicateTherapyCustomization/";

    /** Customizes FDB class 1003 with allowance 2 as REQUESTOR1; the VA version id. */
    private String customize(MockHttpSession session) throws Exception {
        // fdbCustomDtcatVaId is 0 because no VA version exists yet. The redirect is URL plus
        // VA/{id}, and stripping that prefix leaves the id. A refused post has no redirect, and
        // replace then throws a NullPointerException.
        return mvc.perform(post(URL + "FDB/1003").session(session)
            .param("dtcid", "1003").param("fdbCustomDtcatVaId", "0")
            .param("customstring", "SSRIs (VA)").param("customdupallowance", "2")
            .param("assignedTo", "APPROVER1").param("action", "Customize"))
            .andReturn().getResponse().getRedirectedUrl().replace(URL + "VA/", "");
    }

    /** Posts the action on VA version vaId; the redirect target's version id. */
    private String act(String vaId, String action, MockHttpSession session) throws Exception {
        // Sends the same text, allowance and status New for every action.
        return mvc.perform(post(URL + "VA/" + vaId).session(session)
            .param("fdbCustomDtcatVaId", vaId).param("dtcid", "1003").param("status", "New")
            .param("customstring", "SSRIs (VA)").param("customdupallowance", "2")
            .param("action", action)).andReturn().getResponse().getRedirectedUrl()
            .replace(URL + "VA/", "");
    }

    private String column(String column, String vaId) {
        // The column name is spliced into the SQL text, so it must be a real column of the table.
        // The value comes back as a String, so CUSTOMDUPALLOWANCE 2 reads as "2".
        return jdbcTemplate.queryForObject("SELECT " + column + " FROM PECS_DUPL_THERAPY_VERSION_VA"
            + " WHERE FDB_CUSTOM_DTCAT_VA_ID = ?", String.class, Long.valueOf(vaId));
    }

    @Test
    public void opensFdbClassWithCustomizeOnly() throws Exception {
        // An uncustomized FDB class offers only Customize, and it also shows the comment button.
        mvc.perform(get(URL + "FDB/1002").session(signIn("requestor1")))
            .andExpect(view().name(PAGE))
            .andExpect(model().attribute("duplicateTherapyDTO",
                hasProperty("customstring", is("Proton Pump Inhibitors"))))
            .andExpect(model().attribute("allowableActions", contains("Customize")))
            .andExpect(model().attribute("showCommentButton", true));
    }

    @Test
    public void customizeCreatesNewVaRecordNamedOnTheFdbPage() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        assertEquals("New", column("ACTION_STATUS", vaId));
        assertEquals("2", column("CUSTOMDUPALLOWANCE", vaId));
        // DUPALLOWANCE stays 1 although 2 was posted; the posted value lands only in
        // CUSTOMDUPALLOWANCE.
        assertEquals("1", column("DUPALLOWANCE", vaId));
        mvc.perform(get(URL + "VA/" + vaId).session(session))
            .andExpect(model().attribute("informationMessages",
                hasItem("The request has been submitted.")))
            .andExpect(model().attribute("allowableActions", contains("Modify")));
        // Once the class is customized, its FDB page reports current false and links to the VA
        // record by its id.
        mvc.perform(get(URL + "FDB/1003").session(session))
            .andExpect(model().attribute("duplicateTherapyDTO", hasProperty("current", is(false))))
            .andExpect(model().attribute("informationMessages", hasItem("Duplicate therapy class"
                + " 1003 already has a VA customization: <a href='../VA/" + vaId + "'>VA record "
                + vaId + "</a>.")));
    }

    @Test
    public void approverApprovesAndRequestorCannot() throws Exception {
        String vaId = customize(signIn("requestor1"));
        // The requestor's Approve is answered with the page and its errors rather than a redirect,
        // so no new version is made.
        mvc.perform(post(URL + "VA/" + vaId).session(signIn("requestor1"))
            .param("fdbCustomDtcatVaId", vaId).param("dtcid", "1003")
            .param("customstring", "SSRIs (VA)").param("customdupallowance", "2")
            .param("action", "Approve"))
            .andExpect(view().name(PAGE)).andExpect(model().attributeHasErrors("duplicateTherapyDTO"));
        MockHttpSession approver = signIn("approver1");
        // act returns the id of the version created by the approval. That version holds Approved,
        // with the approver as ACTION_BY.
        String approved = act(vaId, "Approve", approver);
        assertEquals("Approved", column("ACTION_STATUS", approved));
        assertEquals("APPROVER1", column("ACTION_BY", approved));
        mvc.perform(get(URL + "VA/" + approved).session(approver))
            .andExpect(model().attribute("informationMessages",
                hasItem("The request has been approved.")));
    }

    @Test
    public void jumpsByDtcidToTheCurrentVersionOnce() throws Exception {
        // The jump by class id lands on the newest version, here the one made by Modify, not on
        // the first customization.
        String modified = act(customize(signIn("requestor1")), "Modify", signIn("requestor1"));
        mvc.perform(get(URL + "dtcid/VA/1003").session(signIn("requestor1")))
            .andExpect(redirectedUrl(URL + "VA/" + modified));
        // A class with no VA customization lands on its FDB page.
        mvc.perform(get(URL + "dtcid/VA/1001").session(signIn("requestor1")))
            .andExpect(redirectedUrl(URL + "FDB/1001"));
    }

    @Test
    public void emptyCustomTextIsRefused() throws Exception {
        // A customstring of only a blank fails the NotBlank check, and no row is written for class
        // 1001.
        mvc.perform(post(URL + "FDB/1001").session(signIn("requestor1"))
            .param("dtcid", "1001").param("customstring", " ").param("customdupallowance", "0")
            .param("action", "Customize"))
            .andExpect(view().name(PAGE))
            .andExpect(model().attributeHasFieldErrorCode("duplicateTherapyDTO", "customstring", "NotBlank"));
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM PECS_DUPL_THERAPY_VERSION_VA WHERE DTCID = 1001", Integer.class));
    }

    @Test
    public void lockOnFdbClassSendsToItsVaRecord() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // An empty message means the requestor took the lock, so the approver's attempt that
        // follows is refused with the holder's name.
        mvc.perform(get(URL + "edit/FDB/1005").session(session))
            .andExpect(jsonPath("$.message").value(""));
        mvc.perform(get(URL + "edit/FDB/1005").session(signIn("approver1")))
            .andExpect(jsonPath("$.message").value(
                "The record is being edited by user REQUESTOR1 and is unavailable for editing"));
        String vaId = customize(signIn("requestor1"));
        // For a class that already has a VA customization, the edit call answers current false
        // with a URL to the VA record, including the /ct/pecs path.
        mvc.perform(get(URL + "edit/FDB/1003").session(session))
            .andExpect(jsonPath("$.current").value(false))
            .andExpect(jsonPath("$.url").value("/ct/pecs" + URL + "VA/" + vaId));
    }

    @Test
    public void historySpreadsheetListsVersionsNewestFirst() throws Exception {
        String vaId = customize(signIn("requestor1"));
        // Reviewing adds a version. Its history lists that version first, marked with an asterisk,
        // then the New version, and getLastRowNum 2 means two data rows after the header.
        String reviewed = act(vaId, "Submit_as_Reviewed", signIn("approver1"));
        byte[] xlsx = mvc.perform(get(URL + "history/VA/" + reviewed).session(signIn("approver1")))
            .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals("DTC Id", sheet.getRow(0).getCell(0).getStringCellValue());
        // Column 3 holds the custom text posted by customize.
        assertEquals("SSRIs (VA)", sheet.getRow(1).getCell(3).getStringCellValue());
        assertEquals("Reviewed *", sheet.getRow(1).getCell(5).getStringCellValue());
        assertEquals("New", sheet.getRow(2).getCell(5).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum());
    }
}
