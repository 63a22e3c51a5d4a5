/*
 * Tests the dose range detail pages for both FDB and VA records. The form helper builds the full
 * post for the adult lisinopril range with selected fields overridden, customize creates a VA
 * version from the FDB record, and act posts a later action against a VA version. Each save
 * redirects to a new VA version whose id vaId takes from the URL and column reads back. The suite
 * covers validation through resolved error messages, blank records, concept lookup, per-record
 * locks and the history spreadsheet, and @Before empties the VA versions and locks so counts start
 * at zero.
 */
package gov.va.med.pharmacy.pecs.web.detail.doserange;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

public class DoseRangeCustomizationControllerTest extends AbstractWebTest {

    private static final String KEY = "11001|6|6570|43800|1|01|999|1";
    private static final String PAGE = "pecs.doserangecustomization.page";
    /**
     * The prefix of the redirect URL to a VA version, including the "/pecs" servlet path.
     */
    private static final String VA = "/pecs/doseRangeCustomization/VA/";

    /**
     * Used to resolve binding errors to the text the user would see.
     */
    @Autowired
    private MessageSource messageSource;

    @Before
    public void noVaRecords() {
        // Clears the tables so each test starts without VA versions or locks, and counts such as 1
        // or 3 are exact.
        jdbcTemplate.update("DELETE FROM PECS_DOSE_RANGE_VERSION_VA");
        jdbcTemplate.update("DELETE FROM PECS_RECORD_LOCK");
    }

