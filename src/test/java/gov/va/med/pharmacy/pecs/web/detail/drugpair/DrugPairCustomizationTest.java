/*
 * Exercises the drug-pair screens. The tests cover opening the page and adding pairs, either from
 * FDB pairs or from two lists of routed generics. They also cover workflow actions on selected
 * pairs, the 508 form, the JSON grids, the detail pages and the removal of pairs whose routed
 * generic was deleted. open loads the page first so the forms sit in the session before any post,
 * and addFdbPair and act build the two posting forms. status reads the current version of a pair
 * from PECS_DRUG_PAIR_VERSION_VA. Pairs are keyed by their two routed generic ids; FDB pair keys
 * also start with the FDB interaction id, as in 103|2008|2011.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/** Drug pairs of the seeded VA interaction 39001, which customizes FDB interaction 103. */
public class DrugPairCustomizationTest extends AbstractWebTest {

    private static final String PAGE = "/drugPairCustomization/interaction/39001";

    /** Signs in and opens the page, which puts the forms in the session. */
    private MockHttpSession open(String user) throws Exception {
        MockHttpSession session = signIn(user);
        mvc.perform(get(PAGE).session(session));
        return session;
    }

    /**
     * Posts one FDB pair key in the form interaction|rtgenid1|rtgenid2. The reply is JSON with
     * successMessage and errorMessages, not a redirect.
     */
    private ResultActions addFdbPair(MockHttpSession session, String key) throws Exception {
        return mvc.perform(post("/drugPairCustomization/fdbDrugPairs").session(session)
            .param("fdbDrugPairs", key).param("interactionId", "39001")
            .param("assignedTo", "APPROVER1").param("referenceText", "ref"));
    }

    /**
     * Every key in selectedList gets the action named by wizardButton. Keys appear here with a
     * prefix, as in Modify|2009|2011 or Modify~Approve|2009|2011, and as a bare 2009|2011.
     */
    private ResultActions act(MockHttpSession session, String action, String... keys) throws Exception {
        return mvc.perform(post("/drugPairCustomization/save/modifyDrugPairs").session(session)
            .param("selectedList", keys).param("interactionId", "39001")
            .param("assignedTo", "APPROVER1").param("wizardButton", action));
    }

    private String status(long rtgenid1, long rtgenid2) {
        // Only the current version is read, so the result reflects the latest action on the pair.
        // queryForObject fails if the pair has no current row or more than one.
        return jdbcTemplate.queryForObject("SELECT ACTION_STATUS FROM PECS_DRUG_PAIR_VERSION_VA"
            + " WHERE IS_CURRENT = TRUE AND INTERACTIONID = 39001 AND RTGENID1 = ? AND RTGENID2 = ?",
            String.class, rtgenid1, rtgenid2);
    }

    @Test
    public void opensThePageWithFdbPairsNotYetCustomizedAndTheVaPairs() throws Exception {
        // FDB pair 2008/2010 is missing from fdbDrugPairs because interaction 39001 already holds
        // it as a VA pair. customDrugPairs lists the VA pairs with their generic descriptions, and
        // hasSize pins the routed generics at 11.
        mvc.perform(get(PAGE).session(signIn("requestor1")))
            .andExpect(view().name("pecs.drugpaircustomization"))
            .andExpect(model().attribute("vaInteraction", hasProperty("description1", is("AMIODARONE/LEVOFLOXACIN"))))
            .andExpect(model().attribute("fdbDrugPairs", not(hasItem(allOf(
                hasProperty("rtgenid1", is(2008L)), hasProperty("rtgenid2", is(2010L)))))))
            .andExpect(model().attribute("customDrugPairs", hasItem(
                hasProperty("rtgenid2Desc", is("LEVOFLOXACIN ORAL")))))
            .andExpect(model().attribute("routedGenerics", hasSize(11)))
            .andExpect(model().attributeExists("drugPairsExistMsg", "routedGenericsForm"));
    }

    @Test
    public void addsSelectedFdbPairsAsNewVaPairs() throws Exception {
        // Key 103|2008|2011 becomes a New, current VA pair for generics 2008 and 2011.
        addFdbPair(open("requestor1"), "103|2008|2011")
            .andExpect(jsonPath("$.successMessage").value("Successfully Saved 1 Drug Pairs"));
        assertEquals("New", status(2008, 2011));
        // CONCAT_WS joins the stored fields with spaces. One string therefore checks the
        // requestor, the FDB interaction 103, severity 2, the second generic's description and the
        // posted reference text.
        assertEquals("REQUESTOR1 103 2 LEVOFLOXACIN INTRAVENOUS ref", jdbcTemplate.queryForObject(
            "SELECT CONCAT_WS(' ', REQUESTOR, DDIMINTERACTIONID, SEVERITYLEVELCODE, RTGENID2_DESC,"
            + " REFERENCE_TEXT) FROM PECS_DRUG_PAIR_VERSION_VA WHERE RTGENID1 = 2008 AND RTGENID2 = 2011",
            String.class));
    }

