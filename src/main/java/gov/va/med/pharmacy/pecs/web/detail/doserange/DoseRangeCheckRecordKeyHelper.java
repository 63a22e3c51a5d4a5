/*
 * Converts a dose range key to and from a single pipe-separated string of eight fields, so the key
 * can travel as one record identifier. createRecordKey builds the string from a DoseRangeKey. The
 * constructor splits such a string back into fields, and createDoseRangeKey copies those fields
 * into a new DoseRangeKey. The field order in createRecordKey and the index constants must stay
 * the same for this round trip to work.
 */
package gov.va.med.pharmacy.pecs.web.detail.doserange;

import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeKey;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;

import org.apache.log4j.Logger;

public final class DoseRangeCheckRecordKeyHelper {
	private static final Logger LOG = Logger.getLogger(DoseRangeCheckRecordKeyHelper.class);

	/**
	 * These are the positions of the fields in the split key, from 0 to 7. They match the order
	 * createRecordKey writes, so a change to one needs the same change to the other.
	 */
	private static final int CONCEPT_ID = 0;
	private static final int CONCEPT_TYPE = 1;
	private static final int AGE_LOW_IN_DAYS = 2;
	private static final int AGE_HIGH_IN_DAYS = 3;
	private static final int DOSE_ROUTE_ID = 4;
	private static final int DOSE_TYPE_ID = 5;
	private static final int FDBDX = 6;
	private static final int HIT_TYPE = 7;

	private long conceptId;
	private long conceptType;
	private long ageLowDays;
	private long ageHighDays;
	private String doseRouteId;
	private String doseTypeId;
	private String fdbdx;
	private long hitType;

	/**
	 * Example: "100|1|0|365|R1|T1|DX|2" gives conceptId 100, conceptType 1, ageLowDays 0,
	 * ageHighDays 365, the string fields "R1", "T1" and "DX", and hitType 2. A null or empty key
	 * throws IllegalArgumentException before any parsing. Fewer than eight parts, or a non-numeric
	 * value in a long field, raises an exception that is logged and rethrown as
	 * CustomizationServiceException.
	 */
	public DoseRangeCheckRecordKeyHelper(final String recordKey) {
		if (recordKey == null || recordKey.equals("")) {
			throw new IllegalArgumentException("Record ID parameter is null or could not be determined from: "
					+ recordKey);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Parsing recordkey: " + recordKey);
		}
		try {
			// The pipe is escaped because split takes a regular expression, where a bare "|" means
			// alternation rather than a literal character.
			final String[] parts = recordKey.split("\\|");
			if (parts.length > 0) {
				setConceptId(Long.parseLong(parts[CONCEPT_ID]));
				setConceptType(Long.parseLong(parts[CONCEPT_TYPE]));
				setAgeLowDays(Long.parseLong(parts[AGE_LOW_IN_DAYS]));
				setAgeHighDays(Long.parseLong(parts[AGE_HIGH_IN_DAYS]));
				setDoseRouteId(parts[DOSE_ROUTE_ID]);
				setDoseTypeId(parts[DOSE_TYPE_ID]);
				setFdbdx(parts[FDBDX]);
				setHitType(Long.parseLong(parts[HIT_TYPE]));
			}
		} catch (Exception e) {
			LOG.error("Unable to parse record id: " + recordKey, e);
			throw new CustomizationServiceException("Unable to parse record key", e);
		}
	}

	/**
	 * Writes the eight fields in index order, joined by "|". The round trip only holds when the
	 * three string fields contain no pipe, and a null string field is written as the text "null".
	 */
	public final static String createRecordKey(final DoseRangeKey key) {
		final String concatChar = "|";
		return key.getConceptId() + concatChar + key.getConceptType() + concatChar + key.getAgeLowInDays() + concatChar
				+ key.getAgeHighInDays() + concatChar + key.getDoseRouteId() + concatChar + key.getDoseTypeId()
				+ concatChar + key.getFdbdx() + concatChar + key.getHitType();
	}

	public long getConceptId() {
		return conceptId;
	}

	public void setConceptId(long conceptId) {
		this.conceptId = conceptId;
	}

	public long getConceptType() {
		return conceptType;
	}

	public void setConceptType(long conceptType) {
		this.conceptType = conceptType;
	}

	public long getAgeLowDays() {
		return ageLowDays;
	}

	public void setAgeLowDays(long ageLowDays) {
		this.ageLowDays = ageLowDays;
	}

	public long getAgeHighDays() {
		return ageHighDays;
	}

	public void setAgeHighDays(long ageHighDays) {
		this.ageHighDays = ageHighDays;
	}

	public String getDoseRouteId() {
		return doseRouteId;
	}

	public void setDoseRouteId(String doseRouteId) {
		this.doseRouteId = doseRouteId;
	}

	public String getDoseTypeId() {
		return doseTypeId;
	}

	public void setDoseTypeId(String doseTypeId) {
		this.doseTypeId = doseTypeId;
	}

	public String getFdbdx() {
		return fdbdx;
	}

	public void setFdbdx(String fdbdx) {
		this.fdbdx = fdbdx;
	}

	public long getHitType() {
		return hitType;
	}

	public void setHitType(long hitType) {
		this.hitType = hitType;
	}

	/**
	 * Copies every parsed field into a new DoseRangeKey, the inverse of createRecordKey.
	 */
	public DoseRangeKey createDoseRangeKey() {
		final DoseRangeKey doseRangeKey = new DoseRangeKey();
		doseRangeKey.setAgeHighInDays(this.getAgeHighDays());
		doseRangeKey.setAgeLowInDays(this.getAgeLowDays());
		doseRangeKey.setConceptId(this.getConceptId());
		doseRangeKey.setConceptType(this.getConceptType());
		doseRangeKey.setDoseRouteId(this.getDoseRouteId());
		doseRangeKey.setDoseTypeId(this.getDoseTypeId());
		doseRangeKey.setFdbdx(this.getFdbdx());
		doseRangeKey.setHitType(this.getHitType());
		return doseRangeKey;
	}

}
