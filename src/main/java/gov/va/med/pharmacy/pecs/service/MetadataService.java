package gov.va.med.pharmacy.pecs.service;

import java.util.List;

/**
 * The field metadata of the concepts.
 */
public interface MetadataService {

    /** The names of the concepts whose columns can be configured (an ArrayList). */
    List<String> findConcepts();
}
