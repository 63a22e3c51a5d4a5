/*
 * Saves a user comment on an FDB record of each of the four concepts and checks the matching
 * comment table, including the pipe-joined dose range key that is stored as text. A second test
 * confirms that a comment holding only a space is refused with an error and nothing is written.
 */
package gov.va.med.pharmacy.pecs.web.detail;

import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class FDBCommentControllerTest extends AbstractWebTest {

    /**
     * The dose range key is eight pipe-separated parts, used whole as the record's id in paths,
     * form fields and the stored FDB_ID.
     */
    private static final String DOSE_RANGE_KEY = "11001|6|6570|43800|1|01|999|1";

    @Test
    public void commentIsSavedOnAnFdbRecordOfEachConcept() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The key is expanded into the URI template, and the comment page form carries it as
        // fdbId.
        mvc.perform(get("/comment/DOSE_RANGE/{key}", DOSE_RANGE_KEY).session(session))
            .andExpect(view().name("pecs.detail.comment"))
            .andExpect(model().attribute("commentForm", hasProperty("fdbId", is(DOSE_RANGE_KEY))));
        // Each entry gives the concept, the FDB id, and the table the comment must land in.
        String[][] comments = {{"DRUG_DRUG_INTERACTION", "101", "PECS_DDI_USER_COMMENT"},
            {"DUPLICATE_THERAPY", "1002", "PECS_DUPL_THERAPY_USER_COMMENT"},
            {"PROFESSIONAL_MONOGRAPH", "502", "PECS_MONOGRAPH_USER_COMMENT"},
            {"DOSE_RANGE", DOSE_RANGE_KEY, "PECS_DOSE_RANGE_USER_COMMENT"}};
        for (String[] c : comments) {
            mvc.perform(post("/comment").session(session).param("concept", c[0])
                .param("fdbId", c[1]).param("comment", "Checked " + c[0]))
                .andExpect(jsonPath("$.successMessage").value("Succesfully added comment"));
            // queryForMap requires exactly one row, so each table must hold only the comment just
            // saved.
            Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM " + c[2]);
            assertEquals("Checked " + c[0], row.get("COMMENT"));
            assertEquals("REQUESTOR1", row.get("USER_NAME"));
        }
        // The dose range id is stored as the full text key, while the interaction id 101 reads
        // back as a number.
        assertEquals(DOSE_RANGE_KEY, jdbcTemplate.queryForObject("SELECT FDB_ID FROM PECS_DOSE_RANGE_USER_COMMENT", String.class));
        assertEquals(101L, jdbcTemplate.queryForObject("SELECT FDB_ID FROM PECS_DDI_USER_COMMENT", Long.class).longValue());
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        // A single space counts as blank, so an error is returned, no success message, and no row.
        mvc.perform(post("/comment").session(signIn("requestor1")).param("concept", "DUPLICATE_THERAPY")
            .param("fdbId", "1002").param("comment", " "))
            .andExpect(jsonPath("$.errorMessages[0]").value("Enter a comment."))
            .andExpect(jsonPath("$.successMessage").doesNotExist());
        assertEquals(0, count("PECS_DUPL_THERAPY_USER_COMMENT"));
    }
}
