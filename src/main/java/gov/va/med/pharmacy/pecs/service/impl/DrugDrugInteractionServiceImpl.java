/*
 * Serves drug-drug interactions from the FDB interaction table and their VA versions through
 * AbstractPecsService. beforeSave gives a new VA interaction an id from a database sequence and
 * flags it as a duplicate when another live interaction has the same description and severity. The
 * lookups return current versions by version id, interaction id or FDB id. getDDIByInteractionId
 * maps the current version's status and severity onto a DrugDrugInteractionVa. User comments are
 * stored against the FDB id.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;
import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.DrugDrugInteractionUserComment;
import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * Drug-drug interactions: FDB_DDIMINTERACTION and the VA versions in PECS_DDI_VERSION_VA.
 */
@Service
public class DrugDrugInteractionServiceImpl extends AbstractPecsService<DrugDrugInteractionDTO>
        implements DrugDrugInteractionService {

    public DrugDrugInteractionServiceImpl() {
        super(DrugDrugInteractionDTO.class, "PECS_DDI_VERSION_VA", "DDIMINTERACTION_VA_ID",
            "FDB_DDIMINTERACTION");
    }

    /** A new VA interaction gets its own interaction id; both check for a duplicate. */
    @Override
    protected void beforeSave(DrugDrugInteractionDTO dto) {
        // An interaction id of 0 marks a VA interaction not yet saved; one already saved keeps its
        // id across versions.
        if (dto.getInteractionid() == 0) {
            dto.setInteractionid(jdbcTemplate.queryForObject(
                "SELECT NEXT VALUE FOR PECS_DDI_INTERACTION_SEQ", Long.class));
        }
        // The count leaves out the interaction itself by its id and any interaction whose current
        // version is Deleted, so saving a new version of the same interaction does not flag it.
        dto.setDuplicate(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PECS_DDI_VERSION_VA"
            + " WHERE IS_CURRENT = TRUE AND ACTION_STATUS <> ? AND INTERACTIONID <> ?"
            + " AND DESCRIPTION1 = ? AND SEVERITYLEVELCODE = ?", Integer.class,
            ActionStatus.DELETED.getName(), dto.getInteractionid(), dto.getDescription1(),
            dto.getSeveritylevelcode()) > 0);
    }

    public DrugDrugInteractionDTO findFdbById(Long fdbId) {
        // FDB interactions are looked up by DDIMINTERACTIONID; null comes back only when first
        // finds nothing.
        return first(findFdb("DDIMINTERACTIONID = ?", fdbId));
    }

    public DrugDrugInteractionDTO getStagingData(Long versionId) {
        return findVersion(versionId);
    }

    public DrugDrugInteractionDTO getStagingByInteractionId(long interactionId) {
        return first(findVersions("IS_CURRENT = TRUE AND INTERACTIONID = ?", interactionId));
    }

    public List<DrugDrugInteractionDTO> getStagingByFdbId(Long fdbId) {
        if (fdbId == 0) {
            // Interactions made from a blank form come from no FDB record.
            return new ArrayList<DrugDrugInteractionDTO>();
        }
        return findVersions("IS_CURRENT = TRUE AND DDIMINTERACTIONID = ?", fdbId);
    }

    public List<DrugDrugInteractionDTO> findReportHistoryData(Long versionId) {
        return findHistory(versionId);
    }

    public List<Object[]> getInteractionDescriptions() {
        List<Object[]> rows = new ArrayList<Object[]>();
        // Ordered by version id, so each interaction's row comes out in the order its current
        // version was stored.
        for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT INTERACTIONID,"
                + " DESCRIPTION1 FROM PECS_DDI_VERSION_VA WHERE IS_CURRENT = TRUE"
                + " ORDER BY DDIMINTERACTION_VA_ID")) {
            // Each array holds the interaction id at index 0 and its description at index 1.
            rows.add(new Object[] {row.get("INTERACTIONID"), row.get("DESCRIPTION1")});
        }
        return rows;
    }

    public List<DrugDrugInteractionDTO> getStagingListByInteractionId(Long interactionId) {
        // No IS_CURRENT filter, so every stored version of the interaction comes back.
        return findVersions("INTERACTIONID = ?", interactionId);
    }

    public DrugDrugInteractionVa getDDIByInteractionId(long interactionId) {
        DrugDrugInteractionDTO dto = getStagingByInteractionId(interactionId);
        if (dto == null) {
            return null;
        }
        // Only status and severity code are filled in; the other fields of the returned object
        // stay unset.
        DrugDrugInteractionVa ddi = new DrugDrugInteractionVa();
        ddi.setStatus(ActionStatus.fromName(dto.getStatus()));
        SeverityLevel severity = new SeverityLevel();
        severity.setCode(dto.getSeveritylevelcode());
        ddi.setSeverityLevel(severity);
        return ddi;
    }

    public void createUserComment(Object fdbId, DrugDrugInteractionUserComment comment,
            BindingResult result) {
        // Going through the string form accepts any id object whose text is a number: Integer 7
        // and the string "7" both become 7L.
        comment.setFdbId(Long.valueOf(String.valueOf(fdbId)));
        insertUserComment("PECS_DDI_USER_COMMENT", comment, result);
    }
}
