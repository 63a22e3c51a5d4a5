package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.DuplicateTherapyUserComment;
import gov.va.med.pharmacy.pecs.dto.DuplicateTherapyDTO;

import java.util.List;

import org.springframework.validation.BindingResult;

/**
 * FDB duplicate-therapy classes and their VA customizations.
 */
public interface DuplicateTherapyService extends PecsService<DuplicateTherapyDTO> {

    /** The FDB class, its text and allowance also set as the custom ones; or null. */
    DuplicateTherapyDTO getFdbDataByDtcid(long dtcid);

    /** The current VA versions of a class, newest first. */
    List<DuplicateTherapyDTO> getStagingData(Long dtcid);

    /** The current VA versions of a class with the given text and allowance. */
    List<DuplicateTherapyDTO> getStagingData(Long dtcid, String customString, long customDupAllowance);

    /** One VA version, current or not, or null. */
    DuplicateTherapyDTO getStagingDataByVersionId(long versionId);

    /** Every version of the record the given version belongs to, newest first. */
    List<DuplicateTherapyDTO> getVersionHistoryReportData(long versionId);

    /** Stores a comment on an FDB duplicate-therapy class; problems go to the result. */
    void createUserComment(Object fdbId, DuplicateTherapyUserComment comment, BindingResult result);
}