    @Test
    public void addsEachDrug1WithEachDrug2AndNoPairTwice() throws Exception {
        MockHttpSession session = open("requestor1");
        // Two first drugs times one second drug give 2001/2010 and 2002/2010, so 2 pairs are
        // added.
        mvc.perform(post("/drugPairCustomization/routedGenerics").session(session)
            .param("routedGeneric1", "2001", "2002").param("routedGeneric2", "2010")
            .param("interactionId", "39001").param("assignedTo", "APPROVER1"))
            .andExpect(jsonPath("$.successMessage").value("Added 2 drug pairs"));
        assertEquals("New", status(2002, 2010));
        // 2001/2010 already exists from the previous post, so of 2001/2010 and 2001/2011 only one
        // pair is added. The duplicate is reported by the names of its generics.
        mvc.perform(post("/drugPairCustomization/routedGenerics").session(session)
            .param("routedGeneric1", "2001").param("routedGeneric2", "2010", "2011"))
            .andExpect(jsonPath("$.successMessage").value("Added 1 drug pairs"))
            .andExpect(jsonPath("$.errorMessages[0]").value("The drug pair WARFARIN ORAL /"
                + " LEVOFLOXACIN ORAL is already a drug pair of interaction 39001."));
        assertEquals("New", status(2001, 2011));
        // 2008/2010 is already a VA pair of this interaction, so no success message comes back.
        // The count below shows that 2001/2010 was stored once even though it was posted twice.
        addFdbPair(session, "103|2008|2010")
            .andExpect(jsonPath("$.successMessage").doesNotExist());
        assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM"
            + " PECS_DRUG_PAIR_VERSION_VA WHERE RTGENID1 = 2001 AND RTGENID2 = 2010", Integer.class));
    }

    @Test
    public void selectedPairsAreApprovedAndDeletedAsTheirStatusAllows() throws Exception {
        MockHttpSession requestor = open("requestor1");
        MockHttpSession approver = signIn("approver1");
        addFdbPair(requestor, "103|2009|2011");
        // A requestor's Approve on a New pair is refused, and the pair keeps its New status.
        act(requestor, "Approve", "Modify|2009|2011")
            .andExpect(jsonPath("$.errorMessages[0]").value("The action Approve is not allowed on a record that is New."));
        assertEquals("New", status(2009, 2011));
        // The approver's Approve on the same pair succeeds.
        act(approver, "Approve", "Modify~Approve|2009|2011")
            .andExpect(jsonPath("$.successMessage").value("Successfully Saved 1 Drug Pairs"));
        assertEquals("Approved", status(2009, 2011));
        // Submit For Delete moves the Approved pair to Delete Reviewed. The approver's Delete then
        // ends it at Deleted.
        act(requestor, "Submit For Delete", "2009|2011");
        assertEquals("Delete Reviewed", status(2009, 2011));
        act(approver, "Delete", "2009|2011");
        assertEquals("Deleted", status(2009, 2011));
        // The latest version records the approver as ACTION_BY.
        assertEquals("APPROVER1", jdbcTemplate.queryForObject("SELECT ACTION_BY FROM"
            + " PECS_DRUG_PAIR_VERSION_VA WHERE IS_CURRENT = TRUE AND RTGENID1 = 2009"
            + " AND RTGENID2 = 2011", String.class));
    }

    @Test
    public void form508AddsAPairAndRedirects() throws Exception {
        MockHttpSession session = signIn("requestor1");
        mvc.perform(get("/drugPairCustomization508/interaction/39001").session(session))
            .andExpect(view().name("pecs.dp.customization.508"));
        // The 508 form saves one pair and redirects under the /ct/pecs path instead of answering
        // with JSON.
        mvc.perform(post("/drugPairCustomization508/save/genericDrugPairs").session(session)
            .param("routedGenericId1", "2004").param("routedGenericId2", "2009")
            .param("interactionId", "39001").param("assignedTo", "APPROVER1"))
            .andExpect(redirectedUrl("/ct/pecs/drugPairCustomization508/interaction/39001"));
        assertEquals("New", status(2004, 2009));
    }

    @Test
    public void form508ShowsARefusedAction() throws Exception {
        // 2008/2010 is already Approved, and this Approve is refused. The 508 form returns to its
        // page with errors on drugPairModificationForm, and the pair's status stays unchanged.
        mvc.perform(post("/drugPairCustomization508/save/modifyDrugPairs").session(signIn("approver1"))
            .param("selectedList", "2008|2010").param("interactionId", "39001")
            .param("assignedTo", "APPROVER1").param("wizardButton", "Approve"))
            .andExpect(view().name("pecs.dp.customization.508"))
            .andExpect(model().attributeHasErrors("drugPairModificationForm"));
        assertEquals("Approved", status(2008, 2010));
    }

    @Test
    public void gridsListFdbPairsSortedAndVaPairsWithTheirRange() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The json parameter carries a sort on rtgenid2Desc and a range from 0 to 25. In that
        // order, the first FDB pair is 103|2009|2010.
        mvc.perform(get("/drugPairCustomization/FDB/drugpairs/39001").session(session)
            .param("json", "[\\@['rtgenid2Desc']][0:25]"))
            .andExpect(jsonPath("$[0].key").value("103|2009|2010"))
            .andExpect(jsonPath("$[0].rtgenid2Desc").value("LEVOFLOXACIN ORAL"));
        // n counts the current VA pairs so that the Content-Range header can be checked; with 5
        // pairs it reads items 0-4/5. Here an empty json parameter returns every pair.
        int n = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PECS_DRUG_PAIR_VERSION_VA"
            + " WHERE IS_CURRENT = TRUE AND INTERACTIONID = 39001", Integer.class);
        mvc.perform(get("/drugPairCustomization/VA/drugpairs/39001").session(session).param("json", ""))
            .andExpect(header().string("Content-Range", "items 0-" + (n - 1) + "/" + n))
            .andExpect(jsonPath("$[0].rtgenid1Desc").value("AMIODARONE ORAL"));
    }

    @Test
    public void detailPagesOfFdbAndVaPairs() throws Exception {
        MockHttpSession session = signIn("approver1");
        // The FDB pair detail shows the severity label. Because this pair is also a pair of VA
        // interaction 39001, the page carries a message linking to it through the interactionid
        // route.
        mvc.perform(get("/drugPairDetail/FDB/103|2008|2010").session(session))
            .andExpect(view().name("pecs.fdbdrugpairdetail.page"))
            .andExpect(model().attribute("drugPairDTO", hasProperty("severitylevelcodeDesc", is("Moderate Interaction"))))
            .andExpect(model().attribute("informationMessages", hasItem(containsString(
                "also associated with VA Custom Interaction <a href='../../drugdrug/interactionid/39001 ' >"))));
        // The detail of FDB pair 101|2001|2003 sets useOpenButtons to true.
        mvc.perform(get("/drugPairDetail/FDB/101|2001|2003").session(session))
            .andExpect(model().attribute("useOpenButtons", true));
        // A VA pair detail is looked up by its own version id and offers Submit_for_Delete.
        mvc.perform(get("/drugPairDetail/VA/1").session(session))
            .andExpect(view().name("pecs.drugpairdetail.page"))
            .andExpect(model().attribute("drugPairDTO", hasProperty("interactionidDesc", is("AMIODARONE/LEVOFLOXACIN"))))
            .andExpect(model().attribute("allowableActions", hasItem("Submit_for_Delete")));
    }

    @Test
    public void removesThePairsOfDeletedRoutedGenericsOnce() throws Exception {
        MockHttpSession session = signIn("approver1");
        // The process marks pairs of deleted routed generics as Deleted, such as 2008/2012, and
        // leaves other pairs alone, such as 2008/2010 which stays Approved.
        mvc.perform(post("/routedGenericProcess").session(session))
            .andExpect(view().name("pecs.settings"))
            .andExpect(model().attribute("informationMessages",
                hasItem("The drug pairs of deleted routed generics have been removed.")));
        assertEquals("Deleted", status(2008, 2012));
        assertEquals("Approved", status(2008, 2010));
        // A second run must not add another version for pairs already deleted, so generic 2012
        // still appears in just two rows.
        mvc.perform(post("/routedGenericProcess").session(session));
        assertEquals(Integer.valueOf(2), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM"
            + " PECS_DRUG_PAIR_VERSION_VA WHERE RTGENID2 = 2012", Integer.class));
    }

    @Test
    public void noPairIsSavedOnADeletedInteraction() throws Exception {
        // Inserts interaction 39002 as a current, Deleted record so the status guard has something
        // to refuse.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (INTERACTIONID, DESCRIPTION1,"
            + " SEVERITYLEVELCODE, IS_CURRENT, ACTION_STATUS) VALUES (39002, 'X/Y', '2', TRUE, 'Deleted')");
        // The session was opened on 39001 but the post names 39002. The refusal therefore goes by
        // the posted interaction id.
        mvc.perform(post("/drugPairCustomization/fdbDrugPairs").session(open("requestor1"))
            .param("fdbDrugPairs", "103|2009|2010").param("interactionId", "39002"))
            .andExpect(jsonPath("$.errorMessages[0]").value(
                "Drug pairs cannot be saved for an interaction whose status is Deleted."));
        // No pair row was written for 39002.
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject("SELECT COUNT(*) FROM"
            + " PECS_DRUG_PAIR_VERSION_VA WHERE INTERACTIONID = 39002", Integer.class));
    }
}
