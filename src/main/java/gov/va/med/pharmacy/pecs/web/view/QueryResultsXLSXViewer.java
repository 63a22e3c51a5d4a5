/*
 * Renders query results as an .xlsx workbook on top of AbstractXLSXViewer, which supplies a
 * streaming workbook and a map of named cell styles. buildExcelDocument first loads the active and
 * historical labels and, when the model has criteriaString, writes a Criteria sheet. Each
 * remaining model entry is cast to a List and becomes one sheet, with a column per query field
 * from the MetadataService; standard sheets also get a leading version status column. An empty
 * list produces a warning message instead of a sheet, and that message goes into the Criteria
 * sheet when one exists, so the Criteria sheet has to be built before the result sheets.
 */
package gov.va.med.pharmacy.pecs.web.view;

import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.web.view.document.AbstractXLSXViewer;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.MessageSource;

public class QueryResultsXLSXViewer extends AbstractXLSXViewer implements InitializingBean {

    private static final Log LOGGER = LogFactory.getLog(QueryResultsXLSXViewer.class);
    
    @Resource
    private MetadataService metadataService;
    @Resource
    private MessageSource messageSource;

    /**
     * Debug progress is logged whenever the running row count, header row included, is a multiple
     * of this value.
     */
    private static final int DEBUG_REPORTABLE_ROWS = 1000;
    /**
     * Row index below the criteria rows where an empty-result warning is written.
     */
    private static final int WARNING_MESSAGE_ROW = 5;
    private static final String DOSE_RANGE_CLASS = "gov.va.med.pharmacy.pecs.dto.DoseRangeDTO";
    private static final String CRITERIA_SHEET_NAME = "Criteria";
    /**
     * Labels for the version status column, set at the start of each buildExcelDocument call and
     * read by createSheet for every row.
     */
    private String versionActive;
    private String versionHistorical;

    @Override
    protected final void buildExcelDocument(Map<String, Object> model, SXSSFWorkbook wb,
            HttpServletRequest request, HttpServletResponse response, Map<String, CellStyle> styles) throws Exception {
    	
    	versionActive = messageSource.getMessage("version.status.active", null, null);
    	versionHistorical = messageSource.getMessage("version.status.historical", null, null);

    	// produceCriteriaSheet removes criteriaString from the model, so it must run before the
    	// loop; otherwise the string would reach createSheet and be cast to a List, and the
    	// Criteria sheet must also exist before createWarningSheet looks for it.
    	if (model.containsKey("criteriaString")) {
    		produceCriteriaSheet(model, wb, styles);
    	}

        // Go through the map and pull out the results.
        for (Map.Entry<String, Object> resultSet : model.entrySet()) {
        	createSheet(wb, resultSet, styles);
        }
    }
    
    // Create a sheet in the workbook with the result set as the entry, using the header and default styles.
    private void createSheet(SXSSFWorkbook workbook, 
    		Map.Entry<String, Object> resultSet, Map<String, CellStyle> styles) {
        int rowNumber = 0;
    	int colNumber = 0;
    	boolean standardFields = true;
        List<Object> results = (List<Object>) resultSet.getValue();
        // Both styles come from the map supplied by AbstractXLSXViewer under these keys, and a key
        // missing from that map gives null.
        CellStyle headerStyle = styles.get("headerCellStyle");
        CellStyle defaultStyle = styles.get("defaultCellStyle");
        
        // If there are no rows, produce a useful warning message and exit.
        if (results.isEmpty()) {
        	// No sheet is created under this key, so an empty result set shows up only as a
        	// warning message.
        	createWarningNoRowsSheet(workbook, defaultStyle);
        } else {
        	String className = results.get(0).getClass().getName();
	        Sheet sheet = workbook.createSheet(resultSet.getKey());
	
	        // Create Header
	        Row rowHeader = sheet.createRow(rowNumber++);
	        // FDB-prefixed keys use the non-standard field set and get no version status column.
	        if (resultSet.getKey().startsWith("FDB")) {
	        	standardFields = false;
	        }
	        
	        try {
	 	        ConceptMetadata metadata =  metadataService.getMetadata(Class.forName(className));
	 	        // On standard sheets every field moves one column to the right; for example, three
	 	        // query fields give the headers status, field1, field2 and field3 in columns 0 to
	 	        // 3.
	 	        if (standardFields) {
	 	        	Cell headCell = rowHeader.createCell(colNumber++);
	 	        	headCell.setCellValue(messageSource.getMessage("header.version.status", null, null));
	 	        	headCell.setCellStyle(headerStyle);
	 	        }
	 	        for (ConceptField field : metadata.getQueryFields(standardFields)) {
	        		Cell headCell = rowHeader.createCell(colNumber++);
	                headCell.setCellValue(field.getDisplayName());
	                headCell.setCellStyle(headerStyle);
	        	}
	 	       
				sheet.createFreezePane(0, 1, 0, 1);

		        if (LOGGER.isDebugEnabled()) {
		            LOGGER.debug("Trying to write " + results.size() + " rows to spreadsheet.");
		        }
				
	            for (Object result : results) {
	            	Row row = sheet.createRow(rowNumber++);
	                colNumber = 0;
	                if (standardFields) {
	                	Cell statusCell = row.createCell(colNumber++);
	                	String versionStatus = "";
	                	if (result instanceof PecsDTO) {
	                		PecsDTO dto = (PecsDTO) result;
	                		// A PecsDTO whose isCurrent is true is labelled active and any other
	                		// PecsDTO historical, while an element that is not a PecsDTO gets an
	                		// empty status cell.
	                		versionStatus = (dto.isCurrent()) ? versionActive : versionHistorical;
	                	}
	                	setCellValue(statusCell, versionStatus, defaultStyle);
	                }
	                for (ConceptField field : metadata.getQueryFields(standardFields)) {
	                	Cell cell = row.createCell(colNumber++);
	                	setCellValue(cell, field.getValue(result), defaultStyle);
	                }
	                
	                if (LOGGER.isDebugEnabled()
	                        && rowNumber % DEBUG_REPORTABLE_ROWS == 0) {
	                    LOGGER.debug("Placed " + rowNumber
	                            + " rows in the spreadsheet.");
	                }
	            }
	            
	            // The column count adds one for the status column on standard sheets, so three
	            // fields size four columns.
	            autoSizeColumns(sheet, metadata.getQueryFields(standardFields).size() + (standardFields ? 1 : 0));
		        // Each finished result sheet is moved to the front, so with a Criteria sheet and
		        // result sets A then B the final order is B, A, Criteria.
		        workbook.setSheetOrder(resultSet.getKey(), 0);
			} catch (ClassNotFoundException e) {
				// An unknown class is logged and swallowed; the sheet keeps its empty header row
				// and the remaining result sets are still written.
				LOGGER.error(e.getMessage(), e);
			}
        }
    }
    
