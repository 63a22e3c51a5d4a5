/*
 * Signs in as a manager, reads the contact page, saves new HTML through the edit endpoint, and
 * checks that the edit page and the newest database row both reflect the save.
 */
package gov.va.med.pharmacy.pecs.web.contact;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

public class ContactUsControllerTest extends AbstractWebTest {

    @Test
    public void contactPageShowsTheTextAndAnEditSavesNewHtml() throws Exception {
        MockHttpSession session = signIn("manager1");
        mvc.perform(get("/contact").session(session)).andExpect(view().name("pecs.contact"))
            .andExpect(model().attribute("html", containsString("pharmacy help desk")));
        String html = "<p>Call <i>555-0199</i></p>";
        // The HTML goes as a plain-text request body, and the JSON reply reports "success".
        mvc.perform(post("/contact/edit").session(session).contentType(MediaType.TEXT_PLAIN)
            .content(html)).andExpect(jsonPath("$.successMessage").value("success"));
        // The edit page shows exactly the HTML just saved, so the newest saved text is what is
        // read back.
        mvc.perform(get("/contact/edit").session(session))
            .andExpect(view().name("pecs.contact.edit")).andExpect(model().attribute("html", html));
        // The row with the highest CONTACT_US_ID records the upper-cased signed-in user as its
        // creator.
        assertEquals("MANAGER1", jdbcTemplate.queryForObject("SELECT CREATED_BY FROM"
            + " PECS_CONTACT_US ORDER BY CONTACT_US_ID DESC LIMIT 1", String.class));
    }
}
