/*
 * Creates a VA interaction by customizing FDB interaction 101, then modifies it, and reads the
 * field history of the newest version as JSON. Each POST redirects to the new VA version's page,
 * and the id is cut from that URL. The second step needs the first one's id, and the history
 * lookup needs the second one's.
 */
package gov.va.med.pharmacy.pecs.web.history;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class HistoryControllerTest extends AbstractWebTest {

    private static final String PAGE = "/drugdrug/interaction/";

    @Test
    public void fieldHistoryListsEachChangeOfAVaRecord() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // ddiminteractionVaId 0 marks a new VA record. The id is whatever follows PAGE + "VA/" in
        // the redirect.
        String vaId = mvc.perform(post(PAGE + "FDB/101").session(session).param("action", "Customize")
            .param("ddiminteractionVaId", "0").param("fdbId", "101").param("reverseFdbId", "31899")
            .param("description1", "WARFARIN/ASPIRIN").param("severitylevelcode", "1")
            .param("assignedTo", "APPROVER1")).andReturn().getResponse().getRedirectedUrl()
            .replace(PAGE + "VA/", "");
        // Modify changes severity and comment, and it redirects to a further version whose id is
        // used for the history.
        String modified = mvc.perform(post(PAGE + "VA/" + vaId).session(session).param("action", "Modify")
            .param("ddiminteractionVaId", vaId).param("description1", "WARFARIN/ASPIRIN")
            .param("severitylevelcode", "2").param("vaComment", "changed")
            .param("assignedTo", "APPROVER1")).andReturn().getResponse().getRedirectedUrl()
            .replace(PAGE + "VA/", "");
        // Each field lists its values oldest first: severity 1 then 2, comment empty then
        // "changed", status New then Modified. The modifier appears upper-cased as REQUESTOR1.
        mvc.perform(get("/history/DRUG_DRUG_INTERACTION/" + modified).session(session))
            .andExpect(jsonPath("$.SEVERITYLEVELCODE[*].value").value(contains("1", "2")))
            .andExpect(jsonPath("$.VA_COMMENT[*].value").value(contains("", "changed")))
            .andExpect(jsonPath("$.ACTION_STATUS[*].value").value(contains("New", "Modified")))
            .andExpect(jsonPath("$.ACTION_STATUS[1].actionBy").value("REQUESTOR1"));
    }
}
