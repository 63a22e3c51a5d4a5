/*
 * Serves drug pairs, meaning two routed generics linked to an interaction, from the FDB link view
 * and their VA versions through AbstractPecsService. beforeSave copies the FDB interaction id and,
 * when the pair has none, the severity from the interaction's current VA version, and fills in the
 * two drug names. Single and batch creates reject a pair whose interaction and drugs already have
 * a current version. Batch actions find each pair's current version and collect errors per pair.
 * process marks as Deleted every live pair that names a deleted routed generic.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.impl.fdb.RoutedGenericFdbLite;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.service.DeletedRoutedGenericService;
import gov.va.med.pharmacy.pecs.service.DrugPairService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;

/**
 * Drug pairs: the FDB pairs of FDB_DDIMDRUGLINK (read with their names through
 * FDB_DDIMDRUGLINK_VIEW) and the VA versions in PECS_DRUG_PAIR_VERSION_VA; also the clean-up of
 * the pairs that name a deleted routed generic.
 */
@Service
public class DrugPairServiceImpl extends AbstractPecsService<DrugPairDTO> implements DrugPairService,
        DeletedRoutedGenericService {

    /**
     * The key of a VA pair: interaction id and both routed generic ids, in the order given.
     */
    private static final String CURRENT_PAIR = "IS_CURRENT = TRUE AND INTERACTIONID = ?"
        + " AND RTGENID1 = ? AND RTGENID2 = ?";

    // A VA pair customizes an FDB pair when it has the same FDB interaction and routed generics.
    private static final String CUSTOMIZED = "EXISTS (SELECT 1 FROM PECS_DRUG_PAIR_VERSION_VA V"
        + " WHERE V.IS_CURRENT = TRUE AND V.DDIMINTERACTIONID = FDB_DDIMDRUGLINK_VIEW.DDIMINTERACTIONID"
        + " AND V.RTGENID1 = FDB_DDIMDRUGLINK_VIEW.RTGENID1"
        + " AND V.RTGENID2 = FDB_DDIMDRUGLINK_VIEW.RTGENID2)";

    public DrugPairServiceImpl() {
        // The FDB side is the view, so findFdb rows already carry the drug and interaction
        // descriptions.
        super(DrugPairDTO.class, "PECS_DRUG_PAIR_VERSION_VA", "DRUG_PAIR_VA_ID",
            "FDB_DDIMDRUGLINK_VIEW");
    }

    /** A pair takes its interaction's FDB id and severity (unless given) and the drug names. */
    @Override
    protected void beforeSave(DrugPairDTO dto) {
        // queryForMap needs exactly one current interaction row; it throws when there is none or
        // more than one, so a pair can only be saved under an existing interaction.
        Map<String, Object> ddi = jdbcTemplate.queryForMap("SELECT DDIMINTERACTIONID,"
            + " SEVERITYLEVELCODE FROM PECS_DDI_VERSION_VA WHERE IS_CURRENT = TRUE"
            + " AND INTERACTIONID = ?", dto.getInteractionid());
        dto.setFdbId((Long) ddi.get("DDIMINTERACTIONID"));
        if (dto.getSeveritylevelcode() == null) {
            dto.setSeveritylevelcode((String) ddi.get("SEVERITYLEVELCODE"));
        }
        // The names are stored with the pair; an unknown routed generic id leaves its name null.
        dto.setRtgenid1Desc(routedGenericName(dto.getRtgenid1()));
        dto.setRtgenid2Desc(routedGenericName(dto.getRtgenid2()));
    }

    private String routedGenericName(Long id) {
        List<String> names = jdbcTemplate.queryForList("SELECT DESCRIPTION FROM"
            + " FDB_GENERIC_ROUTEDDRUG WHERE ROUTED_GENERIC_ID = ?", String.class, id);
        return names.isEmpty() ? null : names.get(0);
    }

    /** Adds the interaction's description to VA pairs. */
    private List<DrugPairDTO> describe(List<DrugPairDTO> pairs) {
        for (DrugPairDTO pair : pairs) {
            // One query per pair; a pair whose interaction has no current version gets a null
            // description.
            List<String> descriptions = jdbcTemplate.queryForList("SELECT DESCRIPTION1 FROM"
                + " PECS_DDI_VERSION_VA WHERE IS_CURRENT = TRUE AND INTERACTIONID = ?",
                String.class, pair.getInteractionid());
            pair.setInteractionidDesc(descriptions.isEmpty() ? null : descriptions.get(0));
        }
        return pairs;
    }

    public Map<String, Long> getDrugPairsStatusCountsByInteractionId(Long interactionId) {
        Map<String, Long> counts = new HashMap<String, Long>();
        // Only current versions count, grouped by status, so each status maps to its number of
        // live pairs and statuses with no pairs are absent.
        for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT ACTION_STATUS,"
                + " COUNT(*) AS N FROM PECS_DRUG_PAIR_VERSION_VA WHERE IS_CURRENT = TRUE"
                + " AND INTERACTIONID = ? GROUP BY ACTION_STATUS", interactionId)) {
            counts.put((String) row.get("ACTION_STATUS"), ((Number) row.get("N")).longValue());
        }
        return counts;
    }

    public List<RoutedGenericFdbLite> getRoutedGenericDrugsLite() {
        return jdbcTemplate.query("SELECT ROUTED_GENERIC_ID AS IDENTIFIER, DESCRIPTION FROM"
            + " FDB_GENERIC_ROUTEDDRUG WHERE DELETED = FALSE ORDER BY DESCRIPTION",
            new BeanPropertyRowMapper<RoutedGenericFdbLite>(RoutedGenericFdbLite.class));
    }

    public List<DrugPairDTO> getFilteredFdbData(Long fdbId) {
        // Only the FDB pairs of the interaction that no current VA pair customizes yet, sorted by
        // the two drug names.
        return findFdb("DDIMINTERACTIONID = ? AND NOT " + CUSTOMIZED
            + " ORDER BY RTGENID1_DESC, RTGENID2_DESC", fdbId);
    }

    public boolean hasFdbDrugPairsOnOtherInteraction(Long fdbId) {
        // True when at least one FDB pair of the interaction already has a current VA version.
        return !findFdb("DDIMINTERACTIONID = ? AND " + CUSTOMIZED, fdbId).isEmpty();
    }

    public List<DrugPairDTO> getDrugPairsForInteraction(Long interactionId, UserProfile user) {
        List<DrugPairDTO> pairs = describe(findVersions("IS_CURRENT = TRUE AND INTERACTIONID = ?",
            interactionId));
        for (DrugPairDTO pair : pairs) {
            // The allowed actions depend on each pair's status and the user, so they are worked
            // out per pair.
            pair.setAllowableActions(getAllowableActions(pair, user));
        }
        return pairs;
    }

    @Override
    public PecsDTO createNewRecord(DrugPairDTO dto, BindingResult result) {
        // A duplicate is rejected on the caller's result and the DTO comes back unsaved, without
        // calling the superclass.
        if (!findVersions(CURRENT_PAIR, dto.getInteractionid(), dto.getRtgenid1(),
                dto.getRtgenid2()).isEmpty()) {
            result.reject("duplicate", "The drug pair " + routedGenericName(dto.getRtgenid1())
                + " / " + routedGenericName(dto.getRtgenid2())
                + " is already a drug pair of interaction " + dto.getInteractionid() + ".");
            return dto;
        }
        return super.createNewRecord(dto, result);
    }

    public void createNewRecords(List<DrugPairDTO> drugPairs, BindingResult result) {
        for (DrugPairDTO dto : drugPairs) {
            // Errors for each pair are gathered apart and then merged, so every pair in the batch
            // is still attempted.
            BindingResult own = ownResult(dto, result);
            createNewRecord(dto, own);
            result.addAllErrors(own);
        }
    }

    /** A pair's own errors, so that one refused pair of a batch does not refuse the later ones. */
    private static BindingResult ownResult(DrugPairDTO dto, BindingResult result) {
        return new BeanPropertyBindingResult(dto, result.getObjectName());
    }

    public void applyAction(String action, List<DrugPairDTO> drugPairs, BindingResult result) {
        for (DrugPairDTO dto : drugPairs) {
            // The pair is found by its key, not by any version id sent in, so the action always
            // hits the live version.
            DrugPairDTO current = first(findVersions(CURRENT_PAIR, dto.getInteractionid(),
                dto.getRtgenid1(), dto.getRtgenid2()));
            // A missing pair is reported and skipped, and the loop goes on with the others.
            if (current == null) {
                result.reject("notfound", "The interaction " + dto.getInteractionid()
                    + " has no drug pair " + dto.getRtgenid1() + " / " + dto.getRtgenid2() + ".");
            } else {
                // Copying the current version id tells applyAction which version the action starts
                // from.
                dto.setFdbCustomDdimVaId(current.getFdbCustomDdimVaId());
                BindingResult own = ownResult(dto, result);
                applyAction(action, dto, own);
                result.addAllErrors(own);
            }
        }
    }

    public PecsDTO getFdbData(Long interactionId, Long rtgenId1, Long rtgenId2) {
        return first(findFdb("DDIMINTERACTIONID = ? AND RTGENID1 = ? AND RTGENID2 = ?",
            interactionId, rtgenId1, rtgenId2));
    }

    public List<DrugPairDTO> findDrugPairsForFDBInteraction(Long rtgenId1, Long rtgenId2, Long fdbId) {
        return describe(findVersions("IS_CURRENT = TRUE AND RTGENID1 = ? AND RTGENID2 = ?"
            + " AND DDIMINTERACTIONID = ?", rtgenId1, rtgenId2, fdbId));
    }

    public DrugPairDTO getCustomModel(Long versionId) {
        DrugPairDTO pair = findVersion(versionId);
        // describe fills in the one element in place, so the immutable singleton list is not a
        // problem.
        return pair == null ? null : describe(Collections.singletonList(pair)).get(0);
    }

    public List<String> getInteractionsWithWork(String username, List<String> statuses,
            String requestor) {
        // A null status (the unassigned row) stands for every status still open.
        boolean open = statuses.contains(null);
        // With a null status the query asks for ACTION_STATUS NOT IN the closed statuses;
        // otherwise it asks for IN the statuses given, so [null] and ["Approved"] take opposite
        // forms.
        MapSqlParameterSource params = new MapSqlParameterSource("user", username)
            .addValue("statuses", open ? CLOSED_STATUSES : statuses)
            .addValue("requestor", requestor);
        // NamedParameterJdbcTemplate expands the :statuses list into one placeholder per element.
        return new NamedParameterJdbcTemplate(jdbcTemplate).queryForList("SELECT DISTINCT"
            + " CAST(INTERACTIONID AS VARCHAR) FROM PECS_DRUG_PAIR_VERSION_VA WHERE IS_CURRENT = TRUE"
            + " AND ASSIGNED_TO = :user AND ACTION_STATUS" + (open ? " NOT" : "") + " IN (:statuses)"
            + (requestor == null ? "" : " AND REQUESTOR = :requestor"), params, String.class);
    }

    /** Gives each current VA pair that names a deleted routed generic a new version, Deleted. */
    public void process(UserProfile user) {
        // Reused for both columns, so a pair is caught when either of its drugs is deleted.
        String deletedGenerics = "(SELECT ROUTED_GENERIC_ID FROM FDB_GENERIC_ROUTEDDRUG"
            + " WHERE DELETED = TRUE)";
        // Pairs already Deleted are skipped, so running process again stores no further versions.
        for (DrugPairDTO pair : findVersions("IS_CURRENT = TRUE AND ACTION_STATUS <> ?"
                + " AND (RTGENID1 IN " + deletedGenerics + " OR RTGENID2 IN " + deletedGenerics + ")",
                ActionStatus.DELETED.getName())) {
            pair.setCurrentActionReason("A routed generic of the pair was deleted.");
            // Stores a new current version with status Deleted and the reason set above.
            storeCurrentVersion(pair, user, ActionStatus.DELETED);
        }
    }
}
