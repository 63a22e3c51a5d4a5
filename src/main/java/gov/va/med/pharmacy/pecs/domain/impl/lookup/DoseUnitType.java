package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A unit a dose or dose rate is given in, e.g. mg or mg/kg/day.
 */
public class DoseUnitType extends Lookup {
}
