package gov.va.med.pharmacy.pecs.web.view.document;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.LocalizedResourceHelper;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.AbstractView;

public abstract class AbstractXLSXViewer extends AbstractView
{
  private static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  private static final String EXTENSION = ".xlsx";
  //---- Excel Download filename keys ----//
  public static final String EXCEL_FILE_NAME_KEY = "excelFileNameKey";
  public static final String EXCEL_FILE_TYPE_KEY = "excelFileTypeKey";
  public static final String CRITERIA_STRING = "criteriaString";
  //---- Excel Download filename keys ----//
  
  
  //---- Excel Cell styles...
  protected static final String DEFAULT_CELL_STYLE = "defaultCellStyle";
  protected static final String HEADER_CELL_STYLE = "headerCellStyle";
  protected static final String UPDATED_CELL_STYLE = "updatedCellStyle";
  
  private String url;
  
  public AbstractXLSXViewer()
  {
    setContentType(CONTENT_TYPE);
  }
  
  /**
   * Set the URL of the Excel resource.
   */
  public final void setUrl(String url)
  {
    this.url = url;
  }
  
  /**
   * Returns <code>true</code>, as this view produces download content.
   */
  @Override
  protected final boolean generatesDownloadContent()
  {
    // AbstractView uses this flag to add cache headers suited to file downloads.
    return true;
  }//End of the generatesDownloadContent() method
  
  private Map<String, CellStyle> createCellStyles(SXSSFWorkbook wkbk)
  {
    // This map is keyed by the *_CELL_STYLE constants, and subclasses look styles up with them.
    Map<String, CellStyle> cellStyles = new HashMap<String, CellStyle>();
    
    CreationHelper creationHelper = wkbk.getCreationHelper();
    
    //---- Default Font ----
    CellStyle cellStyle = wkbk.createCellStyle();
    
    cellStyle.setWrapText(true);
    // Excel applies this date pattern only to cells holding dates. The header and updated styles
    // inherit it through cloning.
    cellStyle.setDataFormat(creationHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
    
    cellStyles.put(DEFAULT_CELL_STYLE, cellStyle);
    
    //---- Header Font ----
    cellStyle = wkbk.createCellStyle();
    
    Font font = wkbk.createFont();
    font.setBold(true);
    
    // Cloning comes before setFont because cloneStyleFrom also copies the default style's font and
    // would replace the bold one.
    cellStyle.cloneStyleFrom(cellStyles.get(DEFAULT_CELL_STYLE));
    cellStyle.setFont(font);
    
    cellStyles.put(HEADER_CELL_STYLE, cellStyle);
    
    //---- Updated Font ----
    cellStyle = wkbk.createCellStyle();
    cellStyle.cloneStyleFrom(cellStyles.get(DEFAULT_CELL_STYLE));
    
    font = wkbk.createFont();
    font.setBold(true);
    font.setColor(IndexedColors.RED.getIndex());
    
    cellStyle.setFont(font);
    
    cellStyles.put(UPDATED_CELL_STYLE, cellStyle);
    
    return cellStyles;
  }//End of the createCellStyles() method
  
  /**
   * Renders the Excel view, given the specified model.
   */
  @Override
  protected final void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    SXSSFWorkbook workbook = null;
    try
    {
      if(url != null)
      {
        workbook = getTemplateSource(this.url, request);
      }//End of if( this.url != null )
      else
      {
        workbook = new SXSSFWorkbook();
        // Compressed temp files use less disk in exchange for CPU time.
        workbook.setCompressTempFiles(true);
        
        logger.debug("Created Excel Workbook from scratch");
      }//End of else

      // Set the filename of the excel document to download, if the 'excelFileNameKey' has been specified
      if( model.containsKey(EXCEL_FILE_NAME_KEY) )
      {
        Object fileName = model.get(EXCEL_FILE_NAME_KEY);
        String fileType = "";
        
        if(model.containsKey(EXCEL_FILE_TYPE_KEY))
        {
          fileType = "_" + model.get(EXCEL_FILE_TYPE_KEY);
        }//End of if(model.containsKey(EXCEL_FILE_TYPE_KEY))
      
        // The header must be added before the output stream is written. For name "Orders" and
        // type "2" the file is "Orders_2.xlsx", and with no type key it is "Orders.xlsx".
        response.addHeader("Content-Disposition", 
            "attachment; filename=\"" + fileName + fileType + EXTENSION +"\"");
        
        // This key and the two removed below are never seen by buildExcelDocument.
        model.remove(EXCEL_FILE_NAME_KEY);

      }//End of if( model.containsKey(EXCEL_FILE_NAME_KEY) )
      
      if( model.containsKey("concept") )
      {
        model.remove("concept");
      }
      
      if( model.containsKey("recordType") )
      {
        model.remove("recordType");
      }
      
      buildExcelDocument(model, 
                         workbook, 
                         request, 
                         response, 
                         createCellStyles(workbook));
      
      // Set the selected sheet of the excel document
      workbook.setSelectedTab(0);
      
      // Set the content type.
      response.setContentType(getContentType());
      ServletOutputStream os = response.getOutputStream();
      workbook.write(os);
      os.flush();

    }//End of try block
    catch(Exception ex)
    {
      // Failures are logged and rethrown, so the client gets an error instead of an empty or
      // cut-off body with a normal status.
      logger.error("Error while generating excel for query export:", ex);
      throw ex;
    }//End of catch block
    finally
    {
      if(workbook != null)
      {
        // Deletes the temp files the streaming workbook wrote. This runs on failure too, but only
        // once a workbook exists.
        workbook.dispose();
      }
    }//End of finally block

    
    
  }//End of the renderMergedOutputModel() method
  
