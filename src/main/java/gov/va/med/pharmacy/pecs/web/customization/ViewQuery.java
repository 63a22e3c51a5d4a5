/*
 * Immutable view model pairing a saved query with a formatted form of its query text and a flag
 * for whether it has been saved.
 */
package gov.va.med.pharmacy.pecs.web.customization;

import gov.va.med.pharmacy.pecs.domain.impl.va.SavedQueryVa;

public class ViewQuery {
	private final SavedQueryVa savedQueryVa;
	private final String prettyHql;
	private final String queryHql;
	private final boolean saved;

	public ViewQuery(SavedQueryVa savedQueryVa, String prettyHql, boolean saved) {
		this.savedQueryVa = savedQueryVa;
		this.prettyHql = prettyHql;
		// The text is read once here, so savedQueryVa must be non-null, and later changes to its
		// query text do not reach this field.
		this.queryHql = savedQueryVa.getQuerySql();
		this.saved = saved;
	}

	/**
	 * @return the savedQueryVa
	 */
	public SavedQueryVa getSavedQueryVa() {
		return savedQueryVa;
	}

	/**
	 * @return the prettyHql
	 */
	public String getPrettyHql() {
		return prettyHql;
	}

	/**
	 * @return the queryHql
	 */
	public String getQueryHql() {
		return queryHql;
	}

	/**
	 * @return the saved
	 */
	public boolean isSaved() {
		return saved;
	}
}
