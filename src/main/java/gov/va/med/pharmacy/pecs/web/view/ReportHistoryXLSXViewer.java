package gov.va.med.pharmacy.pecs.web.view;

import gov.va.med.pharmacy.pecs.domain.impl.lookup.Lookup;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;
import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.view.document.AbstractXLSXViewer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.InitializingBean;

/**
 * Writes the report history for a concept, one row per record, and marks with " *" each compared
 * cell whose value differs from the row below.
 */
public final class ReportHistoryXLSXViewer extends AbstractXLSXViewer
	implements InitializingBean
{
	@Resource
	private MetadataService metadataService;
	private TerminologyService terminologyService;
	private static final String HISTORY_REPORT = "HISTORY_REPORT";
	// Models and view names.
	public static final String REPORT_HISTORY_VIEW = "reportHistoryXLSXViewer";
	public static final String METADATA_KEY = "metadataKey";
	public static final String DATA_KEY = "dataKey";
	private static final String UPDATED_INDICATOR = " *";
	private static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("####0.######");

	/**
	 * Builds spreadsheet containing the report history for the concept in the specified model, or an error message stating
	 * what's missing from the model.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void buildExcelDocument(
			final Map<String, Object> model,
			final SXSSFWorkbook workbook,
			final HttpServletRequest request,
			final HttpServletResponse response,
			final Map<String, CellStyle> styles) throws Exception
	{
		Concept concept = null;
		ConceptMetadata metadata = null;
		List<ConceptField> fields = new ArrayList<ConceptField>();
		List<Object> list = null;

		// The concept class from the model selects which metadata, and so which history columns,
		// apply.
		if (model.containsKey(METADATA_KEY))
		{
			concept = (Concept)model.get(METADATA_KEY);
			metadata = metadataService.getMetadata(concept.getConceptClass());
			if (metadata != null)
			{
				fields = metadata.getReportHistoryFields();
			}
		}

		if (model.containsKey(DATA_KEY))
		{
			list = (List<Object>)model.get(DATA_KEY);
		}

		int col = 0;
		int n = fields.size();
		final SXSSFSheet sheet = workbook.createSheet(HISTORY_REPORT);
		// Change marking reads the rows back, so the sheet keeps them all in memory instead of
		// flushing all but the last 100.
		sheet.setRandomAccessWindowSize(-1);

		// Checks run in order, so only the first missing piece is reported and only one message is
		// written to row 0.
		if (metadata == null)
		{
			createError(sheet, "No metadata was passed to the viewer.", styles.get("defaultCellStyle"));
		}
		else if (fields.isEmpty())
		{
			createError(sheet, "No Report History metadata has been configured.", styles.get("defaultCellStyle"));
		}
		else if (list == null)
		{
			createError(sheet, "No data was passed to the viewer.", styles.get("defaultCellStyle"));
		}
		else
		{
			addHeader(fields, sheet, styles.get("headerCellStyle"));
			addData(list, fields, sheet, styles.get("defaultCellStyle"));
			// Change marking must run after all rows exist, because each row is compared with the
			// one below it.
			markUpdatedCells(sheet, fields, styles.get("updatedCellStyle"));
			// Widths are set only for the metadata columns, one per field.
			while (n != 0)
			{
				sheet.setColumnWidth(col, 6000);
				col++;
				n--;
			}
		}
	}

	/**
	 * Adds header to the speadsheet.
	 *
	 * @param fields The metadata to construct the header from.
	 * @param sheet The spreadsheet to add the header to.
	 * @param headerCellStyle The style of the header row.
	 */
	private void addHeader(final List<ConceptField> fields, final Sheet sheet, final CellStyle headerCellStyle)
	{
		int i=0;
		final Row row = sheet.createRow(0);
		for (final ConceptField field : fields)
		{
			addHeaderCell (field, row, i++, headerCellStyle);
		}
	}

	/**
	 * Adds a cell to the specified row.
	 *
	 * @param field The metadata used to construct the cell.
	 * @param row The row to add the header cell to.
	 * @param i The column index.
	 * @param cellStyle The style of the cell.
	 */
	private void addHeaderCell (final ConceptField field, final Row row, final int i,
		final CellStyle cellStyle)
	{
		final Cell cell = row.createCell(i);
		cell.setCellValue(field.getDisplayName());
		cell.setCellStyle(cellStyle);
	}

	/**
	 * Adds rows of data to the specified sheet.
	 *
	 * @param list The data to add.
	 * @param fields The metadata describing the data.
	 * @param sheet The work sheet that will hold the data.
	 * @param cellStyle The style of the data cells.
	 */
	private void addData(final List<Object> list, final List<ConceptField> fields, final Sheet sheet,
		final CellStyle cellStyle)
	{
		int i=0;
		int row = 1;

		for (final Object record : list)
		{
			final Row newRow = sheet.createRow(row++);
			i=0;
			for (final ConceptField field : fields)
			{
				// Severity level values are stored as codes and shown as their UI label; an empty
				// code or one with no match is shown as it is.
				if (field.getLookupType() == SeverityLevel.class)
				{
					// The terminology service is not checked at startup, so it must be set before
					// a severity field is rendered.
					final Lookup severity = terminologyService.getByCode
							(field.getLookupType(), (String)field.getValue(record));
					addData(severity == null ? field.getValue(record) : severity.getUiLabel(), newRow, i++, cellStyle);
				}
				else
				{
					addData(field.getValue(record), newRow, i++, cellStyle);
				}
			}
		}
	}
	/**
	 * Adds a cell containing the specified value to the specified row.
	 *
	 * @param value The value of the cell.
	 * @param row The row to add the cell to.
	 * @param i The column index.
	 * @param cellStyle The style of the cell.
	 */
	private void addData(
		final Object value,
		final Row row,
		final int i,
		final CellStyle cellStyle)
	{
		setCellValue(row.createCell(i), value, cellStyle);
	}

	/**
	 * Adds a cell at the top of the worksheet that contains an error message regarding missing data.
	 *
	 * @param worksheet The worksheet that holds the error message.
	 * @param msg The error message.
	 * @param cellStyle The style used when creating the error cell.
	 */
	private void createError(final Sheet worksheet, final String msg,
		final CellStyle cellStyle)
	{
		final Row row = worksheet.createRow(0);
		addData(msg, row, 0, cellStyle);
	}

	/**
	 * Identifies which records in the report history have changed and changes their style accordingly.
	 *
	 * @param worksheet The worksheet holding the report history.
	 * @param fields The metadata describing the history fields.
	 * @param updatedCellStyle The style to place on cells that have changed.
	 */
	private void markUpdatedCells(final Sheet worksheet, final List<ConceptField> fields, final CellStyle updatedCellStyle)
	{
		// Starts at the second-to-last row because the last row has no row below to compare with,
		// and stops before row 0, the header.
		for (int i = worksheet.getLastRowNum() - 1; i > 0; i--)
		{
			for (final ConceptField field : fields)
			{
				if (field.isReportHistoryCompare())
				{
					// The report history order is 1-based, so it must match the field's position
					// in the header to address the right column.
					final Cell cell = worksheet.getRow(i).getCell(field.getReportHistoryOrder() - 1);

					switch(cell.getCellType())
					{
						case(Cell.CELL_TYPE_NUMERIC):
						{
							// Boxed so that equals can compare against a null old value, which
							// always counts as changed.
							final Double newValue = cell.getNumericCellValue();
							final Double oldValue = getOldNumericValue(worksheet, i, field.getReportHistoryOrder());

							if (!newValue.equals(oldValue))
							{
								// The numeric cell is rewritten as text, e.g. 2.5 becomes "2.5 *",
								// with at most six decimal places.
								setUpdated(worksheet, i, field.getReportHistoryOrder(), DECIMAL_FORMATTER.format(newValue), updatedCellStyle);
							}
							break;
						}
						case(Cell.CELL_TYPE_STRING):
						{
							// Strip off all leading and trailing white space and line breaks.
							final String newValue = getNewValue(worksheet, i, field.getReportHistoryOrder()).trim().replaceAll("[\r\n]", "");
							// Both sides are normalised the same way so whitespace and line-break
							// differences alone do not mark a change.
							final String oldValue = getOldValue(worksheet, i, field.getReportHistoryOrder()).trim().replaceAll("[\r\n]", "");

							if (!newValue.equals(oldValue))
							{
								// The trimmed value is written back, so marked cells lose their
								// original whitespace and line breaks.
								setUpdated(worksheet, i, field.getReportHistoryOrder(), newValue, updatedCellStyle);
							}
							break;
						}
						// Other cell types are not compared.
					}
				}
			}
		}
	}

	/**
	 * Fetches the new, string cell value from the specified row and 1-based column index.
	 *
	 * @param sheet The sheet that holds the cell.
	 * @param row The 0-based row index.
	 * @param col The 1-based column index.
	 * @return The new value of the cell.
	 */
	private String getNewValue(final Sheet sheet, final int row, final int col)
	{
		return sheet.getRow(row).getCell(col - 1).getStringCellValue();
	}

	/**
	 * Fetches the old, string cell value from the specified row and 1-based column index.
	 *
	 * @param sheet The sheet that holds the cell.
	 * @param row The 0-based row index.
	 * @param col The 1-based column index.
	 * @return The old value of the cell.
	 */
	private String getOldValue(final Sheet sheet, final int row, final int col)
	{
		String s;
		final Cell old = sheet.getRow(row + 1).getCell(col - 1);

		if (old.getCellType() == Cell.CELL_TYPE_NUMERIC)
		{
			s = String.valueOf(old.getNumericCellValue());
		}
		else
		{
			s = old.getStringCellValue();
		}

		if (s.endsWith(UPDATED_INDICATOR))
		{
			s = s.substring(0, s.length() - UPDATED_INDICATOR.length());
		}

		return s;
	}

	/**
	 * Fetches the old, numeric cell value from the specified row and 1-based column index.
	 *
	 * @param sheet The sheet that holds the cell.
	 * @param row The 0-based row index.
	 * @param col The 1-based column index.
	 * @return The old value of the cell, or null if it is empty.
	 */
	private Double getOldNumericValue(final Sheet sheet, final int row, final int col)
	{
		String s;
		final Row r = sheet.getRow(row + 1);

		try
		{
			s = r.getCell(col - 1).getStringCellValue();
		}
		catch (final IllegalStateException e)
		{
			// Numeric cells throw on the string read and fall back to their numeric value.
			s = "" + r.getCell(col - 1).getNumericCellValue();
		}

		if (s.endsWith(UPDATED_INDICATOR))
		{
			s = s.substring(0, s.length() - UPDATED_INDICATOR.length());
		}

		// Emptiness is tested only after the indicator is removed, so a cell holding just " *"
		// also yields null.
		if (s.length() == 0)
		{
			return null;
		}

		return Double.parseDouble(s);
	}

	/**
	 * Places the indicator for an updated value in the specified cell.
	 *
	 * @param sheet The sheet that holds the cell.
	 * @param row The 0-based row index.
	 * @param col The 1-based column index.
	 * @param s The value to write before the indicator.
	 * @param updatedCellStyle The style to place on cells that have changed.
	 */
	private void setUpdated(final Sheet sheet, final int row, final int col, final String s, final CellStyle updatedCellStyle)
	{
		// Mark the value with the updated indicator.
		final Cell cell = sheet.getRow(row).getCell(col - 1);
		cell.setCellValue(s + UPDATED_INDICATOR);
		cell.setCellStyle(updatedCellStyle);
	}

	/**
	 * Sets the metadata service.
	 *
	 * @param metadataService The metadata service.
	 */
	public void setMetadataService(final MetadataService metadataService)
	{
		this.metadataService = metadataService;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception
	{
		if (metadataService == null)
		{
			throw new Exception("MetadataService has not been injected in to ReportHistoryXLSXViewer.");
		}
	}

	/**
	 * @return the terminologyService
	 */
	public TerminologyService getTerminologyService()
	{
		return terminologyService;
	}

	/**
	 * @param terminologyService the terminologyService to set
	 */
	public void setTerminologyService(final TerminologyService terminologyService)
	{
		this.terminologyService = terminologyService;
	}

}
