/*
 * Serves duplicate-therapy classes from the FDB table and their VA versions through
 * AbstractPecsService; a class is identified by DTCID. On save, beforeSave copies the FDB
 * description and allowance beside the VA custom values. getFdbDataByDtcid pre-fills those custom
 * values from FDB so a new VA version starts as a copy. User comments are stored against the
 * class's FDB id.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.DuplicateTherapyUserComment;
import gov.va.med.pharmacy.pecs.dto.DuplicateTherapyDTO;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * Duplicate-therapy classes: FDB_DUPLICATETHERAPY and the VA versions in
 * PECS_DUPL_THERAPY_VERSION_VA.
 */
@Service
public class DuplicateTherapyServiceImpl extends AbstractPecsService<DuplicateTherapyDTO>
        implements DuplicateTherapyService {

    public DuplicateTherapyServiceImpl() {
        super(DuplicateTherapyDTO.class, "PECS_DUPL_THERAPY_VERSION_VA", "FDB_CUSTOM_DTCAT_VA_ID",
            "FDB_DUPLICATETHERAPY");
    }

    /** A VA version keeps the FDB text and allowance of its class beside its own. */
    @Override
    protected void beforeSave(DuplicateTherapyDTO dto) {
        // When no FDB class has this DTCID, the DTO keeps the description and allowance it already
        // had.
        DuplicateTherapyDTO fdb = first(findFdb("DTCID = ?", dto.getDtcid()));
        if (fdb != null) {
            dto.setDescription(fdb.getDescription());
            dto.setDupallowance(fdb.getDupallowance());
        }
    }


    public DuplicateTherapyDTO getFdbDataByDtcid(long dtcid) {
        DuplicateTherapyDTO dto = first(findFdb("DTCID = ?", dtcid));
        if (dto != null) {
            // Pre-filled so a custom form opened from an FDB class starts with the FDB values.
            dto.setCustomstring(dto.getDescription());
            dto.setCustomdupallowance(dto.getDupallowance());
        }
        return dto;
    }

    public List<DuplicateTherapyDTO> getStagingData(Long dtcid) {
        List<DuplicateTherapyDTO> versions = findVersions("IS_CURRENT = TRUE AND DTCID = ?", dtcid);
        // Reverses the order findVersions returned, in place.
        Collections.reverse(versions);
        return versions;
    }

    public List<DuplicateTherapyDTO> getStagingData(Long dtcid, String customString,
            long customDupAllowance) {
        // Finds a current version that already holds exactly this text and allowance.
        return findVersions("IS_CURRENT = TRUE AND DTCID = ? AND CUSTOMSTRING = ?"
            + " AND CUSTOMDUPALLOWANCE = ?", dtcid, customString, customDupAllowance);
    }

    public DuplicateTherapyDTO getStagingDataByVersionId(long versionId) {
        return findVersion(versionId);
    }

    public List<DuplicateTherapyDTO> getVersionHistoryReportData(long versionId) {
        return findHistory(versionId);
    }

    public void createUserComment(Object fdbId, DuplicateTherapyUserComment comment,
            BindingResult result) {
        // Accepts any id object whose text is a number, for example Integer 12 or "12".
        comment.setFdbId(Long.valueOf(String.valueOf(fdbId)));
        insertUserComment("PECS_DUPL_THERAPY_USER_COMMENT", comment, result);
    }
}
