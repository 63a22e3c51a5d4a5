/*
 * Renders every list in the model as a sheet of an .xls workbook, with one row per element and one
 * column per query field taken from the MetadataService. Spring's AbstractExcelView supplies the
 * workbook and calls buildExcelDocument. That method sets up shared date and bold header styles,
 * sets the download file name and then calls createSheet for each model entry. createSheet reads
 * the field list for the first element's class and writes values through setCellValue, which picks
 * the cell type by the value's runtime type.
 */
package gov.va.med.pharmacy.pecs.web.view;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.service.MetadataService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.servlet.view.document.AbstractExcelView;

public class QueryResultsExcelViewer extends AbstractExcelView implements InitializingBean {

    private static final Log logger = LogFactory.getLog(QueryResultsExcelViewer.class);

    @Resource
    private MetadataService metadataService;

    protected void buildExcelDocument(Map<String, Object> model, HSSFWorkbook wb,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        CreationHelper createHelper = wb.getCreationHelper();
        CellStyle dateCellStyle = wb.createCellStyle();
        // Dates are shown as year-month-day with 24-hour time, and this one style object is shared
        // by every date cell in all sheets.
        dateCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
        
        HSSFFont boldFont = wb.createFont();
        boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        
        HSSFCellStyle headerCellStyle = wb.createCellStyle();
        headerCellStyle.setFont(boldFont);

        // The file name entry is removed after use so the loop below does not treat it as a result
        // set. Every entry left in the model is cast to a List and becomes a sheet named after its
        // key. For example, a name of drugs gives the header attachment; filename="drugs.xls".
        if(model.containsKey("excelFileNameKey")) {
        	String fileName = (String)model.get("excelFileNameKey");
        	StringBuilder builder = new StringBuilder("attachment; filename=");
        	builder.append("\"");
        	builder.append(fileName);
        	builder.append(".xls");
        	builder.append("\"");
        	response.addHeader("Content-Disposition", builder.toString());
        	
        	model.remove("excelFileNameKey");
        }

        // Go through the map and pull out the results.
        for (Map.Entry<String, Object> resultSet : model.entrySet()) {
        	createSheet(wb, headerCellStyle, dateCellStyle, resultSet);
        }
    }
    
    // Create a sheet in the workbook with the result set as the entry and a style for the header and a style for dates.
    private void createSheet(HSSFWorkbook workbook, CellStyle headerStyle, CellStyle dateStyle,  
    		Map.Entry<String, Object> resultSet) {
        int rowNumber = 0;
    	int colNumber = 0;
    	boolean standardFields = true;
        List<Object> results = (List<Object>) resultSet.getValue();
        Sheet sheet = workbook.createSheet(resultSet.getKey());

        // Create Header
        Row rowHeader = sheet.createRow(rowNumber++);
        // Keys beginning with FDB ask the metadata for its non-standard field set, so those sheets
        // get a different column list.
        if (resultSet.getKey().startsWith("FDB")) {
        	standardFields = false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Trying to write "
                    + results.size()
                    + " rows to spreadsheet.");
        }
        
        // An empty list has no element to take the metadata from, so its sheet stays empty.
        if (results.isEmpty()) {
            return;
        }

        try {
 	        // Metadata is taken from the first element only, so every element is read with that
 	        // class's fields.
 	        ConceptMetadata metadata =  metadataService.getMetadata(Class.forName(results.get(0).getClass().getName()));
 	        for (ConceptField field : metadata.getQueryFields(standardFields)) {
        		Cell headCell = rowHeader.createCell(colNumber++);
                headCell.setCellValue(field.getDisplayName());
                headCell.setCellStyle(headerStyle);
        	}
 	       
			// Freezes the first row so the header stays visible while scrolling.
			sheet.createFreezePane(0, 1, 0, 1);
			
            for (Object result : results) {
            	Row row = sheet.createRow(rowNumber++);
                colNumber = 0;
                for (ConceptField field : metadata.getQueryFields(standardFields)) {
                	Cell cell = row.createCell(colNumber++);
                	setCellValue(cell, field.getValue(result), dateStyle);
                }
                
                if (logger.isDebugEnabled()
                        && rowNumber % 1000 == 0) {
                    logger.debug("Placed " + rowNumber
                            + " rows in the spreadsheet.");
                }
            }
            colNumber = 0;
            // Runs once per query field, so every column from 0 to the last header column is sized
            // to its content after all rows are written.
            for (int i = 0; i < metadata.getQueryFields(standardFields).size(); i++) {
            	sheet.autoSizeColumn(colNumber++);
            }
	} catch (ClassNotFoundException e) {
		// The sheet is left with only its header row.
	}
    }
    
    // Set the cell value, if the value is a Date, format it, if the value is a Number, make it a number on the
    // spreadsheet.
    private void setCellValue(Cell cell, Object value, CellStyle dateStyle) {
    	if (value == null) {
    		cell.setCellValue("");
    	} else if (value instanceof Date) {
    		cell.setCellValue((Date)value);
    		// Without the date style the cell would show the raw serial number that Excel uses to
    		// store dates.
    		cell.setCellStyle(dateStyle);
    	} else if (value instanceof Number) {
    		// Every numeric type, such as Integer or BigDecimal, becomes a numeric cell through a
    		// double, so Long values above 2^53 are rounded in the conversion.
    		cell.setCellValue(((Number) value).doubleValue());
    	} else {
    		cell.setCellValue(value.toString());
    	}
    }


    public void setMetadataService(MetadataService metadataService) {
        this.metadataService = metadataService;
    }
    
    /**
     * Spring calls this after injection; the exception stops the view bean from being created when
     * MetadataService is missing.
     */
    public void afterPropertiesSet() throws Exception {
        if (metadataService == null) {
            throw new Exception("MetadataService has not been injected in to QueryResultsExcelViewer.");
        }
    }

	
}
