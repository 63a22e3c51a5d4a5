/*
 * Serves FDB dose ranges and their VA versions through AbstractPecsService, which is set up with
 * the version table, its id column and the FDB table. An FDB dose range is identified by a
 * DoseRangeKey of eight fields. On save, beforeSave encodes that key into FDB_ID with
 * DoseRangeCheckRecordKeyHelper. On read, findVersions decodes FDB_ID back into a DoseRangeXref,
 * so the pages see the same key they saved. Lookups by key, such as findCustomByXref and
 * createUserComment, encode the key the same way, so each one matches the stored string.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeKey;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeUserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeXref;
import gov.va.med.pharmacy.pecs.dto.DoseRangeDTO;
import gov.va.med.pharmacy.pecs.persistence.fdb.DrugConceptDao;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.web.detail.doserange.DoseRangeCheckRecordKeyHelper;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * Dose ranges: FDB_DOSING and the VA versions in PECS_DOSE_RANGE_VERSION_VA. A VA record made
 * from an FDB record keeps that record's key, in the form the pages use, as FDB_ID.
 */
@Service
public class DoseRangeServiceImpl extends AbstractPecsService<DoseRangeDTO>
        implements DoseRangeService {

    public DoseRangeServiceImpl() {
        // Arguments are the DTO class, the VA version table, its id column and the FDB table that
        // findFdb reads.
        super(DoseRangeDTO.class, "PECS_DOSE_RANGE_VERSION_VA", "FDB_CUSTOM_DOSING_VA_ID",
            "FDB_DOSING");
    }

    @Override
    protected void beforeSave(DoseRangeDTO dto) {
        // A VA record not made from an FDB record has no xref and keeps whatever FDB_ID it already
        // holds.
        if (dto.getConceptXref() != null) {
            dto.setFdbId(DoseRangeCheckRecordKeyHelper.createRecordKey(
                dto.getConceptXref().getDoseRangeKey()));
        }
    }


    @Override
    protected List<DoseRangeDTO> findVersions(String condition, Object... args) {
        List<DoseRangeDTO> dtos = super.findVersions(condition, args);
        for (DoseRangeDTO dto : dtos) {
            // Rows with a null or empty FDB_ID get no xref, so callers must allow a null
            // getConceptXref.
            if (dto.getFdbId() != null && !dto.getFdbId().isEmpty()) {
                DoseRangeXref xref = new DoseRangeXref();
                xref.setDoseRangeKey(new DoseRangeCheckRecordKeyHelper(dto.getFdbId())
                    .createDoseRangeKey());
                dto.setConceptXref(xref);
            }
        }
        return dtos;
    }

    public DoseRangeDTO getFdbData(DoseRangeKey key) {
        // All eight key fields must match, so at most the first of any matching FDB rows comes
        // back.
        DoseRangeDTO dto = first(findFdb("CONCEPTID = ? AND CONCEPTTYPE = ? AND AGELOWINDAYS = ?"
            + " AND AGEHIGHINDAYS = ? AND DOSEROUTEID = ? AND DOSETYPEID = ? AND FDBDX = ?"
            + " AND HITTYPE = ?", key.getConceptId(), key.getConceptType(), key.getAgeLowInDays(),
            key.getAgeHighInDays(), key.getDoseRouteId(), key.getDoseTypeId(), key.getFdbdx(),
            key.getHitType()));
        if (dto != null) {
            // Setting FDB_ID here means a VA version saved from this DTO is linked to the FDB
            // record even before beforeSave runs.
            dto.setFdbId(DoseRangeCheckRecordKeyHelper.createRecordKey(key));
        }
        return dto;
    }

    public List<DoseRangeDTO> findCustomByXref(DoseRangeKey key) {
        // Matches on the encoded key string, so it finds only versions whose FDB_ID was made by
        // createRecordKey from an equal key.
        return findVersions("IS_CURRENT = TRUE AND FDB_ID = ?",
            DoseRangeCheckRecordKeyHelper.createRecordKey(key));
    }

    public DoseRangeDTO getStagingDataByVersionId(Long versionId) {
        return findVersion(versionId);
    }

    public DoseRangeDTO getCurrentStagingDataByVersionId(Long versionId) {
        // The subquery finds the master record of the given version; the outer query returns that
        // master's current version, which may be a newer one than the id passed in.
        return first(findVersions("IS_CURRENT = TRUE AND MASTER_RECORD_ID = (SELECT"
            + " MASTER_RECORD_ID FROM PECS_DOSE_RANGE_VERSION_VA WHERE FDB_CUSTOM_DOSING_VA_ID = ?)",
            versionId));
    }

    public List<DoseRangeDTO> getStagingData(Long conceptId, String doseRoute, String doseType) {
        return findVersions("IS_CURRENT = TRUE AND CONCEPTID = ? AND DOSEROUTEID = ?"
            + " AND DOSETYPEID = ?", conceptId, doseRoute, doseType);
    }

    public DoseRangeDTO getStagingData(Long conceptId, Long doseRouteId, Long doseTypeId,
            Long ageLowInDays, String ageLowUnits, String ageHighUnits, String status) {
        // Route and type ids are passed as strings to match the columns used by the other
        // getStagingData, so route 5 is compared as "5".
        return first(findVersions("IS_CURRENT = TRUE AND CONCEPTID = ? AND DOSEROUTEID = ?"
            + " AND DOSETYPEID = ? AND AGELOWINDAYS = ? AND ACTION_STATUS = ?", conceptId,
            String.valueOf(doseRouteId), String.valueOf(doseTypeId), ageLowInDays, status));
    }

    public List<DoseRangeDTO> getVersionHistoryReportData(long versionId) {
        return findHistory(versionId);
    }

    public String getConceptDescription(Long conceptId, Long conceptType) {
        // Only dispensable generic concepts have a description here; any other concept type gives
        // null without a query.
        if (!DrugConceptDao.DISPENSABLE_GENERIC_TYPE.equals(conceptType)) {
            return null;
        }
        List<String> names = jdbcTemplate.queryForList("SELECT DESCRIPTION FROM"
            + " FDB_GENERIC_DISPENSABLE WHERE GENERIC_DISPENSABLE_ID = ?", String.class, conceptId);
        return names.isEmpty() ? null : names.get(0);
    }

    public void createUserComment(DoseRangeKey key, DoseRangeUserComment comment,
            BindingResult result) {
        // The comment carries the encoded key so it lines up with the VA versions' FDB_ID of the
        // same record.
        comment.setFdbId(DoseRangeCheckRecordKeyHelper.createRecordKey(key));
        insertUserComment("PECS_DOSE_RANGE_USER_COMMENT", comment, result);
    }
}
