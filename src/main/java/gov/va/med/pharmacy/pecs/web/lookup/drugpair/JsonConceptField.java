/*
 * Holds a flat copy of one ConceptField's display and query metadata. The copying constructor
 * fills it once, and it is read only through getters, which is the shape FieldMetadataController
 * returns as JSON.
 */
package gov.va.med.pharmacy.pecs.web.lookup.drugpair;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;

/**
 * Data transfer object carrying the metadata of a ConceptField for JSON output.
 */
public class JsonConceptField
{
	private boolean required;

	private String displayName;

	private String name;

	private boolean internal;

	private boolean includeInReports;

	private boolean includeInQueryResults;

	private boolean includeInDetailDisplay;

	private int displayOrder;

	private String propertyName;

	private boolean editable;

	private int displayLines;

	/**
	 * Holds only the simple class name of the field's type, e.g. "String" for java.lang.String or
	 * "Long" for java.lang.Long, without the package.
	 */
	private String dataType;

	/**
	 * Leaves every flag false, both counts zero and all strings null.
	 */
	public JsonConceptField()
	{
	}

	/**
	 * Copies the metadata of the given field.
	 * @param field field
	 */
	public JsonConceptField(ConceptField field)
	{
		this.required = field.isRequired();
		this.displayName = field.getDisplayName();
		this.name = field.getName();
		this.internal = field.isInternal();
		// ConceptField exposes these three flags as includeInX methods; here they are read back
		// through isIncludeInX getters.
		this.includeInReports = field.includeInReports();
		this.includeInQueryResults = field.includeInQueryResults();
		this.includeInDetailDisplay = field.includeInDetailDisplay();
		this.displayOrder = field.getDisplayOrder();
		this.propertyName = field.getPropertyName();
		this.editable = field.isEditable();
		this.displayLines = field.getDisplayLines();
		this.dataType = field.getType().getSimpleName();
	}

	public boolean isRequired()
	{
		return required;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getName()
	{
		return name;
	}

	public boolean isInternal()
	{
		return internal;
	}

	public boolean isIncludeInReports()
	{
		return includeInReports;
	}

	public boolean isIncludeInQueryResults()
	{
		return includeInQueryResults;
	}

	public boolean isIncludeInDetailDisplay()
	{
		return includeInDetailDisplay;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public int getDisplayLines()
	{
		return displayLines;
	}

	public String getDataType()
	{
		return dataType;
	}
}
