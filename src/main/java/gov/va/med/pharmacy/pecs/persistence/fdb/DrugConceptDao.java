package gov.va.med.pharmacy.pecs.persistence.fdb;

/**
 * FDB drug concepts.
 */
public interface DrugConceptDao {

    /** The concept type of a dispensable generic drug, the drugs VA dose ranges are kept for. */
    Long DISPENSABLE_GENERIC_TYPE = Long.valueOf(6);
}
