/*
 * Drives the sign-in flow, the guard on signed-in pages, logout and the property lookup through
 * the inherited MockMvc instance, the signIn helper and jdbcTemplate. Each test builds or reuses a
 * MockHttpSession and then inspects what the controllers left in it, in the model or in the
 * database.
 */
package gov.va.med.pharmacy.pecs.web.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;
import gov.va.med.pharmacy.pecs.web.IConstants;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SignInTest extends AbstractWebTest {

    @Test
    public void signInShowsWorkListWithVersions() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The URI starts with the context path "/ct" and the servlet path "/pecs", so both must be
        // set on the builder for MockMvc to map the rest of the path.
        mvc.perform(post("/ct/pecs/index").contextPath("/ct").servletPath("/pecs")
            .param("userName", "approver1").session(session))
            .andExpect(view().name("pecs.worklist"))
            .andExpect(model().attribute("fdbUpdateInfo", "11-01-2026 version: 4.3.12"))
            .andExpect(model().attribute("pecsUpdateInfo", "11-20-2026"));
        // The signed-in user is stored in the session passed to the request. The name sent as
        // "approver1" comes back upper-cased as "APPROVER1".
        UserProfile user = (UserProfile) session.getAttribute(IConstants.SESSION_USER);
        assertEquals("APPROVER1", user.getUsername());
        assertTrue(user.isApprover());
    }

    @Test
    public void unknownUserIsNotSignedIn() throws Exception {
        MockHttpSession session = signIn("nobody");
        // An unknown name leaves no user in the session, so the next request is redirected exactly
        // as if there were no session.
        assertNull(session.getAttribute(IConstants.SESSION_USER));
        mvc.perform(get("/help").session(session)).andExpect(redirectedUrl("/ct/public/welcome"));
    }

    @Test
    public void requestWithoutSessionIsRedirected() throws Exception {
        mvc.perform(get("/help")).andExpect(redirectedUrl("/ct/public/welcome"));
    }

    @Test
    public void helpOpensWhenSignedIn() throws Exception {
        mvc.perform(get("/help").session(signIn("requestor1"))).andExpect(view().name("pecs.help"));
    }

    @Test
    public void logoutEndsSessionAndReleasesLocks() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The lock row is written under the upper-cased name, because that is how the signed-in
        // user's name is stored.
        jdbcTemplate.update("INSERT INTO PECS_RECORD_LOCK (CONCEPT, RECORD_KEY, RECORD_TYPE, USERNAME,"
            + " DATE_LOCKED) VALUES ('DRUG_DRUG_INTERACTION', '1', 'VA', 'REQUESTOR1', CURRENT_TIMESTAMP)");
        mvc.perform(get("/logout").session(session))
            .andExpect(view().name("logout"))
            .andExpect(model().attribute("logoutMessage",
                "REQUESTOR1 has been logged out of the Custom Tables application."));
        // Logout both invalidates the session and deletes every lock row of that user, so the
        // count must be zero.
        assertTrue(session.isInvalid());
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM PECS_RECORD_LOCK WHERE USERNAME = 'REQUESTOR1'", Integer.class));
    }

    @Test
    public void propertyAnswersDottedKey() throws Exception {
        // The whole dotted key has to reach the lookup for the matching message text to come back.
        mvc.perform(get("/property/ddi.message.new").session(signIn("requestor1")))
            .andExpect(content().string("The interaction request is New and waits to be reviewed."));
    }
}
