/*
 * Builds two predefined tabular reports as lists of rows whose first row holds the column labels.
 * findFileName maps a report name to its file name and rejects unknown names; findData validates
 * the name the same way, then either lists the custom update versions with their files or
 * discovers every table having both IS_CURRENT and ACTION_STATUS and unions one count-by-status
 * query per table. The package-visible static helpers take the JdbcTemplate as a parameter.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.service.ReportService;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Service;

/**
 * The predefined reports: the current customizations of every concept counted by status, and
 * the custom updates sent.
 */
@Service
public class ReportServiceImpl implements ReportService {

    public static final String CUSTOMIZATIONS = "customizations";
    public static final String CUSTOM_UPDATES = "customupdates";

    /**
     * Its keys also form the set of valid report names checked by findFileName.
     */
    private static final Map<String, String> FILE_NAMES = new HashMap<String, String>();

    static {
        FILE_NAMES.put(CUSTOMIZATIONS, "CustomizationsByStatus");
        FILE_NAMES.put(CUSTOM_UPDATES, "CustomUpdates");
    }

    @Resource
    private JdbcTemplate jdbcTemplate;

    public String findFileName(String reportName) throws CustomizationReportException {
        String fileName = FILE_NAMES.get(reportName);
        if (fileName == null) {
            throw new CustomizationReportException("There is no report named " + reportName + ".");
        }
        return fileName;
    }

    public List<List<Object>> findData(String reportName) throws CustomizationReportException {
        // Called only for its exception, so an unknown name fails before any query runs.
        findFileName(reportName);
        if (CUSTOM_UPDATES.equals(reportName)) {
            // The LEFT JOIN keeps versions that have no file, with null File and Created By; the
            // newest issue date comes first.
            return rows(jdbcTemplate, "SELECT V.CT_VERSION_VA_ID AS \"Version\", V.CT_ISSUEDATE"
                + " AS \"Issue Date\", F.ZIP_FILE_NAME AS \"File\", F.CREATED_BY AS \"Created By\""
                + " FROM CT_VERSION_VA V LEFT JOIN CUSTOM_UPDATE_FILE_VA F"
                + " ON F.CT_VERSION_VA_ID = V.CT_VERSION_VA_ID ORDER BY V.CT_ISSUEDATE DESC");
        }
        List<String> tables = findVersionTables(jdbcTemplate);
        List<String> selects = new ArrayList<String>();
        // The table name is concatenated into the SQL, while the same name is bound through the
        // placeholder as the label; the CAST gives that placeholder a type. Each SELECT has one
        // placeholder, filled in table order from tables.toArray().
        for (String table : tables) {
            selects.add("SELECT CAST(? AS VARCHAR(60)) AS \"Table\", ACTION_STATUS AS \"Status\","
                + " COUNT(*) AS \"Records\" FROM " + table + " WHERE IS_CURRENT = TRUE"
                + " GROUP BY ACTION_STATUS");
        }
        // Example: tables A and B give "SELECT ... FROM A ... UNION ALL SELECT ... FROM B ...
        // ORDER BY 1, 2" with arguments [A, B], sorted by table and then by status.
        return rows(jdbcTemplate, String.join(" UNION ALL ", selects) + " ORDER BY 1, 2",
            tables.toArray());
    }

    /**
     * The concepts' VA version tables: those that keep versions (IS_CURRENT) in a workflow
     * (ACTION_STATUS).
     */
    static List<String> findVersionTables(JdbcTemplate jdbcTemplate) {
        // Groups the matching columns per table; HAVING COUNT(*) = 2 keeps only tables with both,
        // e.g. a table with only IS_CURRENT counts 1 and is dropped.
        return jdbcTemplate.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.COLUMNS"
            + " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND COLUMN_NAME IN (?, ?) GROUP BY TABLE_NAME"
            + " HAVING COUNT(*) = 2 ORDER BY TABLE_NAME", String.class, "IS_CURRENT",
            "ACTION_STATUS");
    }

    /** The rows of the query, a header row of the column labels first. */
    static List<List<Object>> rows(JdbcTemplate jdbcTemplate, String sql, Object... args) {
        // The header is added before any row is read, so an empty result still returns a list
        // holding just the header; labels are the column aliases, such as "Version".
        return jdbcTemplate.query(sql, new ResultSetExtractor<List<List<Object>>>() {
            public List<List<Object>> extractData(ResultSet rs) throws SQLException {
                ResultSetMetaData metaData = rs.getMetaData();
                List<List<Object>> rows = new ArrayList<List<Object>>();
                List<Object> header = new ArrayList<Object>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    header.add(metaData.getColumnLabel(i));
                }
                rows.add(header);
                while (rs.next()) {
                    List<Object> row = new ArrayList<Object>();
                    for (int i = 1; i <= header.size(); i++) {
                        // JdbcUtils chooses the Java type of each value from the column's JDBC
                        // type.
                        row.add(JdbcUtils.getResultSetValue(rs, i));
                    }
                    rows.add(row);
                }
                return rows;
            }
        }, args);
    }
}
