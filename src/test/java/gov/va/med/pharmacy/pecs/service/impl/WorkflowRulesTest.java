/*
 * Checks the interaction workflow through the drug-drug interaction service on the test database.
 * It covers which actions a status and role allow, what each action does to a record's status and
 * its stored versions, duplicate detection, the per-user work-list counts and the field history.
 * The helpers build user profiles, create records as a requestor assigned to an approver, and
 * apply an action to a copy of a record the way a posted form would, failing the test on any
 * binding error. Records made by one test stay in the database for the other tests of this class.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.va.med.pharmacy.pecs.criteria.ConceptHistoryCriteria;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.dto.FieldHistoryLineItem;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;

public class WorkflowRulesTest extends AbstractWebTest {

    @Resource
    private DrugDrugInteractionService ddiService;

    /**
     * Each role maps to itself, the same shape UserServiceImpl builds at sign-in, so the service
     * sees a profile like a real one.
     */
    private static UserProfile user(String name, String... roles) {
        UserProfile user = new UserProfile();
        user.setUsername(name);
        Map<String, String> map = new HashMap<String, String>();
        for (String role : roles) {
            map.put(role, role);
        }
        user.setRoles(map);
        return user;
    }

    private static final UserProfile REQUESTOR = user("REQUESTOR1", UserProfile.ROLE_REQUESTOR);
    private static final UserProfile APPROVER = user("APPROVER1", UserProfile.ROLE_APPROVER);

    /**
     * Only the status is set, so the result depends on the status and the user alone; it prints as
     * a list such as "[Modify]".
     */
    private String actions(String status, UserProfile user) {
        DrugDrugInteractionDTO dto = new DrugDrugInteractionDTO();
        dto.setStatus(status);
        return ddiService.getAllowableActions(dto, user).toString();
    }

    @Test
    public void actionsDependOnStatusAndRole() {
        // A requestor may only modify a new record, while an approver may also mark it reviewed,
        // approve it or reject it. Once a record is "Reviewed", Submit_as_Reviewed is no longer
        // offered.
        assertEquals("[Modify]", actions("New", REQUESTOR));
        assertEquals("[Modify, Submit_as_Reviewed, Approve, Reject]", actions("New", APPROVER));
        assertEquals("[Modify, Submit_as_Reviewed, Approve, Reject]", actions("Modified", APPROVER));
        assertEquals("[Modify, Approve, Reject]", actions("Reviewed", APPROVER));
        assertEquals("[Modify, Submit_for_Delete]", actions("Approved", REQUESTOR));
        assertEquals("[Modify, Submit_for_Delete]", actions("Approved", APPROVER));
        // After a delete request, only an approver can act, by deleting or rejecting.
        assertEquals("[]", actions("Delete Reviewed", REQUESTOR));
        assertEquals("[Delete, Reject]", actions("Delete Reviewed", APPROVER));
        assertEquals("[Modify]", actions("Rejected", REQUESTOR));
        assertEquals("[Modify]", actions("Deleted", APPROVER));
        // A user with no roles gets no actions.
        assertEquals("[]", actions("New", user("GUEST")));
    }

    private DrugDrugInteractionDTO act(String action, DrugDrugInteractionDTO current, UserProfile user) {
        // The form copies only the id, description, severity and assignee from the current record.
        // Other fields are left to the service, and actionUser names who acts.
        DrugDrugInteractionDTO form = new DrugDrugInteractionDTO();
        form.setDdiminteractionVaId(current.getDdiminteractionVaId());
        form.setDescription1(current.getDescription1());
        form.setSeveritylevelcode(current.getSeveritylevelcode());
        form.setAssignedTo(current.getAssignedTo());
        form.setActionUser(user);
        BindingResult result = new BeanPropertyBindingResult(form, "fdb");
        DrugDrugInteractionDTO next = (DrugDrugInteractionDTO) ddiService.applyAction(action, form, result);
        // Any validation error fails the test here, with the errors as the message.
        assertTrue(result.getAllErrors().toString(), !result.hasErrors());
        return next;
    }

    private DrugDrugInteractionDTO create(String description) {
        return create(description, REQUESTOR, "APPROVER1");
    }

    /**
     * Severity is always "2", so two records with the same description count as duplicates.
     */
    private DrugDrugInteractionDTO create(String description, UserProfile user, String assignedTo) {
        DrugDrugInteractionDTO dto = new DrugDrugInteractionDTO();
        dto.setDescription1(description);
        dto.setSeveritylevelcode("2");
        dto.setAssignedTo(assignedTo);
        dto.setActionUser(user);
        return (DrugDrugInteractionDTO) ddiService.createNewRecord(dto,
            new BeanPropertyBindingResult(dto, "fdb"));
    }

    @Test
    public void rejectFallsBackToTheLastApprovedVersion() {
        // Approving and then modifying opens a working version of an approved record.
        DrugDrugInteractionDTO approved = act("Approve", create("A/B"), APPROVER);
        DrugDrugInteractionDTO modified = act("Modify", approved, REQUESTOR);
        modified.setDescription1("A/B changed");
        // The changed description is saved by a second Modify and then rejected. The record
        // returns to Approved, and the interaction's staging row still shows the old description
        // "A/B".
        DrugDrugInteractionDTO rejected = act("Reject", act("Modify", modified, REQUESTOR), APPROVER);
        assertEquals("Approved", rejected.getStatus());
        assertEquals("A/B", ddiService.getStagingByInteractionId(rejected.getInteractionid())
            .getDescription1());
        // Rejecting a record that was never approved leaves it Rejected.
        assertEquals("Rejected", act("Reject", create("C/D"), APPROVER).getStatus());
        DrugDrugInteractionDTO deleteReviewed = act("Submit_for_Delete", rejected, REQUESTOR);
        // Rejecting a delete request also returns the record to Approved.
        assertEquals("Approved", act("Reject", deleteReviewed, APPROVER).getStatus());
        // Deletion takes a delete request by the requestor followed by Delete by the approver.
        DrugDrugInteractionDTO deleted = act("Delete",
            act("Submit_for_Delete", ddiService.getStagingByInteractionId(rejected.getInteractionid()),
                REQUESTOR), APPROVER);
        assertEquals("Deleted", deleted.getStatus());
        // After the delete, the interaction's staging row is the deleted version itself.
        assertEquals(Collections.singletonList(deleted.getDdiminteractionVaId()),
            Arrays.asList(ddiService.getStagingByInteractionId(rejected.getInteractionid())
                .getDdiminteractionVaId()));
    }

    @Test
    public void sameDescriptionAndSeverityIsADuplicate() {
        // The first "E/F" is not a duplicate. The second one, with the same description and
        // severity, is flagged.
        assertTrue(!create("E/F").isDuplicate());
        assertTrue(create("E/F").isDuplicate());
    }

    @Test
    public void workListCountsFollowRequestorAssigneeAndReviewer() {
        UserProfile requestor = user("REQUESTOR2", UserProfile.ROLE_REQUESTOR);
        UserProfile approver = user("APPROVER2", UserProfile.ROLE_APPROVER);
        // Four records for REQUESTOR2: G/H is untouched, I/J is reviewed by its assignee, K/L is
        // reviewed by a different approver, and M/N is unassigned.
        create("G/H", requestor, "APPROVER2");
        act("Submit_as_Reviewed", create("I/J", requestor, "APPROVER2"), approver);
        act("Submit_as_Reviewed", create("K/L", requestor, "APPROVER2"), user("OTHER", UserProfile.ROLE_APPROVER));
        create("M/N", requestor, "UNASSIGNED");
        Map<String, Integer> mine = ddiService.getStagingDataCounts("REQUESTOR2");
        // Two records are untouched (G/H and M/N) and two are reviewed (I/J and K/L), out of four.
        assertEquals(Integer.valueOf(2), mine.get("REQNOACTION"));
        assertEquals(Integer.valueOf(2), mine.get("REQREVIEWED"));
        assertEquals(Integer.valueOf(4), mine.get("REQTOTAL"));
        Map<String, Integer> assigned = ddiService.getStagingDataCounts("APPROVER2");
        // Of the records assigned to APPROVER2, one counts as waiting for review and one as
        // waiting for approval, and none awaits deletion.
        assertEquals(Integer.valueOf(1), assigned.get("TODOREVIEW"));
        assertEquals(Integer.valueOf(1), assigned.get("TODOAPPROVE"));
        assertEquals(Integer.valueOf(0), assigned.get("TODODELETE"));
        // The map holds 17 keys here. UNASSIGNED and TOTREV are checked only as lower bounds,
        // because records from other tests of this class share the database.
        assertEquals(17, assigned.size());
        assertTrue(assigned.get("UNASSIGNED") >= 1 && assigned.get("TOTREV") >= 2);
    }

    @Test
    public void fieldHistoryListsEachChange() {
        // The record is created, its description is changed and saved with Modify, and then it is
        // approved. The history is asked for by the approved version's id.
        DrugDrugInteractionDTO modified = create("O/P");
        modified.setDescription1("O/P changed");
        modified = act("Modify", modified, REQUESTOR);
        ConceptHistoryCriteria criteria = new ConceptHistoryCriteria();
        criteria.setVersionId(act("Approve", modified, APPROVER).getDdiminteractionVaId());
        Map<String, List<FieldHistoryLineItem>> history = ddiService.getRequiredHistory(criteria);
        // DESCRIPTION1 has two entries, with the changed text second. Severity never changed, so
        // it has one entry, while ACTION_STATUS has three.
        assertEquals(2, history.get("DESCRIPTION1").size());
        assertEquals("O/P changed", history.get("DESCRIPTION1").get(1).getValue());
        assertEquals(1, history.get("SEVERITYLEVELCODE").size());
        assertEquals(3, history.get("ACTION_STATUS").size());
    }
}
