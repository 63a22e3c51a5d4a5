package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A kind of easy search, e.g. DDIDT for interactions and duplicate therapy or DOSER for dose
 * ranges.
 */
public class EasySearchSelectType extends Lookup {
}
