package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.MonographUserComment;
import gov.va.med.pharmacy.pecs.dto.MonographDTO;

import java.util.List;

import org.springframework.validation.BindingResult;

/**
 * FDB professional monographs and their VA customizations.
 */
public interface MonographService extends PecsService<MonographDTO> {

    /** The monographs an interaction may point to, by title. */
    List<MonographDTO> getAllActiveMonographs();

    /** The FDB monograph, or null. */
    MonographDTO findFdbMonographById(Long fdbId);

    /** The current VA customization of an FDB monograph, in any status, or null. */
    MonographDTO findMonographByFDBId(long fdbId);

    /** The current VA version of a VA monograph id, or null. */
    MonographDTO findMonographById(Long monographId);

    /**
     * One VA version, current or not.
     *
     * @throws gov.va.med.pharmacy.pecs.exception.CustomizationServiceException when there is none
     */
    MonographDTO findMonographByVersionId(Long versionId);

    /** The key (monographId|languageId|sequenceNumber|versionCode) of the DTO's FDB monograph. */
    String populateMonographId(MonographDTO dto);

    /** Every version of the record the given version belongs to, newest first. */
    List<MonographDTO> getVersionHistoryReportData(long versionId);

    /** Stores a comment on an FDB monograph; problems go to the result. */
    void createUserComment(Object fdbId, MonographUserComment comment, BindingResult result);
}
