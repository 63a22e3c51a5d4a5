/*
 * Splits a record key such as "12|1|3|A" into three Long ids and a version code string. The
 * constructor does all the parsing, and createMonographKey copies the stored values into a
 * MonographKey. The setters can replace any value between those two steps.
 */
package gov.va.med.pharmacy.pecs.web.monograph.professional;

import gov.va.med.pharmacy.pecs.domain.impl.va.MonographKey;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;

import org.apache.log4j.Logger;

/**
 * Parses a pipe-delimited record key into the Monograph Id, Language Id, Sequence Number and Version code.
 */
public class MonographCheckRecordKeyHelper
{
	private static final Logger LOG = Logger.getLogger(MonographCheckRecordKeyHelper.class);

	/**
	 * These are the positions of each part in the split key.
	 */
	private static final int MONOGRAPH_ID = 0;

	private static final int LANGUAGE_ID = 1;

	private static final int SEQUENCE_NUMBER = 2;

	private static final int VERSION_CODE = 3;

	private Long monographId;

	private Long languageId;

	private Long sequenceNumber;

	private String versionCode;

	/**
	 * MonographCheckRecordKeyHelper.
	 *
	 * @param recordKey
	 *            The pipe-delimited record key.
	 */
	public MonographCheckRecordKeyHelper(String recordKey)
	{
		// A null or empty key is rejected with IllegalArgumentException, not the
		// CustomizationServiceException used for malformed keys.
		if (recordKey == null || recordKey.equals(""))
		{
			throw new IllegalArgumentException("Record ID parameter is null or could not be determined from: "
					+ recordKey);
		}

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Parsing recordkey: " + recordKey);
		}
		try
		{
			// The pipe is escaped because split takes a regular expression. Trailing empty parts
			// are dropped, so "12|1|3|" yields only three parts.
			String[] parts = recordKey.split("\\|");
			if (parts.length > 0)
			{
				setMonographId(Long.parseLong(parts[MONOGRAPH_ID]));
				setLanguageId(Long.parseLong(parts[LANGUAGE_ID]));
				setSequenceNumber(Long.parseLong(parts[SEQUENCE_NUMBER]));
				setVersionCode(parts[VERSION_CODE]);
			}
		}
		catch (Exception ex)
		{
			// Fewer than four parts fail on the array index, and a non-numeric id fails in
			// Long.parseLong; both end here. Parts beyond the fourth are ignored.
			LOG.error("Unable to parse record id: " + recordKey, ex);
			throw new CustomizationServiceException("Unable to parse record key", ex);
		}
	}

	/**
	 * @return a MonographKey built from the parsed parts.
	 */
	public MonographKey createMonographKey()
	{
		// Reads through the getters, so the key receives any value a setter changed after parsing.
		MonographKey key = new MonographKey();
		key.setLanguageId(getLanguageId());
		key.setMonographId(getMonographId());
		key.setSequenceNumber(getSequenceNumber());
		key.setVersionCode(getVersionCode());
		return key;
	}

	public Long getMonographId()
	{
		return monographId;
	}

	public void setMonographId(Long monographId)
	{
		this.monographId = monographId;
	}

	public Long getLanguageId()
	{
		return languageId;
	}

	public void setLanguageId(Long languageId)
	{
		this.languageId = languageId;
	}

	public Long getSequenceNumber()
	{
		return sequenceNumber;
	}

	public void setSequenceNumber(Long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public String getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(String versionCode)
	{
		this.versionCode = versionCode;
	}

}
