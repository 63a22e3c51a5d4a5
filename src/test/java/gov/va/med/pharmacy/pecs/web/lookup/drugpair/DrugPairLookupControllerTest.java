/*
 * Checks the drug pair lookup page and its two JSON queries, one for VA staging pairs and one for
 * FDB pairs, both filtered by the same amiodarone condition. The page must list the four severity
 * choices. Each query must report its total in the Content-Range header and return its rows sorted
 * by the second drug's description.
 */
package gov.va.med.pharmacy.pecs.web.lookup.drugpair;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class DrugPairLookupControllerTest extends AbstractWebTest {

    /**
     * Filter JSON with one LIKE condition on the first drug's description. Each query appends its
     * sort and its [0:25] range to it.
     */
    private static final String AMIODARONE = "{\"conditions\":[{\"field\":\"RTGENID1_DESC\",\"operator\":\"LIKE\","
        + "\"value\":\"amiodarone\"}]}";

    @Test
    public void findsVaAndFdbPairsByDrug() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // Four severity choices: one with a null code, then codes 1, 2 and 3 in order.
        mvc.perform(get("/drugPairLookup").session(session)).andExpect(view().name("pecs.drugpairlookup"))
            .andExpect(model().attribute("severityLevels", hasSize(4)))
            .andExpect(model().attribute("severityLevels", contains(hasProperty("code", nullValue()),
                hasProperty("code", is("1")), hasProperty("code", is("2")), hasProperty("code", is("3")))));
        // Asking for rows 0 to 25 returns the range 0-24 and the total after the slash, 2 staging
        // pairs. The first of them is interaction 39001.
        mvc.perform(get("/drugPairLookup/stagingQuery").param("json", AMIODARONE + "/[/@['rtgenid2Desc']][0:25]")
            .session(session))
            .andExpect(header().string("Content-Range", "items=0-24/2"))
            .andExpect(jsonPath("$[*].rtgenid2Desc", contains("LEVOFLOXACIN OPHTHALMIC", "LEVOFLOXACIN ORAL")))
            .andExpect(jsonPath("$[0].interactionid", is(39001)));
        // Here the sort is preceded by a backslash (the Java literal "\\@" is one backslash). The
        // FDB total is 5.
        mvc.perform(get("/drugPairLookup/fdbQuery").param("json", AMIODARONE + "/[\\@['rtgenid2Desc']][0:25]")
            .session(session))
            .andExpect(header().string("Content-Range", "items=0-24/5"))
            .andExpect(jsonPath("$[0].rtgenid2Desc", is("LEVOFLOXACIN ORAL")))
            .andExpect(jsonPath("$[0].interactionidDesc", is("AMIODARONE/LEVOFLOXACIN")));
    }
}
