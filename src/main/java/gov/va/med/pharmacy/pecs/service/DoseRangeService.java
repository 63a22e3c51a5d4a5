package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeKey;
import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeUserComment;
import gov.va.med.pharmacy.pecs.dto.DoseRangeDTO;

import java.util.List;

import org.springframework.validation.BindingResult;

/**
 * FDB dose ranges and their VA customizations.
 */
public interface DoseRangeService extends PecsService<DoseRangeDTO> {

    /** The FDB dose range of the key, or null. */
    DoseRangeDTO getFdbData(DoseRangeKey key);

    /** The current VA versions made from the FDB dose range of the key. */
    List<DoseRangeDTO> findCustomByXref(DoseRangeKey key);

    /** One VA version, current or not, or null. */
    DoseRangeDTO getStagingDataByVersionId(Long versionId);

    /** The current version of the record the given version belongs to. */
    DoseRangeDTO getCurrentStagingDataByVersionId(Long versionId);

    /** The current VA versions of a drug concept, route and dose type. */
    List<DoseRangeDTO> getStagingData(Long conceptId, String doseRoute, String doseType);

    /**
     * The current VA version of a drug concept, route, dose type and low age with the given
     * status, or null. Ages are kept in days, so the age units are not compared.
     */
    DoseRangeDTO getStagingData(Long conceptId, Long doseRouteId, Long doseTypeId,
        Long ageLowInDays, String ageLowUnits, String ageHighUnits, String status);

    /** Every version of the record the given version belongs to, newest first. */
    List<DoseRangeDTO> getVersionHistoryReportData(long versionId);

    /** The name of a drug concept, or null for an unknown one. */
    String getConceptDescription(Long conceptId, Long conceptType);

    /** Stores a comment on the FDB dose range of the key; problems go to the result. */
    void createUserComment(DoseRangeKey key, DoseRangeUserComment comment, BindingResult result);
}
