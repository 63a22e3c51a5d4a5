/*
 * Serves the pharmacy work-list dashboard as Spring MVC JSON endpoints under "requests". Each
 * endpoint asks the drug-drug interaction, monograph, duplicate therapy and dose range services,
 * and for most endpoints the drug pair service too, for a per-user map of staging counts, and
 * turns each map into one row per concept. Each cell of a row is a LabelValue: the label is a
 * count, and the value is a link to the customization query page carrying a JSON ConceptQuery that
 * selects exactly the counted records. The rows keep enum names as their concept while links are
 * built, because the query builders resolve metadata from those names; only then are the names
 * swapped for display text.
 */
package gov.va.med.pharmacy.pecs.web.auth;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.Conjunction;
import gov.va.med.pharmacy.pecs.query.FieldCondition;
import gov.va.med.pharmacy.pecs.query.OperatorFactory;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.util.LabelValue;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Mapped under "requests", so the endpoints resolve as requests/requested, requests/review and so
 * on. InitializingBean lets Spring call afterPropertiesSet once injection is done, so a missing
 * service stops startup instead of failing on the first request.
 */
@Controller
@RequestMapping("requests")
public final class WorkListRequestsController extends AbstractController implements InitializingBean
{
    /**
     * Used for drug-drug interaction counts and also for the metadata behind drug pair links,
     * since those links query interactions.
     */
    @Resource
    private DrugDrugInteractionService ddiService = null;

    /**
     * Gives the counts for the drug pair row and the interaction ids that have pending drug pair
     * work.
     */
    @Resource
    private DrugPairService drugPairService;

    @Resource
    private DoseRangeService doseRangeService = null;

    @Resource
    private DuplicateTherapyService dtCatService = null;

    @Resource
    private MonographService monographService = null;

    /**
     * Maps a concept class to its ConceptMetadata, which every query builder here except the drug
     * pair one needs.
     */
    @Resource
    private MetadataService metadataService = null;

