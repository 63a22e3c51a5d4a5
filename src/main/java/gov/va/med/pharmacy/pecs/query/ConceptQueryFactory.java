package gov.va.med.pharmacy.pecs.query;

import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;

/**
 * Builds a query on a concept from its text.
 */
public interface ConceptQueryFactory {

    /** The query of the criteria text (ConceptQuery.toJSON()); empty text is a query of all rows. */
    ConceptQuery createQuery(ConceptMetadata metadata, String criteria);
}
