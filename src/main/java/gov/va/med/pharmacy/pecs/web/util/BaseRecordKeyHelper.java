package gov.va.med.pharmacy.pecs.web.util;

import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;

/**
 * Base class for helpers that parse a delimited record key into its parts.
 */
public abstract class BaseRecordKeyHelper {
	/**
	 * Separator placed between the parts of a record key.
	 */
	public static final String WIZARD_RECORDID_DELIMITER = "|";
	
	protected String recordKey = null;


	/**
	 * Parse the record key string into its composite parts.
	 * 
	 * @param recordKey - the key which will be parsed to establish the object's values.
	 * @throws CustomizationServiceException if the key cannot be parsed
	 */
	public abstract void parse(String recordKey) throws CustomizationServiceException;
	
	public String getRecordKey() {
		return recordKey;
	}
	


	/**
	 * Only stores the key. It does not call parse, so the parsed parts are not updated.
	 */
	public void setRecordKey(String recordKey) {
		this.recordKey = recordKey;
	}
	

}
