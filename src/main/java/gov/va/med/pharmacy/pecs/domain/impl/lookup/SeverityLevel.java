package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A severity level of drug-drug interactions; its code is a number.
 */
public class SeverityLevel extends Lookup {
}
