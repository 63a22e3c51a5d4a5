package gov.va.med.pharmacy.pecs.domain.impl.va;

import java.util.Date;

/**
 * A row of SAVED_QUERY_VA: a query a user saved under a name, on the table it runs against.
 */
public class SavedQueryVa {

    /**
     * Boxed, so a query that has not been stored yet can carry a null id.
     */
    private Long savedQueryVaId;
    private String username;
    private String tableName;
    /**
     * The query name is free text; nothing here keeps names unique per user or table.
     */
    private String queryName;
    private String querySql;
    /**
     * A java.util.Date, which holds both the date and the time.
     */
    private Date dateSaved;

    public Long getSavedQueryVaId() {
        return savedQueryVaId;
    }

    public void setSavedQueryVaId(Long savedQueryVaId) {
        this.savedQueryVaId = savedQueryVaId;
    }

    /** The owner. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    /** The query text (the ConceptQuery JSON the page sent). */
    public String getQuerySql() {
        return querySql;
    }

    public void setQuerySql(String querySql) {
        this.querySql = querySql;
    }

    public Date getDateSaved() {
        return dateSaved;
    }

    public void setDateSaved(Date dateSaved) {
        this.dateSaved = dateSaved;
    }
}
