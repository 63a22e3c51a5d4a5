package gov.va.med.pharmacy.pecs.web.view;

import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.web.view.document.AbstractXLSXViewer;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.InitializingBean;

/**
 * Writes a single-sheet drug interaction report with eight fixed columns; the metadata and
 * terminology services are held but never consulted when building the sheet.
 */
public final class ReportDrugInteractionsXLSXViewer extends AbstractXLSXViewer
	implements InitializingBean
{
	@Resource
	private MetadataService metadataService;
	private TerminologyService terminologyService;
	private static final String DRUG_INTERACTION_REPORT = "DRUG INTERACTION REPORT";
	private static final String SOURCE = "Source";
	private static final String ROUTED_GENERIC_1 = "Routed Generic #1";
	private static final String ROUTED_GENERIC_2 = "Routed Generic #2";
	private static final String SEVERITY_LEVEL_CODE = "Severity Level Code";
	private static final String SEVERITY_LEVEL_DESC = "Severity Level Desc";
	private static final String INTERACTION_DESC = "Interaction Description";
	private static final String INTERACTION_ID ="Interaction ID";
	private static final String CORRESPONDING_FDB_ID = "Corresponding FDB Interaction ID";
	private static final String ACTION_DATE = "Action Date";
	// Models and view names.
	public static final String REPORT_DRUG_INTER_VIEW = "reportDrugInteractionsXLSXViewer";
	public static final String METADATA_KEY = "metadataKey";
	public static final String DATA_KEY = "dataKey";
	private static final String UPDATED_INDICATOR = " *";
	private static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("####0.######");

	/**
	 * Builds spreadsheet containing the drug interactions in the specified model, or a message stating
	 * that no matching data was found.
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
		List<ConceptField> fields = null;
		List<Object> list = null;

		// The data key is read without a containment check, so a model lacking it yields a null
		// list and the size check below throws.
		list = (List<Object>)model.get(DATA_KEY);

		int col = 0;
		// Eight matches the number of header columns written by addHeader; change both together.
		int n = 8;
		final Sheet sheet = workbook.createSheet(DRUG_INTERACTION_REPORT);

		// The header is written first on row 0, so data starts at row 1.
		addHeader(fields, sheet, styles.get("headerCellStyle"));
		if (list.size() > 0)
		{
			addData(list, "VA", sheet, styles.get("defaultCellStyle"), 1);
		}
		else
		{
			// This recreates row 0, replacing the header row with the message cell.
			noDataFound(fields, sheet, styles.get("headerCellStyle"));
		}
		// Every one of the eight columns gets the same fixed width of 6000 units, whether or not
		// data was written.
		while (n != 0)
		{
			sheet.setColumnWidth(col, 6000);
			col++;
			n--;
		}
	}

	/**
	 * Adds header to the speadsheet.
	 *
	 * @param fields Not used; the header columns are fixed.
	 * @param sheet The spreadsheet to add the header to.
	 * @param headerCellStyle The style of the header row.
	 */
	private void addHeader(final List<ConceptField> fields, final Sheet sheet, final CellStyle headerCellStyle)
	{
		int i=0;
		final Row row = sheet.createRow(0);
		addHeaderCell (SOURCE, row, i++, headerCellStyle);
		addHeaderCell (ROUTED_GENERIC_1,row, i++, headerCellStyle);
		addHeaderCell (ROUTED_GENERIC_2,row, i++, headerCellStyle);
		addHeaderCell (SEVERITY_LEVEL_CODE,row, i++, headerCellStyle);
		addHeaderCell (INTERACTION_DESC, row,  i++, headerCellStyle);
		addHeaderCell (INTERACTION_ID,row, i++, headerCellStyle);
		addHeaderCell (CORRESPONDING_FDB_ID,row, i++, headerCellStyle);
		addHeaderCell (ACTION_DATE,row, i++, headerCellStyle);
	}

	/**
	 * Adds a message stating that no matching data was found.
	 *
	 * @param fields Not used.
	 * @param sheet The spreadsheet to add the message to.
	 * @param headerCellStyle The style of the message cell.
	 */
	private void noDataFound(final List<ConceptField> fields, final Sheet sheet, final CellStyle headerCellStyle)
	{
		int i=0;
		final Row row = sheet.createRow(0);
		addHeaderCell ("No matching data for drug report selection",row, i++, headerCellStyle);

	}

	/**
	 * Adds a cell to the specified row.
	 *
	 * @param item The text of the cell.
	 * @param row The row to add the header cell to.
	 * @param i The column index.
	 * @param cellStyle The style of the cell.
	 */
	private void addHeaderCell (final String item, final Row row, final int i,
		final CellStyle cellStyle)
	{
		final Cell cell = row.createCell(i);
		cell.setCellValue(item);
		cell.setCellStyle(cellStyle);

	}

	/**
	 * Adds rows of data to the specified sheet.
	 *
	 * @param list The drug pairs to add.
	 * @param flag Not used; the source column is derived from the action date.
	 * @param sheet The work sheet that will hold the data.
	 * @param cellStyle The style of the data cells.
	 * @param row The index of the first data row.
	 * @return The index of the row following the last data row.
	 */
	private int addData(final List<Object> list, final String flag, final Sheet sheet, final CellStyle cellStyle, int row)
	{
		int i=0;

		// Each element must be a DrugPairDTO; any other type fails the cast with a
		// ClassCastException.
		for (final Object o : list)
		{
			DrugPairDTO dto = (DrugPairDTO) o ;
			final Row newRow = sheet.createRow(row++);
			i=0;
			// Entries without an action date come from FDB.
			if (dto.getActionDate() == null)
			{
				addData("FDB", newRow, i++, cellStyle);
			}
			else
			{
				addData("VA", newRow, i++, cellStyle);
			}
			addData(dto.getRtgenid1Desc(), newRow, i++, cellStyle);
			addData(dto.getRtgenid2Desc(), newRow, i++, cellStyle);
			// Code and description are joined with a hyphen; a null part appears as the text
			// "null", for example "null-Major".
			addData(dto.getSeveritylevelcode()+"-"+dto.getSeveritylevelcodeDesc(), newRow, i++, cellStyle);
			addData(dto.getInteractionidDesc(), newRow, i++, cellStyle);
			addData(dto.getInteractionid(), newRow, i++, cellStyle);
			addData(dto.getFdbId(), newRow, i++, cellStyle);
			// The source column above and this date column both depend on the action date, so a
			// row with a blank date shows "FDB" as its source.
			addData(dto.getActionDate(), newRow, i++, cellStyle);
		}
		return row;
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
	 * Fetches the new, string cell value from the specified row and 1-based column index.
	 *
	 * @param sheet The sheet that holds the cell.
	 * @param row The 0-based row index.
	 * @param col The 1-based column index.
	 * @return The new value of the cell.
	 */
	private String getNewValue(final Sheet sheet, final int row, final int col)
	{
		// Assumes the row and cell exist and hold text; a numeric cell throws
		// IllegalStateException.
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
		// The "old" value sits in the row below, since rows are compared with their successor.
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
			// Removes a trailing " *" left by setUpdated so a marked cell compares by its plain
			// value.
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
			// A numeric cell makes the string read throw, so its value is rendered instead, e.g.
			// 3.0 becomes "3.0".
			s = "" + r.getCell(col - 1).getNumericCellValue();
		}

		if (s.endsWith(UPDATED_INDICATOR))
		{
			s = s.substring(0, s.length() - UPDATED_INDICATOR.length());
		}

		if (s.length() == 0)
		{
			// An empty old cell is reported as null so callers can treat it as having no prior
			// value.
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
		// Fails bean creation early when the metadata service was not injected.
		if (metadataService == null)
		{
			throw new Exception("MetadataService has not been injected in to ReportDrugInteractionsXLSXViewer.");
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
