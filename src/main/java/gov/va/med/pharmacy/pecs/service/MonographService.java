package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.dto.MonographDTO;

import java.util.List;

/**
 * Professional monographs.
 */
public interface MonographService {

    /** The monographs an interaction may point to, by title. */
    List<MonographDTO> getAllActiveMonographs();
}
