/*
 * Handles professional monographs on top of AbstractPecsService, which is configured with the VA
 * version table, its id column and the FDB source table. Ids below FDB_RECORD_CUTOFF belong to
 * FDB, so before a save a DTO that still carries one gets a fresh value from the sequence.
 * createNewRecord first rejects an FDB monograph that already has a current VA version, then
 * defers to the base class. Lookups go through the inherited helpers for FDB rows, current
 * versions, single versions and history.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.MonographUserComment;
import gov.va.med.pharmacy.pecs.dto.MonographDTO;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.exception.DuplicateConceptException;
import gov.va.med.pharmacy.pecs.service.MonographService;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * Professional monographs: FDB_MONOGRAPH and the VA versions in PECS_MONOGRAPH_VERSION_VA.
 */
@Service
public class MonographServiceImpl extends AbstractPecsService<MonographDTO>
        implements MonographService {

    /** FDB monograph ids are below this; VA monographs get ids from it up. */
    private static final long FDB_RECORD_CUTOFF = 150000;

    public MonographServiceImpl() {
        super(MonographDTO.class, "PECS_MONOGRAPH_VERSION_VA", "MONOGRAPH_VA_ID", "FDB_MONOGRAPH");
    }

    /** A new VA monograph, blank or customized from FDB, gets its own VA monograph id. */
    @Override
    protected void beforeSave(MonographDTO dto) {
        // Example: a DTO with id 12345 (below 150000) gets the next sequence value, while one with
        // id 150002 keeps it, so re-saving a VA monograph does not renumber it.
        if (dto.getMonographid() < FDB_RECORD_CUTOFF) {
            dto.setMonographid(jdbcTemplate.queryForObject(
                "SELECT NEXT VALUE FOR PECS_MONOGRAPH_ID_SEQ", Long.class));
        }
    }

    /** Refuses a second customization of an FDB monograph. */
    @Override
    public PecsDTO createNewRecord(MonographDTO dto, BindingResult result) {
        // A null FDB id means a blank monograph, which has no FDB source to collide with and skips
        // the check.
        MonographDTO existing = dto.getFdbId() == null ? null : findMonographByFDBId(dto.getFdbId());
        if (existing != null) {
            throw new DuplicateConceptException("VA monograph " + existing.getMonographid()
                + " (" + existing.getStatus() + ") already customizes FDB monograph " + dto.getFdbId());
        }
        return super.createNewRecord(dto, result);
    }

    public List<MonographDTO> getAllActiveMonographs() {
        return jdbcTemplate.query("SELECT MONOGRAPHID AS FDB_ID, TITLE FROM FDB_MONOGRAPH"
            + " ORDER BY TITLE", new BeanPropertyRowMapper<MonographDTO>(MonographDTO.class));
    }

    public MonographDTO findFdbMonographById(Long fdbId) {
        // An FDB row holds the FDB id in monographid; copying it into fdbId lets a customization
        // built from this DTO point at its source.
        MonographDTO dto = first(findFdb("MONOGRAPHID = ?", fdbId));
        if (dto != null) {
            dto.setFdbId(dto.getMonographid());
        }
        return dto;
    }

    public MonographDTO findMonographByFDBId(long fdbId) {
        // Only the current version counts, so an FDB monograph whose VA customization has no
        // current version is not found here.
        return first(findVersions("IS_CURRENT = TRUE AND FDB_MONOGRAPHID = ?", fdbId));
    }

    public MonographDTO findMonographById(Long monographId) {
        return first(findVersions("IS_CURRENT = TRUE AND MONOGRAPHID = ?", monographId));
    }

    public MonographDTO findMonographByVersionId(Long versionId) {
        // Unlike the other finders, this throws rather than returning null for an unknown id.
        MonographDTO dto = findVersion(versionId);
        if (dto == null) {
            throw new CustomizationServiceException("No monograph version " + versionId);
        }
        return dto;
    }

    public String populateMonographId(MonographDTO dto) {
        // Joins four FDB key columns with '|', e.g. monograph 1001, language 1, sequence 2,
        // version code A gives "1001|1|2|A"; queryForObject throws unless exactly one row matches.
        return jdbcTemplate.queryForObject("SELECT MONOGRAPHID || '|' || LANGUAGEID || '|'"
            + " || SEQUENCENUMBER || '|' || VERSIONCODE FROM FDB_MONOGRAPH WHERE MONOGRAPHID = ?",
            String.class, dto.getFdbId());
    }

    public List<MonographDTO> getVersionHistoryReportData(long versionId) {
        return findHistory(versionId);
    }

    public void createUserComment(Object fdbId, MonographUserComment comment, BindingResult result) {
        // Accepts any object whose string form is a whole number; anything else fails with
        // NumberFormatException before the insert.
        comment.setFdbId(Long.valueOf(String.valueOf(fdbId)));
        insertUserComment("PECS_MONOGRAPH_USER_COMMENT", comment, result);
    }
}
