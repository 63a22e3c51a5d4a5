/*
 * Checks the work-list counts that each role sees and the query links behind them. The private act
 * helper posts an interaction action and returns the new VA version id, so one call's result can
 * feed the next. The test then builds a mix of New, Reviewed, delete and unassigned records, reads
 * the counts as JSON, and follows one link to confirm that its query lists exactly the counted
 * records.
 */
package gov.va.med.pharmacy.pecs.web.auth;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class WorkListRequestsControllerTest extends AbstractWebTest {

    /** Applies the action to an interaction as the user, assigning it; the new VA version id. */
    private String act(String user, String record, String id, String action, String assignedTo) throws Exception {
        // ddiminteractionVaId carries the id only when a VA record is being acted on and is "0"
        // for an FDB record. The redirect after saving points at the new VA version, so stripping
        // the prefix from "/drugdrug/interaction/VA/57" yields "57". This only works for a request
        // that redirects.
        return mvc.perform(post("/drugdrug/interaction/" + record + "/" + id).session(signIn(user))
            .param("ddiminteractionVaId", record.equals("VA") ? id : "0").param("fdbId", id)
            .param("description1", "D" + id).param("severitylevelcode", "1")
            .param("assignedTo", assignedTo).param("action", action))
            .andReturn().getResponse().getRedirectedUrl().replace("/drugdrug/interaction/VA/", "");
    }

    /**
     * A fragment of query JSON that a pending-pairs link must contain, filtering on interaction
     * 39001.
     */
    private static final String PENDING_PAIRS_OF_39001 = "\"INTERACTIONID\",\"operator\":\"IN\",\"value\":[\"39001\"]";

    private ResultActions list(MockHttpSession session, String list) throws Exception {
        // The empty json parameter asks for the counts as JSON rather than a page.
        return mvc.perform(get("/requests/" + list).param("json", "").session(session));
    }

    @Test
    public void countsLinkToTheQueryOfThoseRecords() throws Exception {
        // The setup leaves FDB 101 and 103 customized by requestor1 as new requests, one assigned
        // and one unassigned. 102 is customized and then submitted as reviewed by manager1, and VA
        // 1 is submitted for delete.
        act("requestor1", "FDB", "101", "Customize", "APPROVER1");
        // The inner call customizes FDB 102, and the VA id it returns is the record the outer call
        // submits as reviewed.
        act("manager1", "VA", act("requestor1", "FDB", "102", "Customize", "APPROVER1"), "Submit_as_Reviewed", "APPROVER1");
        act("requestor1", "FDB", "103", "Customize", "UNASSIGNED");
        act("manager1", "VA", "1", "Submit_for_Delete", "APPROVER1");
        // Seeded drug-pair versions are changed directly so that there are pairs pending approval.
        jdbcTemplate.update("UPDATE PECS_DRUG_PAIR_VERSION_VA SET ACTION_STATUS = 'New' WHERE RTGENID2 = 2012");
        jdbcTemplate.update("UPDATE PECS_DRUG_PAIR_VERSION_VA SET ACTION_STATUS = 'Modified',"
            + " ASSIGNED_TO = 'UNASSIGNED' WHERE RTGENID2 = 2010");

        MockHttpSession requestor = signIn("requestor1");
        // For requestor1, 101 and 103 give 2 new requests and 102 gives 1 reviewed, for a total of
        // 3. The new-requests link is kept so it can be followed at the end.
        String newLink = JsonPath.read(list(requestor, "requested")
            .andExpect(jsonPath("$[0].concept", is("Drug-Drug Interaction")))
            .andExpect(jsonPath("$[0].newRequests.label", is("2")))
            .andExpect(jsonPath("$[0].reviewed.label", is("1")))
            .andExpect(jsonPath("$[0].total.label", is("3")))
            .andExpect(jsonPath("$[0].modified.value").doesNotExist())
            .andExpect(jsonPath("$[1].total.label", is("0")))
            .andReturn().getResponse().getContentAsString(), "$[0].newRequests.value");
        // allRequests counts records of every requestor, so reviewed rises to 2 and the total to
        // 4, and the total has no link.
        list(requestor, "allRequests").andExpect(jsonPath("$[0].newRequests.label", is("2")))
            .andExpect(jsonPath("$[0].reviewed.label", is("2"))).andExpect(jsonPath("$[0].total.label", is("4")))
            .andExpect(jsonPath("$[0].total.value").doesNotExist());

        MockHttpSession approver = signIn("approver1");
        // Each approver list reports the same assigned count on the first row and a zero Dose
        // Range row at index 3.
        for (String each : new String[] {"review", "approve", "delete", "unassigned"}) {
            list(approver, each).andExpect(jsonPath("$[0].assigned.label", is("1")))
                .andExpect(jsonPath("$[3].concept", is("Dose Range"))).andExpect(jsonPath("$[3].assigned.label", is("0")));
        }
        // Row 4 appears on both the review and unassigned lists, and its link filters by
        // interaction 39001.
        list(approver, "review").andExpect(jsonPath("$[4].concept", is("Approved Drug Drug Interactions With Pending Drug Pairs")))
            .andExpect(jsonPath("$[4].assigned.label", is("1")))
            .andExpect(jsonPath("$[4].assigned.value", containsString(PENDING_PAIRS_OF_39001)));
        list(approver, "unassigned").andExpect(jsonPath("$[4].assigned.label", is("1")))
            .andExpect(jsonPath("$[4].assigned.value", containsString(PENDING_PAIRS_OF_39001)));

        // The link opens the query page, whose grid then lists exactly those records.
        String path = newLink.substring("/ct/pecs".length(), newLink.indexOf('?'));
        // The link has the form "/ct/pecs<path>?json=<query>&history...". The path drops
        // "/ct/pecs" because these requests set no context path, and the query is the text between
        // "json=" and "&history".
        String json = newLink.substring(newLink.indexOf("json=") + 5, newLink.indexOf("&history"));
        // Without a JSON content type the same URL renders the query page.
        mvc.perform(get(path).param("json", json).param("history", "false").session(requestor))
            .andExpect(view().name("pecs.customizationquery"));
        // With a JSON content type and the range suffix "/[0:25]" the URL returns rows, and only
        // 101 and 103 match.
        mvc.perform(get(path).param("json", json + "/[0:25]").param("history", "false").session(requestor)
            .contentType(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$[*].fdbId", containsInAnyOrder(101, 103)))
            .andExpect(jsonPath("$[*].requestor", everyItem(is("REQUESTOR1"))));
    }
}
