/*
 * Downloads the predefined customization reports, a stored comparison report and a report longer
 * than the streaming window, and reads each body back as an xlsx sheet through POI. Tests that add
 * rows with jdbcTemplate compare against counts queried from the same database, or delete their
 * rows in finally so the row count the updates report expects elsewhere is unchanged. An unknown
 * report name must fail with CustomizationReportException wrapped by the servlet layer.
 */
package gov.va.med.pharmacy.pecs.web.reports;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.util.NestedServletException;

public class ReportControllerTest extends AbstractWebTest {

    private Sheet sheet(ResultActions result) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(
            result.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
    }

    /**
     * Cell.toString renders numeric cells in Java double form, so a count cell reads "3.0". This
     * is why the expected count below is queried as a Double.
     */
    private String cell(Sheet sheet, int row, int column) {
        return sheet.getRow(row).getCell(column).toString();
    }

    @Test
    public void predefinedReportsDownloadWithTheirHeaderRow() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // Adds a current Approved row and a non-current New row for interaction 40001. The
        // Approved count compared below counts only current Approved rows.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (INTERACTIONID, IS_CURRENT,"
            + " ACTION_STATUS) VALUES (40001, TRUE, 'Approved'), (40001, FALSE, 'New')");
        Sheet sheet = sheet(mvc.perform(get("/reports/customreport/customizations").session(session))
            .andExpect(header().string("Content-Disposition",
                "attachment; filename=\"CustomizationsByStatus.xlsx\"")));
        assertEquals("Table Status Records", cell(sheet, 0, 0) + " " + cell(sheet, 0, 1) + " "
            + cell(sheet, 0, 2));
        assertEquals("PECS_DDI_VERSION_VA Approved " + jdbcTemplate.queryForObject("SELECT COUNT(*)"
            + " FROM PECS_DDI_VERSION_VA WHERE IS_CURRENT = TRUE AND ACTION_STATUS = 'Approved'",
            Double.class), cell(sheet, 1, 0) + " "
            + cell(sheet, 1, 1) + " " + cell(sheet, 1, 2));
        // The updates report has a header cell "Version" and four data rows, last zero-based index
        // 4.
        sheet = sheet(mvc.perform(get("/reports/customreport/customupdates").session(session)));
        assertEquals("Version", cell(sheet, 0, 0));
        assertEquals(4, sheet.getLastRowNum());
        try {
            // An unknown report name throws CustomizationReportException inside a
            // NestedServletException. Reaching fail means the download went through.
            mvc.perform(get("/reports/customreport/nosuchreport").session(session));
            fail("an unknown report must not download");
        } catch (NestedServletException e) {
            assertTrue(e.getCause() instanceof CustomizationReportException);
        }
    }

    @Test
    public void storedComparisonReportDownloadsWithItsFileName() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // The reports page lists the DDI comparison file by name. The report id looked up below
        // must be unique, as queryForObject requires one row. This header has no space after
        // "attachment;".
        mvc.perform(get("/reports").session(session)).andExpect(view().name("pecs.reports"))
            .andExpect(model().attribute("comparisonReportConcepts", hasItem(hasProperty("filename",
                is("DDI_Comparison_20261101.xlsx")))));
        Long id = jdbcTemplate.queryForObject("SELECT FDB_UPDATE_REPORT_ID FROM FDB_UPDATE_REPORT"
            + " WHERE CONCEPT = 'DDI'", Long.class);
        Sheet sheet = sheet(mvc.perform(get("/reports/reportdisplay/" + id).session(session))
            .andExpect(header().string("Content-Disposition",
                "attachment;filename=\"DDI_Comparison_20261101.xlsx\"")));
        assertEquals("Interaction Id", cell(sheet, 0, 0));
    }

    /** More rows than the streaming sheet keeps in memory still download whole. */
    @Test
    public void reportLongerThanTheStreamingWindowDownloads() throws Exception {
        String issued = "TIMESTAMP '2020-01-01 00:00:00'";
        // SYSTEM_RANGE(1, 150) yields 150 rows, each given the same fixed issue date. With the
        // header and the four usual rows that makes 155 rows, last index 154.
        jdbcTemplate.update("INSERT INTO CT_VERSION_VA (CT_ISSUEDATE) SELECT " + issued
            + " FROM SYSTEM_RANGE(1, 150)");
        try {
            Sheet sheet = sheet(mvc.perform(get("/reports/customreport/customupdates")
                .session(signIn("requestor1"))));
            assertEquals("Version", cell(sheet, 0, 0));
            assertEquals(154, sheet.getLastRowNum());
        } finally {
            // Removes the added rows by their issue date, so other tests still see four update
            // rows.
            jdbcTemplate.update("DELETE FROM CT_VERSION_VA WHERE CT_ISSUEDATE = " + issued);
        }
    }
}