    // Create a warning sheet for when there are no rows in the query resultset.
    private void createWarningNoRowsSheet(SXSSFWorkbook workbook, CellStyle defaultStyle) {
		createWarningSheet(workbook, messageSource.getMessage("message.export.no.rows", null, null), defaultStyle);
    }
    
    // Create or select a warning sheet for the workbook, put the warning message in it.
    private void createWarningSheet(SXSSFWorkbook workbook, String message, CellStyle defaultStyle) {
		// If a Criteria sheet exists, the message goes into row index 5 of that sheet, below the
		// criteria text in rows 0 and 1. Otherwise it goes in row 0 of a "PECS Message" sheet,
		// created for the first empty result set and reused for the next.
		Sheet sheet = workbook.getSheet(CRITERIA_SHEET_NAME);
		int rowNumber = 0;
		if (sheet != null) {
			// Criteria worksheet exists, use that one.
			rowNumber = WARNING_MESSAGE_ROW;
		} else if ((sheet = workbook.getSheet("PECS Message")) == null) {
			// No criteria worksheet, create a warning message here.
			sheet = workbook.createSheet("PECS Message");
		}
		Row row = sheet.createRow(rowNumber);
		Cell cell = row.createCell(0);
        setCellValue(cell, message, defaultStyle);
        // Only column 0 holds text here, so only that column is sized.
        autoSizeColumns(sheet, 1);
    }
    
    // Create the Criteria worksheet.
    private void produceCriteriaSheet(Map<String, Object> model, SXSSFWorkbook wb, Map<String, CellStyle> styles) {
		try {
			Sheet sheet = wb.createSheet(CRITERIA_SHEET_NAME);
	        int rowNumber = 0;
	    	int colNumber = 0;
	        Row rowHeader = sheet.createRow(rowNumber++);

	        Cell headCell = rowHeader.createCell(colNumber++);
	        headCell.setCellValue("Query Criteria");
	        headCell.setCellStyle(styles.get("headerCellStyle"));
	        rowHeader.createCell(colNumber++);

 			sheet.createFreezePane(0, 1, 0, 1);
 			rowNumber = 1;

  			Row row = sheet.createRow(rowNumber++);
            colNumber = 0;
		
            Cell criteriaCell = row.createCell(colNumber++);
            // The criteria text goes in row 1, column 0, under the title in row 0, which leaves a
            // gap above the warning row at index 5.
            criteriaCell.setCellValue((String) model.get("criteriaString"));
            criteriaCell.setCellStyle(styles.get("defaultCellStyle"));
	            
            autoSizeColumns(sheet, 1);
				
	        // Remove the criteria string from the model so we don't try to create a sheet for it later.
	        model.remove("criteriaString");
		} catch (Exception e) {
			// A failure while building the Criteria sheet is logged and not rethrown to
			// buildExcelDocument.
			LOGGER.error(e.getMessage(), e);
		}
    }
 
	/**
	 * Fulfills InitializingBean Interface
	 */
    @Override
    public final void afterPropertiesSet() throws Exception {
        // Spring calls this after injection. Both MetadataService and MessageSource are required,
        // and the first one found missing stops bean creation with its own message.
        if (metadataService == null) {
            throw new Exception("MetadataService has not been injected in to QueryResultsXLSXViewer.");
        }
        if (messageSource == null) {
            throw new Exception("MessageSource has not been injected in to QueryResultsXLSXViewer.");
        }       
    }

    public final void setMetadataService(MetadataService metadataService) {
        this.metadataService = metadataService;
    }
    
    public final void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
	
}
