package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A route a dose is given by, e.g. oral.
 */
public class DoseRoute extends Lookup {
}
