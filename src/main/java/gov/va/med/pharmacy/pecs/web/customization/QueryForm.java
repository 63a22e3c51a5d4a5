package gov.va.med.pharmacy.pecs.web.customization;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;

import java.util.List;

/**
 * Form backing object for the saved-query screen. It holds the list of saved queries plus the
 * chosen query's ID, name and record type.
 */
public class QueryForm {
	
	private List<SavedQueryVa> queryList;
	/**
	 * This is a primitive long, so when no ID is bound it reads as 0 rather than null.
	 */
	private long selectedQueryID;
	private String customQueryName;
	private String recordType;

	/**
	 * @return the queryList
	 */
	public List<SavedQueryVa> getQueryList() {
		return queryList;
	}

	/**
	 * @param queryList the queryList to set
	 */
	public void setQueryList(List<SavedQueryVa> queryList) {
		this.queryList = queryList;
	}

	/**
	 * @return the selectedQueryID
	 */
	public long getSelectedQueryID() {
		return selectedQueryID;
	}

	/**
	 * @param selectedQueryID the selectedQueryID to set
	 */
	public void setSelectedQueryID(long selectedQueryID) {
		this.selectedQueryID = selectedQueryID;
	}

	/**
	 * @return the customQueryName
	 */
	public String getCustomQueryName() {
		return customQueryName;
	}

	/**
	 * @param customQueryName the customQueryName to set
	 */
	public void setCustomQueryName(String customQueryName) {
		this.customQueryName = customQueryName;
	}

	/**
	 * @return the recordType
	 */
	public String getRecordType() {
		return recordType;
	}

	/**
	 * @param recordType the recordType to set
	 */
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	
	

}
