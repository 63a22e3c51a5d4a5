package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.metadata.UserModifiableFieldMetadataDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The field metadata of the concepts.
 */
public interface MetadataService {

    /** The names of the concepts whose columns can be configured (an ArrayList). */
    List<String> findConcepts();

    /** The metadata of the concept whose DTO class is given, or null for another class. */
    ConceptMetadata getMetadata(Class<?> conceptClass);

    /** The column settings of a concept that an administrator may change. */
    ArrayList<UserModifiableFieldMetadataDTO> findByConcept(String conceptName);

    /** Saves changed column settings. */
    void modifyConfiguration(ArrayList<UserModifiableFieldMetadataDTO> fields);
}
