/*
 * Checks the edit lock on FDB drug-drug interaction 103 between two users, reading the lock table
 * directly through locks. The steps depend on their order. The requestor takes the lock, the
 * approver is refused and told who holds it, and the requestor extends it. A cancel from the
 * approver leaves the lock in place, and only the requestor's cancel removes it. After that, the
 * approver can lock the record.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class RecordLockingTest extends AbstractWebTest {

    private int locks() {
        // Counts lock rows for exactly this concept, key and type, so 0 means the record is free
        // and 1 means it is held.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PECS_RECORD_LOCK WHERE"
            + " CONCEPT = 'DRUG_DRUG_INTERACTION' AND RECORD_KEY = '103' AND RECORD_TYPE = 'FDB'",
            Integer.class);
    }

    @Test
    public void lockIsTakenExtendedAndReleasedByItsHolderOnly() throws Exception {
        MockHttpSession requestor = signIn("requestor1");
        MockHttpSession approver = signIn("approver1");
        // An empty message together with current true means the lock was granted.
        mvc.perform(get("/drugdrug/interaction/edit/FDB/103").session(requestor))
            .andExpect(jsonPath("$.message").value(""))
            .andExpect(jsonPath("$.current").value(true));
        mvc.perform(get("/drugdrug/interaction/edit/FDB/103").session(approver))
            .andExpect(jsonPath("$.message").value(
                "The record is being edited by user REQUESTOR1 and is unavailable for editing"));
        mvc.perform(get("/drugdrug/interaction/extend/FDB/103").session(requestor))
            .andExpect(jsonPath("$.current").value(true));
        // A cancel from a user who does not hold the lock leaves the row in place.
        mvc.perform(get("/drugdrug/interaction/cancel/FDB/103").session(approver));
        assertEquals(1, locks());
        mvc.perform(get("/drugdrug/interaction/cancel/FDB/103").session(requestor));
        assertEquals(0, locks());
        mvc.perform(get("/drugdrug/interaction/edit/FDB/103").session(approver))
            .andExpect(jsonPath("$.message").value(""));
    }
}
