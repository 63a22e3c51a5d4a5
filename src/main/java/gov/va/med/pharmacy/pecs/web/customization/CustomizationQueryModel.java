/*
 * Holds the customization query wizard's page state: the selections, VA and FDB result rows as
 * lists of string rows, saved queries, the last query, table names, history flags and paging
 * counters. It has no logic beyond getters and setters, and many protected fields have no
 * accessors, so only subclasses or code in the same package can reach them. The controller returns
 * a new instance for every request, so values set on one are not seen by the next.
 */
package gov.va.med.pharmacy.pecs.web.customization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CustomizationQueryModel
 * Object is create to hold request and page information for a single request/response in the 
 * Customization Query wizard.
 *
 */
public class CustomizationQueryModel {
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

    // query result
    private List<List<String>> vaRecords;
    /**
     * Matches vaRecords for FDB rows; each inner list is one row of cell strings.
     */
    private List<List<String>> fdbRecords;

    // saved queries
    private List<ViewQuery> savedQueries = new ArrayList<ViewQuery>();
    /**
     * Kept apart from savedQueries; nothing in this class adds it to that list.
     */
    private ViewQuery lastQuery;
    private TableName tableNameInDB;
    private TableName fdbTableNameInDB;
    
    // Query type
    private boolean queryHistory;
    private boolean savedQueryHistory;
    
    /**
     * Raw Map that stays null until assigned; no getter or setter exposes it.
     */
    protected Map session = null;
	
	// whos query, the list of option values are
	// MyQuery, OthersQueries

	protected String whosQuery;
	
	// Stored query type, the list of option values are 
	// Dynamic, Saved
	protected String queryType;
	

	// Stored query string in XML
	protected String queryAsXML;
	
	// Stored query string in HQL
	protected String queryAsHQL;
	
	public String getWhosQuery() {
		return whosQuery;
	}
	public void setWhosQuery(String whosQuery) {
		this.whosQuery = whosQuery;
	}
	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public String getQueryAsXML() {
		return queryAsXML;
	}
	public void setQueryAsXML(String queryAsXML) {
		this.queryAsXML = queryAsXML;
	}
	public String getQueryAsHQL() {
		return queryAsHQL;
	}
	public void setQueryAsHQL(String queryAsHQL) {
		this.queryAsHQL = queryAsHQL;
	}


    public String getConceptSelection() {
        return conceptSelection;
    }

    public void setConceptSelection(String conceptSelection) {
        this.conceptSelection = conceptSelection;
    }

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

    public List<List<String>> getVaRecords() {
        return vaRecords;
    }

    public void setVaRecords(List<List<String>> vaRecords) {
        this.vaRecords = vaRecords;
    }

    public List<List<String>> getFdbRecords() {
        return fdbRecords;
    }

    public void setFdbRecords(List<List<String>> fdbRecords) {
        this.fdbRecords = fdbRecords;
    }


    public List<ViewQuery> getSavedQueries() {
        return savedQueries;
    }

    public void setSavedQueries(List<ViewQuery> savedQueries) {
        this.savedQueries = savedQueries;
    }

    public ViewQuery getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(ViewQuery lastQuery) {
        this.lastQuery = lastQuery;
    }

    public TableName getTableNameInDB() {
        return tableNameInDB;
    }

    public void setTableNameInDB(TableName tableNameInDB) {
        this.tableNameInDB = tableNameInDB;
    }
    public TableName getFdbTableNameInDB() {
        return fdbTableNameInDB;
    }

    public void setFdbTableNameInDB(TableName fdbTableNameInDB) {
        this.fdbTableNameInDB = fdbTableNameInDB;
    }
    public boolean getQueryHistory() {
        return queryHistory;
    }

    public void setQueryHistory(boolean queryHistory) {
        this.queryHistory = queryHistory;
    }
    public boolean getSavedQueryHistory() {
        return savedQueryHistory;
    }

    public void setSavedQueryHistory(boolean savedQueryHistory) {
        this.savedQueryHistory = savedQueryHistory;
    }
    
    /**
     * Source and display texts start at the combined FDB plus VA setting, the Both constant of
     * DBSource.
     */
    protected DBSource dBSource = DBSource.Both;
	protected String dBSourceDisplay = "FDB + VA Tables";	
	protected String tableSourceDisplay = "VA Tables";

	
	// whos query, the list of option values are
	// MyQuery, OthersQueries	
	public final String WHOS_QUERY_MY = "MyQuery";
	/**
	 * These option constants are final instance fields, not static, so reading them needs an
	 * instance.
	 */
	public final String WHOS_QUERY_OTHER = "OthersQueries";	
	
	// Stored query type, the list of option values are 
	// Dynamic, Saved	
	public final String QUERY_TYPE_DYNAMIC = "Dynamic";
	public final String QUERY_TYPE_SAVED = "Saved";	
	
	
	
	protected TableName stagingTableNameInDB;
	
	// table names
	protected final String tableName = "";
	protected final String tableURL = "";

	protected ViewQuery lastQueryBoth;
	
	
	/**
	 * Zero, the long default, until a query id is assigned.
	 */
	protected long selectedQueryID;
	
	
	protected String customQueryName;
	
	
	protected String queryAsXMLBoth;
	
	
	
	
	// new or saved query 
	protected String isNewQuery;
	/**
	 * Both wizard step counters start at zero, the int default.
	 */
	protected int wizardStep;
	protected int wizardStepBoth;	
	protected String recordId = null;
	
	
	/**
	 * Page numbers are kept as strings and start at page 1.
	 */
	protected String page = "1";
	protected String pageBoth = "1";
	
	
	/**
	 * The counters start as previous 1, current 1 and next 2, so on the first page the next page
	 * is already set and previous points back at page 1.
	 */
	protected String queryPrevPage = "1";
	protected String queryNextPage = "2";
	protected String queryCurPage  = "1";

	/**
	 * The Both counters start at the same 1, 1, 2 as the single-source ones.
	 */
	protected String queryPrevPageBoth = "1";
	protected String queryNextPageBoth = "2";
	protected String queryCurPageBoth  = "1";

	/**
	 * Static defaults shared by every instance: a fallback query name and a display count of 10.
	 */
	protected static final String DEFAULT_QUERY_NAME = "Unnamed Query";
	protected static final int DEFAULT_QUERY_DISPLAY_COUNT = 10;		 	

}
