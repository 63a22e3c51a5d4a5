/*
 * Mutable form bean that holds one query-builder step's choices as six plain strings: concept,
 * record type, column, constraint, constraint value and the conjunction that joins conditions. It
 * does no validation and every field starts null, so callers fill it by data binding or set the
 * concept and record type themselves before a query runs.
 */
package gov.va.med.pharmacy.pecs.web.customization;

public class ConceptRecordForm {
	// concept selection
	private String conceptSelection;

	// record type selection
	private String recordSelection;

	// column selection
	private String columnSelection;

	// constraint selection
	private String constraintSelection;

	// constraint value
	private String columnValue;

	// concatenation type between boolean query
	private String conjunction;

	public String getConceptSelection() {
		return conceptSelection;
	}

	public void setConceptSelection(String conceptSelection) {
		this.conceptSelection = conceptSelection;
	}

	/**
	 * Record type text; the controller's JSON query path accepts only exactly VA or FDB here.
	 */
	public String getRecordSelection() {
		return recordSelection;
	}

	public void setRecordSelection(String recordSelection) {
		this.recordSelection = recordSelection;
	}

	public String getColumnSelection() {
		return columnSelection;
	}

	public void setColumnSelection(String columnSelection) {
		this.columnSelection = columnSelection;
	}

	public String getConstraintSelection() {
		return constraintSelection;
	}

	public void setConstraintSelection(String constraintSelection) {
		this.constraintSelection = constraintSelection;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public void setConjunction(String conjunction) {
		this.conjunction = conjunction;
	}

	public String getConjunction() {
		return conjunction;
	}

}
