/*
 * Loads one stored comparison report by its id and maps the row's filename and content bytes into
 * a FdbUpdateReport, holding the content in a SerialBlob built from the fetched bytes.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.FdbUpdateReport;
import gov.va.med.pharmacy.pecs.service.fdbreports.FdbUpdateReportService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.rowset.serial.SerialBlob;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

/**
 * Comparison reports stored in FDB_UPDATE_REPORT; the content is read whole, so it stays
 * readable after the connection is returned.
 */
@Service
public class FdbUpdateReportServiceImpl implements FdbUpdateReportService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns null when no row has that id; if several rows matched, only the first mapped one
     * would be returned.
     */
    public FdbUpdateReport getReport(Long reportId) {
        List<FdbUpdateReport> reports = jdbcTemplate.query("SELECT FILENAME, CONTENT FROM"
            + " FDB_UPDATE_REPORT WHERE FDB_UPDATE_REPORT_ID = ?", new RowMapper<FdbUpdateReport>() {
                public FdbUpdateReport mapRow(ResultSet rs, int rowNum) throws SQLException {
                    FdbUpdateReport report = new FdbUpdateReport();
                    report.setFilename(rs.getString("FILENAME"));
                    report.setContent(new SerialBlob(rs.getBytes("CONTENT")));
                    return report;
                }
            }, reportId);
        // The query gives an empty list rather than throwing, so null is what signals a missing
        // report.
        return reports.isEmpty() ? null : reports.get(0);
    }
}
