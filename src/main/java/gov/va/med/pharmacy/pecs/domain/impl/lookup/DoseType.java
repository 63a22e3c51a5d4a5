package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A kind of dosing, e.g. maintenance or loading.
 */
public class DoseType extends Lookup {
}
