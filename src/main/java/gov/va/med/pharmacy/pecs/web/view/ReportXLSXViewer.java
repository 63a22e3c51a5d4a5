package gov.va.med.pharmacy.pecs.web.view;

import gov.va.med.pharmacy.pecs.web.view.document.AbstractXLSXViewer;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Creates a spreadsheet containing 'generic' data.
 *
 */
public final class ReportXLSXViewer extends AbstractXLSXViewer
{
	/**
	 * Progress is logged once every this many rows when debug logging is on.
	 */
	private static final int DEBUG_REPORTABLE_ROWS = 1000;

	public static final String REPORT_DATA_KEY = "reportData";

	@SuppressWarnings("unchecked")
	@Override
	protected void buildExcelDocument(
			final Map<String, Object> model,
			final SXSSFWorkbook workbook,
			final HttpServletRequest request,
			final HttpServletResponse response,
			final Map<String, CellStyle> styles) throws Exception
	{
		// Without report data in the model the workbook gets no sheet at all.
		if (model.containsKey(REPORT_DATA_KEY))
		{
			final List<List<Object>> dataMatrix = (List<List<Object>>) model.get(REPORT_DATA_KEY);
			createSheet(workbook, dataMatrix, styles);
		}
	}

	private void createSheet(final SXSSFWorkbook workbook, final List<List<Object>> dataMatrix, final Map<String, CellStyle> styles)
	{
		final SXSSFSheet sheet = workbook.createSheet("Report Data");
		// A streaming sheet sizes only the columns it tracks from their first row on.
		sheet.trackAllColumnsForAutoSizing();
		int currentRowIndex = 0;
		// Only the first matrix row uses the header style; every later row uses the default style.
		CellStyle style = styles.get("headerCellStyle");
		if (logger.isDebugEnabled())
		{
			logger.debug("Trying to write " + dataMatrix.size() + " rows to spreadsheet.");
		}
		for (final List<Object> rowValues : dataMatrix)
		{
			if (currentRowIndex > 0)
			{
				style = styles.get("defaultCellStyle");
			}
			final Row row = sheet.createRow(currentRowIndex++);

			int currentCellIndex = 0;
			for (final Object value : rowValues)
			{
				setCellValue(row.createCell(currentCellIndex++), value, style);
			}

			if (logger.isDebugEnabled() && (currentRowIndex % DEBUG_REPORTABLE_ROWS == 0))
			{
				logger.debug("Placed " + currentRowIndex + " rows in the spreadsheet.");
			}
		}
		// Freezes the first row so the header stays visible while scrolling.
		sheet.createFreezePane(0, 1, 0, 1);
		int currentColumn = 0;
		// The header's cell count is read from the matrix: row 0 of the sheet is already flushed
		// from the streaming window after 100 rows, and an empty matrix has no row 0.
		final int headerCellCount = dataMatrix.isEmpty() ? 0 : dataMatrix.get(0).size();
		// Column sizing follows the header row's cell count, so data rows wider than the header
		// keep their default width.
		for (int i = 0; i < headerCellCount;i++)
		{
			sheet.autoSizeColumn(currentColumn++);
		}

	}

}