    /**
     * Returns one RequestWorkListModel per concept, in the fixed order interaction, monograph,
     * duplicate therapy, dose range, with cells filtered by the current user as requestor. No drug
     * pair row is built here.
     */
    @RequestMapping(value = "requested")
    @ResponseBody
    public List<RequestWorkListModel> populateMyRequests(HttpServletRequest request, @RequestParam(value = "json") String json)
    {
        List<RequestWorkListModel> requestedList = new ArrayList<>();
        List<RequestWorkListModel> allRequestedList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillRequestCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList, allRequestedList);
        fillRequestCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList, allRequestedList);
        fillRequestCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList, allRequestedList);
        fillRequestCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList, allRequestedList);

        // Must run after all rows are built: createLink and findConceptMetadata use the enum name
        // in the row's concept, and after this call the concept holds display text that
        // Concept.fromString would not be given.
        convertKeyToDisplayName(requestedList);
        return requestedList;
    }

    /**
     * Builds the review list: one row per concept whose single cell counts records assigned to the
     * user that await review, with a drug pair row added last.
     */
    @RequestMapping(value = "review")
    @ResponseBody
    public List<AssignedWorkListModel> populateMyReview(HttpServletRequest request, @RequestParam(value = "json") String json)
    {
        List<AssignedWorkListModel> reviewList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillReviewCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile, reviewList);
        fillReviewCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile, reviewList);
        fillReviewCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile,
            reviewList);
        fillReviewCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile, reviewList);
        fillReviewCountsDrugPairs(Concept.DRUG_PAIR.name(), drugPairService.getStagingDataCounts(profile.getUsername()), profile,
            reviewList);

        // Display names are applied last, for the same reason as in populateMyRequests.
        convertConceptKeyToDisplayName(reviewList);
        return reviewList;
    }

    /**
     * Same shape as the review list, but each cell counts records assigned to the user that are
     * ready for approval.
     */
    @RequestMapping(value = "approve")
    @ResponseBody
    public List<AssignedWorkListModel> populateMyApprove(HttpServletRequest request, @RequestParam(value = "json") String json)
    {
        List<AssignedWorkListModel> approveList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillApproveCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile,
            approveList);
        fillApproveCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile,
            approveList);
        fillApproveCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile,
            approveList);
        fillApproveCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile, approveList);
        fillApproveCountsDrugPairs(Concept.DRUG_PAIR.name(), drugPairService.getStagingDataCounts(profile.getUsername()), profile,
            approveList);

        convertConceptKeyToDisplayName(approveList);
        return approveList;
    }

    /**
     * Same shape again, for records assigned to the user that are awaiting a delete decision.
     */
    @RequestMapping(value = "delete")
    @ResponseBody
    public List<AssignedWorkListModel> populateMyDelete(HttpServletRequest request, @RequestParam(value = "json") String json)
    {
        List<AssignedWorkListModel> deleteList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillDeleteCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile,
            deleteList);
        fillDeleteCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile,
            deleteList);
        fillDeleteCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile, deleteList);
        fillDeleteCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile, deleteList);
        fillDeleteCountsDrugPairs(drugPairService.getStagingDataCounts(profile.getUsername()), profile, deleteList);

        convertConceptKeyToDisplayName(deleteList);
        return deleteList;
    }

    /**
     * Lists work nobody owns. The caller's profile is passed on, but the fill methods swap it for
     * a profile whose username is "UNASSIGNED" before building any cell.
     */
    @RequestMapping(value = "unassigned")
    @ResponseBody
    public List<AssignedWorkListModel> populateUnassigned(HttpServletRequest request, @RequestParam(value = "json") String json)
    {
        List<AssignedWorkListModel> unassignedList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillUnassignedCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile,
            unassignedList);
        fillUnassignedCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile,
            unassignedList);
        fillUnassignedCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile,
            unassignedList);
        fillUnassignedCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile,
            unassignedList);
        fillUnassignedCountsDrugPairs(drugPairService.getStagingDataCounts(profile.getUsername()), profile, unassignedList);

        convertConceptKeyToDisplayName(unassignedList);
        return unassignedList;
    }

    /**
     * Builds totals across all users. Counts still come from maps fetched with the caller's
     * username, but the links carry no user filter.
     */
    @RequestMapping(value = "allRequests")
    @ResponseBody
    public List<RequestWorkListModel> populateAllRequests(HttpServletRequest request, @RequestParam(value = "json")
    String json)
    {
        List<RequestWorkListModel> requestedList = new ArrayList<>();

        UserProfile profile = getUserProfile(request);
        fillAllCounts(Concept.DRUG_DRUG_INTERACTION.name(), ddiService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList);
        fillAllCounts(Concept.PROFESSIONAL_MONOGRAPH.name(), monographService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList);
        fillAllCounts(Concept.DUPLICATE_THERAPY.name(), dtCatService.getStagingDataCounts(profile.getUsername()), profile,
            requestedList);
        fillAllCounts(Concept.DOSE_RANGE.name(), doseRangeService.getStagingDataCounts(profile.getUsername()), profile, requestedList);

        convertKeyToDisplayName(requestedList);
        return requestedList;
    }

    /**
     * Only requestedList receives the row built by getRequestCounts.
     */
    private void fillRequestCounts(String concept, Map<String, Integer> counts, UserProfile profile,
        List<RequestWorkListModel> requestedList, List<RequestWorkListModel> allRequestedList)
    {
        requestedList.add(getRequestCounts(concept, counts, profile));
    }

    /**
     * The status "Reviewed" here means awaiting review; buildQueryCriteria turns it into
     * ACTION_STATUS IN (New, Modified) for the ASSIGNED_TO column.
     */
    private void fillReviewCounts(String concept, Map<String, Integer> counts, UserProfile profile, List<AssignedWorkListModel> reviewList)
    {
        reviewList.add(getCounts(concept, counts, profile, "TODOREVIEW", "Reviewed"));
    }

    private void fillReviewCountsDrugPairs(String concept, Map<String, Integer> counts, UserProfile profile,
        List<AssignedWorkListModel> reviewList)
    {
        // The row's concept is fixed to DRUG_PAIR inside getDPCounts, and the link is built
        // through buildQueryCriteriaForDP.
        reviewList.add(getDPCounts(counts, profile, "TODOREVIEW", "Reviewed"));
    }

    private void fillApproveCounts(String concept, Map<String, Integer> counts, UserProfile profile, List<AssignedWorkListModel> approveList)
    {
        // "Approved" on the ASSIGNED_TO column becomes ACTION_STATUS = Reviewed and excludes
        // records whose ACTION_BY is the user.
        approveList.add(getCounts(concept, counts, profile, "TODOAPPROVE", "Approved"));
    }

    private void fillApproveCountsDrugPairs(String concept, Map<String, Integer> counts, UserProfile profile,
        List<AssignedWorkListModel> approveList)
    {
        approveList.add(getDPCounts(counts, profile, "TODOAPPROVE", "Approved"));
    }

    private void fillDeleteCounts(String concept, Map<String, Integer> counts, UserProfile profile, List<AssignedWorkListModel> deleteList)
    {
        // "Deleted" on the ASSIGNED_TO column becomes ACTION_STATUS = Delete Reviewed and also
        // excludes records whose ACTION_BY is the user.
        deleteList.add(getCounts(concept, counts, profile, "TODODELETE", "Deleted"));
    }

    private void fillDeleteCountsDrugPairs(Map<String, Integer> counts, UserProfile profile, List<AssignedWorkListModel> deleteList)
    {
        deleteList.add(getDPCounts(counts, profile, "TODODELETE", "Deleted"));
    }

    private void fillUnassignedCounts(String concept, Map<String, Integer> counts, UserProfile profile,
        List<AssignedWorkListModel> unassignedList)
    {
        // A fresh profile with only the username set. The unassigned link builder never reads it,
        // but it fixes what the row was built for.
        UserProfile unassignedProfile = new UserProfile();
        unassignedProfile.setUsername("UNASSIGNED");
        // The count comes from the "UNASSIGNED" key. The status is null because
        // buildUnassignedQueryCriteria applies its own fixed status filter.
        unassignedList.add(getUnassignedCounts(concept, counts, unassignedProfile, "UNASSIGNED", null));
    }

    private void fillUnassignedCountsDrugPairs(Map<String, Integer> counts, UserProfile profile, List<AssignedWorkListModel> unassignedList)
    {
        UserProfile unassignedProfile = new UserProfile();
        unassignedProfile.setUsername("UNASSIGNED");
        // Here the username "UNASSIGNED" does matter: it is passed to getInteractionsWithWork, and
        // the null status reaches that call as a one-element list holding null.
        unassignedList.add(getDPCounts(counts, unassignedProfile, "UNASSIGNED", null));
    }

    private void fillAllCounts(String concept, Map<String, Integer> counts, UserProfile profile, List<RequestWorkListModel> requestedList)
    {
        requestedList.add(getAllCounts(concept, counts, profile));
    }

    /**
     * Every cell uses the REQUESTOR column with the user's name. The total cell passes a null
     * status, so its query filters only by requestor and spans all statuses.
     */
    private RequestWorkListModel getRequestCounts(String concept, Map<String, Integer> counts, UserProfile profile)
    {
        RequestWorkListModel workList = new RequestWorkListModel();

        workList.setConcept(concept);
        // For example, if REQNOACTION is 3 the label is "3", and the link selects records where
        // REQUESTOR is the user and ACTION_STATUS equals New.
        workList.setNewRequests(createRequestLink(concept, "New", profile, counts.get("REQNOACTION")));
        workList.setModified(createRequestLink(concept, "Modified", profile, counts.get("REQMODIFIED")));
        workList.setReviewed(createRequestLink(concept, "Reviewed", profile, counts.get("REQREVIEWED")));
        workList.setApproved(createRequestLink(concept, "Approved", profile, counts.get("REQAPPROVED")));
        workList.setRejected(createRequestLink(concept, "Rejected", profile, counts.get("REQREJECTED")));
        workList.setDeleted(createRequestLink(concept, "Deleted", profile, counts.get("REQDELETED")));
        workList.setTotal(createRequestLink(concept, null, profile, counts.get("REQTOTAL")));

        return workList;
    }

    private AssignedWorkListModel getCounts(String concept, Map<String, Integer> counts, UserProfile profile, String field, String status)
    {
        AssignedWorkListModel workList = new AssignedWorkListModel();

        workList.setConcept(concept);
        // A missing key yields a null count, and createLink needs a non-null count to build its
        // label.
        workList.setAssigned(createAssignedToLink(concept, status, profile, counts.get(field)));

        return workList;
    }

    /**
     * Builds the drug pair row. The link points at the interaction query page, because the pending
     * drug pair work is found through interaction ids.
     */
    private AssignedWorkListModel getDPCounts(Map<String, Integer> counts, UserProfile profile, String field, String status)
    {
        AssignedWorkListModel workList = new AssignedWorkListModel();

        workList.setConcept(Concept.DRUG_PAIR.toString());
        workList.setAssigned(createDrugPairLink(status, profile, counts.get(field)));

        return workList;
    }

    /**
     * The profile and status are handed on but never read, since buildUnassignedQueryCriteria
     * needs only the concept.
     */
    private AssignedWorkListModel getUnassignedCounts(String concept, Map<String, Integer> counts, UserProfile profile, String field,
        String status)
    {
        AssignedWorkListModel workList = new AssignedWorkListModel();

        workList.setConcept(concept);
        workList.setAssigned(createUnassignedToLink(concept, status, profile, counts.get(field)));

        return workList;
    }

    /**
     * Passing a null profile to createRequestLink drops the requestor condition, so every link
     * spans all users.
     */
    private RequestWorkListModel getAllCounts(String concept, Map<String, Integer> counts, UserProfile profile)
    {
        RequestWorkListModel workList = new RequestWorkListModel();

        workList.setConcept(concept);
        workList.setNewRequests(createRequestLink(concept, "New", null, counts.get("TOTNEW")));
        workList.setModified(createRequestLink(concept, "Modified", null, counts.get("TOTMOD")));
        workList.setReviewed(createRequestLink(concept, "Reviewed", null, counts.get("TOTREV")));
        workList.setApproved(createRequestLink(concept, "Approved", null, counts.get("TOTAPP")));
        workList.setRejected(createRequestLink(concept, "Rejected", null, counts.get("TOTREJ")));
        workList.setDeleted(createRequestLink(concept, "Deleted", null, counts.get("TOTDEL")));
        // All six TOT keys must be present, because each Integer is unboxed for the sum. For
        // example, 3 + 1 + 2 + 0 + 0 + 1 gives 7.
        Integer total = counts.get("TOTNEW") + counts.get("TOTMOD") + counts.get("TOTREV") + counts.get("TOTAPP") + counts.get("TOTREJ")
            + counts.get("TOTDEL");

        // The total gets a label but no link, since a value of null means the cell is not
        // clickable.
        workList.setTotal(new LabelValue(total + "", null));

        return workList;
    }

    /**
     * The label is always the count as text, and the link is set only when there is something to
     * open. For example, a count of 4 with criteria Q gives
     * "/ct/pecs/customization/query/VA/DOSE_RANGE?json=Q&history=false", while a count of 0 gives
     * label "0" and no link.
     */
    private LabelValue createLink(String concept, Integer count, String criteria)
    {
        LabelValue labelValue = new LabelValue();
        labelValue.setLabel(count.toString());

        // Criteria is null when no metadata was found, and empty when the drug pair builder found
        // no interactions. In both cases the cell shows only the number.
        if (count > 0 && criteria != null && criteria.length() > 0)
        {
            // The criteria JSON is appended as it is, with no encoding step here.
            StringBuffer link = new StringBuffer();
            link.append("/ct/pecs/customization/query/");
            link.append("VA/");
            link.append(concept);
            link.append("?json=");

            link.append(criteria);
            link.append("&history=false");
            labelValue.setValue(link.toString());
        }

        return labelValue;
    }

    private LabelValue createRequestLink(String concept, String status, UserProfile profile, Integer count)
    {
        // The status passes straight into buildQueryCriteria, where null means no status
        // condition.
        return createLink(concept, count, buildRequestorQueryCriteria(concept, profile, status));
    }

    private LabelValue createUnassignedToLink(String concept, String status, UserProfile profile, Integer count)
    {
        // The status and profile are ignored. Unassigned criteria depend only on the concept.
        return createLink(concept, count, buildUnassignedQueryCriteria(concept));
    }

    private LabelValue createAssignedToLink(String concept, String status, UserProfile profile, Integer count)
    {
        // Callers always pass a real user profile, which the Approved and Deleted branches of
        // buildQueryCriteria dereference.
        return createLink(concept, count, buildAssignedQueryCriteria(concept, profile, status));
    }

    private String buildRequestorQueryCriteria(String concept, UserProfile profile, String status)
    {
        return buildQueryCriteria(concept, "REQUESTOR", profile, status);
    }

    private String buildAssignedQueryCriteria(String concept, UserProfile profile, String status)
    {
        return buildQueryCriteria(concept, "ASSIGNED_TO", profile, status);
    }

    private LabelValue createDrugPairLink(String status, UserProfile profile, Integer count)
    {
        // The link uses the interaction concept path, so it opens the interaction query filtered
        // to the matching interaction ids.
        return createLink(Concept.DRUG_DRUG_INTERACTION.toString(), count, buildQueryCriteriaForDP(profile, status));
    }

    /**
     * Maps a work-list status to the drug pair action statuses that count as pending. Reviewed
     * means New or Modified, Approved means Reviewed, and Deleted means Delete Reviewed; any other
     * value, including null, goes into the list as it is.
     */
    private String buildQueryCriteriaForDP(UserProfile profile, String status)
    {

        List<String> actionStatuses = new ArrayList<String>();

        if ("Reviewed".equals(status))
        {
            actionStatuses.add("New");
            actionStatuses.add("Modified");
        }
        else if ("Approved".equals(status))
        {
            actionStatuses.add("Reviewed");
        }
        else if ("Deleted".equals(status))
        {
            actionStatuses.add("Delete Reviewed");
        }

        else
        {
            actionStatuses.add(status);
        }

        // Returns the interaction ids with drug pair work for this user in the given statuses. An
        // empty list leads to empty criteria.
        List<String> interactionsWithWork = drugPairService.getInteractionsWithWork(profile.getUsername(), actionStatuses, null);

        if (!interactionsWithWork.isEmpty())
        {
            ConceptMetadata metadata = ddiService.getMetadata();
            if (metadata == null)
            {
                // A null return reaches createLink, which then leaves the cell without a link.
                return null;
            }

            ConceptQuery query = new ConceptQuery(metadata);

            // A single IN condition over the ids. For example, ids 12 and 15 select interactions
            // whose INTERACTIONID is 12 or 15.
            query.addCondition(new FieldCondition(metadata.getField("INTERACTIONID"), OperatorFactory.getInstance().getOperator("IN"),
                interactionsWithWork), Conjunction.OR);
            return query.toJSON();
        }
        else
        {
            // The empty string fails the length check in createLink, so no link is built even if
            // the count is positive.
            return "";
        }
    }

    /**
     * Builds the JSON criteria for one cell. userColumn picks the user field to match, REQUESTOR
     * or ASSIGNED_TO; a null profile skips that match, and a null status skips the status filter.
     * Conditions are added in order and all joined with AND.
     */
    private String buildQueryCriteria(String concept, String userColumn, UserProfile profile, String status)
    {
        // If the concept has no metadata, null is returned, and createLink then builds no link.
        ConceptMetadata metadata = findConceptMetadata(concept);
        if (metadata == null)
        {
            return null;
        }

        ConceptQuery query = new ConceptQuery(metadata);
        // A null profile means no restriction to a single user.
        if (profile != null)
        {
            query.addCondition(new FieldCondition(metadata.getField(userColumn), OperatorFactory.getInstance().getOperator("EQ"),
                profile.getUsername()), Conjunction.AND);
        }

        if (status != null)
        {
            FieldCondition condition = null;
            // For requestors, Reviewed also takes in Delete Reviewed, so a request that was
            // reviewed for deletion still counts as reviewed.
            if (userColumn.equals("REQUESTOR") && status.equals("Reviewed"))
            {
                List<String> values = new ArrayList<>();
                values.add("Reviewed");
                values.add("Delete Reviewed");
                condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("IN"), values);
            }
            else if (userColumn.equals("ASSIGNED_TO") && status.equals("Reviewed"))
            {
                // For assignees, Reviewed names the task still to be done, so it matches records
                // that are New or Modified.
                List<String> values = new ArrayList<>();
                values.add("New");
                values.add("Modified");
                condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("IN"), values);
            }
            else if (userColumn.equals("ASSIGNED_TO") && status.equals("Approved"))
            {
                // Excludes records whose last action was by this user. For example, for user1 the
                // query becomes ASSIGNED_TO = user1 AND ACTION_BY != user1 AND ACTION_STATUS =
                // Reviewed. The profile must not be null here.
                query.addCondition(new FieldCondition(metadata.getField("ACTION_BY"),
                    OperatorFactory.getInstance().getOperator("NEQ"), profile.getUsername()), Conjunction.AND);
                condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("EQ"),
                    "Reviewed");
            }
            else if (userColumn.equals("ASSIGNED_TO") && status.equals("Deleted"))
            {
                // Same exclusion as the approve branch, but selecting records in Delete Reviewed.
                query.addCondition(new FieldCondition(metadata.getField("ACTION_BY"),
                    OperatorFactory.getInstance().getOperator("NEQ"), profile.getUsername()), Conjunction.AND);
                condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("EQ"),
                    "Delete Reviewed");
            }
            else
            {
                // Every other case matches the status directly. For example, REQUESTOR with
                // Rejected gives ACTION_STATUS = Rejected.
                condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("EQ"), status);
            }
            query.addCondition(condition, Conjunction.AND);
        }

        // The serialized query becomes the json parameter of the link that createLink builds.
        return query.toJSON();
    }

    /**
     * Selects records assigned to "UNASSIGNED" whose status is not Approved, Deleted or Rejected,
     * which are treated as finished.
     */
    private String buildUnassignedQueryCriteria(String concept)
    {
        ConceptMetadata metadata = findConceptMetadata(concept);
        if (metadata == null)
        {
            return null;
        }

        ConceptQuery query = new ConceptQuery(metadata);
        query.addCondition(new FieldCondition(metadata.getField("ASSIGNED_TO"), OperatorFactory.getInstance().getOperator("EQ"),
            "UNASSIGNED"), Conjunction.AND);
        FieldCondition condition = new FieldCondition(metadata.getField("ACTION_STATUS"),
            OperatorFactory.getInstance().getOperator("NEQ"), "Approved");
        query.addCondition(condition, Conjunction.AND);
        condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("NEQ"),
            "Deleted");
        query.addCondition(condition, Conjunction.AND);
        condition = new FieldCondition(metadata.getField("ACTION_STATUS"), OperatorFactory.getInstance().getOperator("NEQ"),
            "Rejected");
        query.addCondition(condition, Conjunction.AND);

        return query.toJSON();
    }

    /**
     * The concept must be an enum name accepted by Concept.fromString. The metadata service may
     * return null, and each caller checks for that.
     */
    private ConceptMetadata findConceptMetadata(String concept)
    {
        Concept c = Concept.fromString(concept);
        return metadataService.getMetadata(c.getConceptClass());
    }

    /**
     * Rewrites each row's concept key to display text in place. Any key matching no branch is left
     * unchanged. It runs only after all links are built.
     */
    private void convertConceptKeyToDisplayName(List<AssignedWorkListModel> myPendingList)
    {
        for (AssignedWorkListModel workList : myPendingList)
        {
            String key = workList.getConcept();
            if (Concept.DRUG_DRUG_INTERACTION.name().equals(key))
            {
                workList.setConcept("Drug-Drug Interaction");
            }
            else if (Concept.DOSE_RANGE.name().equals(key))
            {
                workList.setConcept("Dose Range");
            }
            else if (Concept.PROFESSIONAL_MONOGRAPH.name().equals(key))
            {
                workList.setConcept("Professional Monograph");
            }
            else if (Concept.DUPLICATE_THERAPY.name().equals(key))
            {
                workList.setConcept("Duplicate Therapy");
            }
            else if (Concept.DOSE_RANGE.name().equals(key))
            {
                workList.setConcept("Duplicate Therapy");
            }
            else if (Concept.DRUG_PAIR.name().equals(key))
            {
                // The drug pair row gets a label that says what it lists: approved interactions
                // that still have drug pair work pending.
                workList.setConcept("Approved Drug Drug Interactions With Pending Drug Pairs");
            }
        }
    }

    /**
     * The request-list version of the name mapping, applied to RequestWorkListModel rows after
     * their links are built.
     */
    private void convertKeyToDisplayName(List<RequestWorkListModel> myRequestList)
    {
        for (RequestWorkListModel workList : myRequestList)
        {
            String key = workList.getConcept();
            if (Concept.DRUG_DRUG_INTERACTION.name().equals(key))
            {
                workList.setConcept("Drug-Drug Interaction");
            }
            else if (Concept.DOSE_RANGE.name().equals(key))
            {
                workList.setConcept("Dose Range");
            }
            else if (Concept.PROFESSIONAL_MONOGRAPH.name().equals(key))
            {
                workList.setConcept("Professional Monograph");
            }
            else if (Concept.DUPLICATE_THERAPY.name().equals(key))
            {
                workList.setConcept("Duplicate Therapy");
            }
            else if (Concept.DRUG_PAIR.name().equals(key))
            {
                workList.setConcept("Approved Drug Drug Interactions With Pending Drug Pairs");
            }
        }
    }

    /**
     * @param ddiService the ddiService to set
     */
    public void setDdiService(DrugDrugInteractionService ddiService)
    {
        // Setters allow wiring without field injection, for example when a test builds the
        // controller.
        this.ddiService = ddiService;
    }

    /**
     * @return the drugPairService
     */
    public DrugPairService getDrugPairService()
    {
        return drugPairService;
    }

    /**
     * @param drugPairService the drugPairService to set
     */
    public void setDrugPairService(DrugPairService drugPairService)
    {
        this.drugPairService = drugPairService;
    }

    /**
     * @param doseRangeService the doseRangeService to set
     */
    public void setDoseRangeService(DoseRangeService doseRangeService)
    {
        this.doseRangeService = doseRangeService;
    }

    /**
     * @param dtCatService the dtCatService to set
     */
    public void setDtCatService(DuplicateTherapyService dtCatService)
    {
        this.dtCatService = dtCatService;
    }

    /**
     * @param monographService the monographService to set
     */
    public void setMonographService(MonographService monographService)
    {
        this.monographService = monographService;
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Spring calls this after injection. It throws if any of the interaction, dose range,
        // duplicate therapy, monograph or metadata services is null, which aborts creation of this
        // bean.
        if (this.ddiService == null)
        {
            throw new Exception("The DrugDrugInteractionService has not been injected in to WorkListRequestsController.");
        }
        if (this.doseRangeService == null)
        {
            throw new Exception("The DoseRangeService has not been injected in to WorkListRequestsController.");
        }
        if (this.dtCatService == null)
        {
            throw new Exception("The DtCatTherapyService has not been injected in to WorkListRequestsController.");
        }
        if (this.monographService == null)
        {
            throw new Exception("The MonographService has not been injected in to WorkListRequestsController.");
        }

        // The metadata service is checked too, because findConceptMetadata needs it for every
        // query built from concept metadata.
        if (metadataService == null)
        {
            throw new Exception("The MetadataService has not been injected in to WorkListRequestsController.");
        }
    }
}
