package gov.va.med.pharmacy.pecs.web.customization;

/**
 * Data Base Sources
 */
public enum DBSource {
	/**
	 * Which tables a query draws on. CustomizationQueryModel defaults to Both.
	 */
	FDB,
	Custom,
	Both
}
