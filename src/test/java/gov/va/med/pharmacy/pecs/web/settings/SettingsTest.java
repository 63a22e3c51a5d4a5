/*
 * Drives the administration and user-settings pages through MockMvc as signed-in users, then
 * checks each outcome in two places: the database, read with jdbcTemplate, and the model or JSON
 * of a later request. Each test signs in first and passes that one session to every request it
 * makes, so a change posted earlier can be read back by the same user. The last test holds two
 * sessions at once to show that page messages are kept apart between them.
 */
package gov.va.med.pharmacy.pecs.web.settings;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SettingsTest extends AbstractWebTest {

    /**
     * Reads the stored display name of the DESCRIPTION1 column of the DRUG_DRUG_INTERACTION
     * concept straight from the metadata table, so the test sees what the post actually persisted;
     * queryForObject throws unless exactly one row matches.
     */
    private String displayName() {
        return jdbcTemplate.queryForObject("SELECT DISPLAY_NAME FROM PECS_FIELD_METADATA WHERE"
            + " CONCEPT = 'DRUG_DRUG_INTERACTION' AND COLUMN_NAME = 'DESCRIPTION1'", String.class);
    }

    @Test
    public void columnSettingsAreSavedAndAnEmptyNameIsRejected() throws Exception {
        // The concept has to be offered as configurable on the administration page before its own
        // configuration form is posted.
        MockHttpSession session = signIn("manager1");
        mvc.perform(get("/administration").session(session))
            .andExpect(model().attribute("configurableConcepts",
                org.hamcrest.Matchers.hasItem("DRUG_DRUG_INTERACTION")));
        String path = "/administration/conceptConfiguration/DRUG_DRUG_INTERACTION";
        // Rows bind through indexed names such as configColumns[0].name, and a valid save answers
        // with a redirect to the relative concept path, not a rendered view.
        mvc.perform(post(path).session(session).param("tableName", "DRUG_DRUG_INTERACTION")
            .param("configColumns[0].concept", "DRUG_DRUG_INTERACTION")
            .param("configColumns[0].name", "DESCRIPTION1")
            .param("configColumns[0].displayName", "Interaction text")
            .param("configColumns[0].displayOrder", "6"))
            .andExpect(redirectedUrl("DRUG_DRUG_INTERACTION"));
        assertEquals("Interaction text", displayName());
        // The JSONPath predicate picks the DESCRIPTION1 entry, showing that the saved name also
        // reaches the field-metadata API.
        mvc.perform(get("/fieldMetadata/VA/DRUG_DRUG_INTERACTION").session(session))
            .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath(
                "$[?(@.name == 'DESCRIPTION1')].displayName").value("Interaction text"));
        // A blank display name must fail validation: the form view is rendered again with errors
        // on tableSettings, and the check below shows the earlier name stayed in place.
        mvc.perform(post(path).session(session).param("tableName", "DRUG_DRUG_INTERACTION")
            .param("configColumns[0].concept", "DRUG_DRUG_INTERACTION")
            .param("configColumns[0].name", "DESCRIPTION1")
            .param("configColumns[0].displayName", ""))
            .andExpect(view().name("pecs.tablesettings"))
            .andExpect(model().attributeHasErrors("tableSettings"));
        assertEquals("Interaction text", displayName());
    }

    @Test
    public void approversAreAddedAndRemoved() throws Exception {
        MockHttpSession session = signIn("manager1");
        // The name is sent in lower case with surrounding spaces, yet the query finds an enabled
        // NEWBOSS row, so adding trims and upper-cases it.
        mvc.perform(post("/userSettings").session(session).param("addUserText", " newboss "))
            .andExpect(redirectedUrl("userSettings"));
        Long id = jdbcTemplate.queryForObject("SELECT CT_USERS_VA_ID FROM CT_USERS_VA WHERE"
            + " USERNAME = 'NEWBOSS' AND USER_ENABLED = TRUE", Long.class);
        // Removal posts the row id; the next GET checks that no entry of userList still has that
        // username.
        mvc.perform(post("/userSettings").session(session).param("userDeletes", id.toString()));
        mvc.perform(get("/userSettings").session(session))
            .andExpect(model().attribute("userList", org.hamcrest.Matchers.not(
                org.hamcrest.Matchers.hasItem(org.hamcrest.Matchers.hasProperty("username",
                    org.hamcrest.Matchers.is("NEWBOSS"))))));
        // An empty name is refused with the form shown again and errors bound to
        // userSettingsModel.
        mvc.perform(post("/userSettings").session(session).param("addUserText", ""))
            .andExpect(view().name("pecs.usersettings"))
            .andExpect(model().attributeHasErrors("userSettingsModel"));
    }

    /** A message waits for the next page of the user whose action made it, not of another user. */
    @Test
    public void messagesStayWithTheirUser() throws Exception {
        MockHttpSession manager = signIn("manager1");
        MockHttpSession requestor = signIn("requestor1");
        // Only the manager's session performs the add.
        mvc.perform(post("/userSettings").session(manager).param("addUserText", "otherboss"));
        // Even though the add came first, the requestor's next page carries no information
        // messages.
        mvc.perform(get("/userSettings").session(requestor))
            .andExpect(model().attribute("informationMessages", org.hamcrest.Matchers.empty()));
        mvc.perform(get("/userSettings").session(manager)).andExpect(model().attribute(
            "informationMessages", org.hamcrest.Matchers.contains("OTHERBOSS has been added as an approver.")));
    }
}
