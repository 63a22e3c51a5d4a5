package gov.va.med.pharmacy.pecs.dto;

/**
 * A record of this concept; its own columns come with the concept's pages.
 */
public class DrugPairDTO extends PecsDTO {
}