  /**
   * Loads the Excel workbook template from the given url.
   * <p>Only called if the <code>url</code> property
   * is specified, pointing to an Excel resource to load. Loads a standard
   * Apache POI Excel workbook object, using the request's locale
   * and the specified resource.
   *
   * @param url URL of the workbook resource
   * @param request incoming HTTP request, used to resolve the locale
   * @return Excel workbook object
   * @throws Exception in case of failure (propagated to caller)
   */
  protected final SXSSFWorkbook getTemplateSource(String url, HttpServletRequest request)
      throws Exception
  {
    LocalizedResourceHelper helper = new LocalizedResourceHelper(getApplicationContext());
    // Spring tries locale-specific names first, for example "t_fr_CA.xlsx", then "t_fr.xlsx", then
    // "t.xlsx". If none exists, getInputStream throws, and the catch below logs it.
    Resource resource = helper.findLocalizedResource(url, EXTENSION, RequestContextUtils.getLocale(request));
   
    if(logger.isDebugEnabled())
    {
      logger.debug("Loading Excel workbook from " + resource);
    }//End of if(logger.isDebugEnabled())
    
    // The template is parsed fully into an XSSFWorkbook and then wrapped. Its existing rows stay
    // in memory, and only rows added afterwards are streamed through temp files.
    SXSSFWorkbook swb = new SXSSFWorkbook(new XSSFWorkbook(resource.getInputStream()));
    swb.setCompressTempFiles(true);
    
    return swb;
  }//End of the getTemplateSource() method
  
  /**
   * Subclasses must implement this method to create an Excel SXSSFWorkbook document, 
   * given the model.
   *
   * @param model the model Map
   * @param swb the Excel workbook to complete
   * @param request in case we need locale etc. Shouldn't look at attributes.
   * @param response in case we need to set cookies. Shouldn't write to it.
   * @param styles - the cell styles that can be used
   * @throws Exception in case of failure
   */
  protected abstract void buildExcelDocument(Map<String, Object> model, 
                                             SXSSFWorkbook swb,
                                             HttpServletRequest request, 
                                             HttpServletResponse response, 
                                             Map<String,CellStyle> styles)
    throws Exception;

  /**
   * Convenient method to obtain the cell in the given sheet, row and column.
   * <p>Creates the row and the cell if they don't already exist.
   *
   * @param sheet - the sheet containing the cell
   * @param row - the row containing the cell
   * @param col - the column reference for the cell
   * @return the cell
   */
  protected final SXSSFCell getCell(SXSSFSheet sheet, int row, int col)
  {
    // A streaming sheet returns rows only while they are still in its in-memory window. Asking for
    // a row that was already flushed, or one held by the template, gives null, and createRow then
    // fails for it. Fill rows in ascending order.
    SXSSFRow sheetRow = sheet.getRow(row);
    
    if( sheetRow == null )
    {
       sheetRow = sheet.createRow(row);
    }
    
    SXSSFCell cell = sheetRow.getCell(col);
    
    if( cell == null )
    {
      cell = sheetRow.createCell(col);
    }
    
    return cell;
    
  }//end of getCell method
  
  /**
   * Convenient method to set a String as text content in a cell.
   * <p>Creates the Excel constant for the String cell type.
   *
   * @param cell - the cell in which the text must be set
   * @param text - the String to set in the cell
   */
  protected final void setText(SXSSFCell cell, String text)
  {
    // The type is set before the value, so the cell is always stored as text.
    cell.setCellType(Cell.CELL_TYPE_STRING);
    cell.setCellValue(text);
  }//End of the setText() method
  
  /**
   * Some how some 'special' object got into the cell.  Workout what type of cell is needed
   * and set value.
   * 
   * @param cell
   * @param object
   */
  protected final void setCellValue(Cell cell, Object object, CellStyle dataStyle)
  {
    if( object == null )
    {
      // Null becomes an empty text cell, and its style is left unchanged.
      cell.setCellValue("");
    }
    else if( object instanceof Date )
    {
      cell.setCellValue((Date)object);
      cell.setCellStyle(dataStyle);
    }
    else if( object instanceof Number )
    {
      // Numbers are stored as doubles, so integers larger than 2^53 lose precision. No style is
      // applied, so the cell keeps whatever style it already has.
      cell.setCellValue(((Number)object).doubleValue());
    }
    else
    {
      // Any other object is written as its toString() text.
      cell.setCellValue(object.toString());
      cell.setCellStyle(dataStyle);
    }
  }//End of the setCellValue() method
  
  /**
   * Auto Size each column to fit the information.
   * 
   * @param sheet
   * @param columnCount
   */
  protected final void autoSizeColumns(Sheet sheet, int columnCount)
  {
    // A streaming sheet sizes only the columns it tracks.
    ((SXSSFSheet)sheet).trackAllColumnsForAutoSizing();
    for( int i = 0; i < columnCount; ++i )
    {
      sheet.autoSizeColumn(i);
    }//End of for( int i = 0; i < columnCount; ++i )
  }//End of the autoSizeColumns() method
  
}//End of the AbstractXLSXViewer class