    /** The fields the page posts for the adult lisinopril range, with the given ones changed. */
    private MockHttpServletRequestBuilder form(MockHttpServletRequestBuilder request,
            MockHttpSession session, String... changes) {
        // A LinkedHashMap keeps the default order, and a change to an existing key replaces its
        // value in place. For example, "doselow", "12.5" replaces "10", and a new key is appended.
        // Changes must come in name-value pairs.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String[] values = {"conceptid", "11001", "concepttype", "6", "fdbdx", "999",
            "agelowindays", "6570", "agehighindays", "43800", "doserouteid", "1", "dosetypeid", "01",
            "doselow", "10", "doselowunits", "MG", "assignedTo", "APPROVER1", "action", "Customize"};
        for (int i = 0; i < values.length; i += 2) {
            fields.put(values[i], values[i + 1]);
        }
        for (int i = 0; i < changes.length; i += 2) {
            fields.put(changes[i], changes[i + 1]);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            request.param(field.getKey(), field.getValue());
        }
        return request.session(session);
    }

    private String vaId(ResultActions result) {
        // Valid only when the request redirects, so that "/pecs/doseRangeCustomization/VA/7"
        // becomes "7". An error page has no redirected URL.
        return result.andReturn().getResponse().getRedirectedUrl().replace(VA, "");
    }

    /** Customizes the FDB record; the VA version id. */
    private String customize(MockHttpSession session) throws Exception {
        // Posts the default form, whose action is Customize, to the FDB record, with fdbId set to
        // the key.
        return vaId(mvc.perform(form(post("/doseRangeCustomization/FDB/{key}", KEY), session,
            "fdbId", KEY)));
    }

    private ResultActions act(String vaId, String action, MockHttpSession session, String... changes)
            throws Exception {
        // The action, VA id and master record id go after the caller's changes, so they override
        // any same-named entry. The master record id is read from the stored version.
        String[] all = Arrays.copyOf(changes, changes.length + 6);
        System.arraycopy(new String[] {"action", action, "fdbCustomDosingVaId", vaId,
            "masterRecordId", column("MASTER_RECORD_ID", vaId)}, 0, all, changes.length, 6);
        return mvc.perform(form(post("/doseRangeCustomization/VA/" + vaId), session, all));
    }

    /** Matches a page showing the given error message. */
    private ResultMatcher error(final String message) {
        // Reads the BindingResult that Spring stores in the model for doseRangeDTO, resolves each
        // error to text in the default locale, and passes if any message equals the given one.
        return result -> {
            List<String> messages = new ArrayList<String>();
            for (ObjectError error : ((BindingResult) result.getModelAndView().getModel().get(
                    BindingResult.MODEL_KEY_PREFIX + "doseRangeDTO")).getAllErrors()) {
                messages.add(messageSource.getMessage(error, Locale.getDefault()));
            }
            assertThat(messages, hasItem(message));
        };
    }

    private String column(String column, String vaId) {
        // Reads any column of a VA version as text, binding the id as a Long. A SQL null comes
        // back as null.
        return jdbcTemplate.queryForObject("SELECT " + column + " FROM PECS_DOSE_RANGE_VERSION_VA"
            + " WHERE FDB_CUSTOM_DOSING_VA_ID = ?", String.class, Long.valueOf(vaId));
    }

    @Test
    public void opensFdbDoseRangeWithCustomizeOnly() throws Exception {
        // An FDB record offers only Customize, and the page shows its stored values, such as a
        // maximum daily dose of 80.0.
        mvc.perform(get("/doseRangeCustomization/FDB/{key}", KEY).session(signIn("requestor1")))
            .andExpect(view().name(PAGE))
            .andExpect(model().attribute("doseRangeDTO", hasProperty("maxdailydose", is(80.0))))
            .andExpect(model().attribute("doseRangeDTO", hasProperty("fdbId", is(KEY))))
            .andExpect(model().attribute("routes", hasItem(hasProperty("uiLabel", is("Oral")))))
            .andExpect(model().attribute("allowableActions", contains("Customize")));
    }

    @Test
    public void customizeMakesVaRecordLinkedToTheFdbRecord() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        // Customizing creates a VA version with status New that keeps the FDB key.
        assertEquals("New", column("ACTION_STATUS", vaId));
        assertEquals(KEY, column("FDB_ID", vaId));
        // The VA page links back to its FDB record with a relative link, and the requestor may
        // only Modify it.
        mvc.perform(get("/doseRangeCustomization/VA/" + vaId).session(session))
            .andExpect(model().attribute("informationMessages", hasItem("<a href='../../"
                + "doseRangeCustomization/FDB/" + KEY + "' >Corresponding FDB Record</a>")))
            .andExpect(model().attribute("allowableActions", contains("Modify")));
        // Once a VA version exists, the FDB page warns about it and names its status.
        mvc.perform(get("/doseRangeCustomization/FDB/{key}", KEY).session(session))
            .andExpect(model().attribute("informationMessages",
                hasItem(startsWith("Existing VA Custom Record with Action Status of New"))));
    }

    @Test
    public void requestorModifiesAndApproverApproves() throws Exception {
        String vaId = customize(signIn("requestor1"));
        // The record's own ages are not taken as an overlap with itself.
        String modified = vaId(act(vaId, "Modify", signIn("requestor1"), "doselow", "12.5",
            "status", "New"));
        // Every saved action makes a new version, and Modify sets the status to Modified.
        assertEquals("Modified", column("ACTION_STATUS", modified));
        assertEquals("12.5", column("DOSELOW", modified));
        MockHttpSession approver = signIn("approver1");
        String approved = vaId(act(modified, "Approve", approver, "doselow", "12.5"));
        assertEquals("Approved", column("ACTION_STATUS", approved));
        mvc.perform(get("/doseRangeCustomization/VA/" + approved).session(approver))
            .andExpect(model().attribute("informationMessages",
                hasItem("The request has been approved.")));
        // The New, Modified and Approved versions are all kept, one row each.
        assertEquals(3, count("PECS_DOSE_RANGE_VERSION_VA"));
    }

    @Test
    public void overlappingAgesAndLowAboveHighAreRefused() throws Exception {
        MockHttpSession session = signIn("requestor1");
        customize(session);
        // A second customization of the same FDB record with a low age of 10000 falls inside the
        // first record's range of 6570 to 43800 days. It is refused, and the page keeps the FDB
        // key.
        mvc.perform(form(post("/doseRangeCustomization/FDB/{key}", KEY), session,
            "fdbId", KEY, "agelowindays", "10000"))
            .andExpect(view().name(PAGE))
            .andExpect(model().attribute("doseRangeDTO", hasProperty("fdbId", is(KEY))))
            .andExpect(error("The age range overlaps the age range of another VA dose range of"
                + " this drug, route and dose type."));
        // A blank record with a low age of 400 above a high age of 100 is refused.
        mvc.perform(form(post("/doseRangeCustomization/blank"), session, "conceptid", "11002",
            "agelowindays", "400", "agehighindays", "100"))
            .andExpect(error("The low age must not be greater than the high age."));
        // Only the first customization was saved.
        assertEquals(1, count("PECS_DOSE_RANGE_VERSION_VA"));
    }

    @Test
    public void emptyAgeBesideAnotherRecordIsRefusedAsRequired() throws Exception {
        MockHttpSession session = signIn("requestor1");
        customize(session);
        // Its range of 2190 to 6569 ends just below the adult range's 6570, so it does not overlap
        // and is saved.
        String child = "11001|6|2190|6569|1|01|999|1";
        String vaId = vaId(mvc.perform(form(post("/doseRangeCustomization/FDB/{key}", child), session,
            "fdbId", child, "agelowindays", "2190", "agehighindays", "6569")));
        // An empty low age is reported as an error on that field, and no version is saved.
        act(vaId, "Modify", session, "agelowindays", "", "agehighindays", "6569")
            .andExpect(view().name(PAGE))
            .andExpect(model().attributeHasFieldErrors("doseRangeDTO", "agelowindays"));
        assertEquals(2, count("PECS_DOSE_RANGE_VERSION_VA"));
    }

    @Test
    public void nonNumericDoseAndDoseWithoutUnitAreRefused() throws Exception {
        MockHttpSession session = signIn("requestor1");
        String vaId = customize(session);
        // Both attempts use the first version, because a refused save makes no new one.
        act(vaId, "Modify", session, "doselow", "abc").andExpect(view().name(PAGE))
            .andExpect(error("Low Dose must be a number of at most 10 digits, 6 after the decimal point."));
        // A high dose without its units is refused.
        act(vaId, "Modify", session, "dosehigh", "40")
            .andExpect(error("Select the units of the high dose."));
        assertEquals(1, count("PECS_DOSE_RANGE_VERSION_VA"));
    }

    @Test
    public void blankRecordIsSavedAndShown() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // A blank record lets the concept id be edited and offers only Customize.
        mvc.perform(get("/doseRangeCustomization/blank").session(session))
            .andExpect(model().attribute("fieldMap",
                hasEntry(is("CONCEPTID"), hasProperty("editable", is(true)))))
            .andExpect(model().attribute("allowableActions", contains("Customize")));
        // One redirect, to the new record's page.
        String url = mvc.perform(form(post("/ct/pecs/doseRangeCustomization/blank"), session,
            "conceptid", "11002").contextPath("/ct").servletPath("/pecs"))
            .andReturn().getResponse().getRedirectedUrl();
        // The redirect here includes the "/ct" context path, so that is stripped together with the
        // VA prefix.
        String vaId = url.replace("/ct" + VA, "");
        assertEquals("New", column("ACTION_STATUS", vaId));
        // A record created blank has no FDB key.
        assertEquals(null, column("FDB_ID", vaId));
        mvc.perform(get("/doseRangeCustomization/VA/" + vaId).session(session))
            .andExpect(model().attribute("doseRangeDTO", hasProperty("conceptid", is(11002L))));
    }

    @Test
    public void conceptDescriptionOfKnownAndUnknownIds() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // A known concept id returns its description, and an unknown one returns an empty string.
        mvc.perform(get("/doseRangeCustomization/find/conceptdescription").param("concepttype", "6")
            .param("conceptid", "11003").session(session)).andExpect(content().string("VANCOMYCIN 1GM INJ"));
        mvc.perform(get("/doseRangeCustomization/find/conceptdescription").param("concepttype", "6")
            .param("conceptid", "99").session(session)).andExpect(content().string(""));
    }

    @Test
    public void lockIsHeldPerRecordAndReleasedBySaving() throws Exception {
        MockHttpSession requestor = signIn("requestor1");
        String vaId = customize(requestor);
        // The first edit request takes the lock, and the empty message means editing may go ahead.
        mvc.perform(get("/doseRangeCustomization/edit/VA/" + vaId).session(requestor))
            .andExpect(jsonPath("$.message").value(""));
        // While the lock is held, another user is refused and told who holds it.
        mvc.perform(get("/doseRangeCustomization/edit/VA/" + vaId).session(signIn("approver1")))
            .andExpect(jsonPath("$.message").value(
                "The record is being edited by user REQUESTOR1 and is unavailable for editing"));
        // The save is made by the lock holder.
        String modified = vaId(act(vaId, "Modify", requestor, "doselow", "12.5"));
        // Saving releases the lock, and no lock rows remain.
        assertEquals(0, count("PECS_RECORD_LOCK"));
        // An old version is not locked; the reply points to the current one.
        mvc.perform(get("/doseRangeCustomization/edit/VA/" + vaId).session(requestor))
            .andExpect(jsonPath("$.current").value(false))
            .andExpect(jsonPath("$.url").value("/ct" + VA + modified));
    }

    @Test
    public void historySpreadsheetListsVersionsNewestFirst() throws Exception {
        MockHttpSession session = signIn("manager1");
        String vaId = customize(session);
        // Submitting as reviewed makes a second version, and the history of that version covers
        // both.
        String reviewed = vaId(act(vaId, "Submit_as_Reviewed", session));
        byte[] xlsx = mvc.perform(get("/doseRangeCustomization/history/VA/" + reviewed).session(session))
            .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        // Row 0 holds the column headings.
        assertEquals("Drug Concept Id", sheet.getRow(0).getCell(0).getStringCellValue());
        // Row 1 is the newest version, whose status in column 5 is shown with a trailing " *".
        assertEquals("Reviewed *", sheet.getRow(1).getCell(5).getStringCellValue());
        assertEquals("New", sheet.getRow(2).getCell(5).getStringCellValue());
        // A zero-based last row of 2 means the heading row plus two versions.
        assertEquals(2, sheet.getLastRowNum());
    }
}
