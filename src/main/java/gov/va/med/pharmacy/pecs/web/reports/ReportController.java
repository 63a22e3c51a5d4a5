/*
 * Serves the reports section under /reports. A GET lists the comparison report concepts from
 * TerminologyService on a Tiles page. A custom report is built from ReportService's file name and
 * data and rendered by the xlsx view, and a stored FDB update report is streamed back as a
 * spreadsheet attachment. afterPropertiesSet refuses to start the bean unless all four
 * collaborators are present, so the handlers use them without null checks.
 */
package gov.va.med.pharmacy.pecs.web.reports;

import gov.va.med.pharmacy.pecs.domain.impl.lookup.ComparisonReportConcept;
import gov.va.med.pharmacy.pecs.domain.impl.va.FdbUpdateReport;
import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;
import gov.va.med.pharmacy.pecs.service.ReportService;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.service.fdbreports.FdbUpdateReportService;
import gov.va.med.pharmacy.pecs.util.BlobHandler;

import java.sql.Blob;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller that directs users to predefined reports based on
 * url-pattern(/reports).
 * 
 */
@Controller
@RequestMapping("/reports")
public class ReportController implements InitializingBean {

    // Private members
    private static Log logger = LogFactory.getLog(ReportController.class);
    /**
     * Standard MIME type of an Office Open XML spreadsheet, sent with each streamed comparison
     * report.
     */
    private static final String CONTENT_TYPE = "application/vnd"
            + ".openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String CONTENT_DISPOSITION_KEY = "Content-Disposition";
    /**
     * Opens the stream behind a stored report's Blob.
     */
    @Resource
    private BlobHandler blobHandler;
    @Resource
    private ReportService reportService;
    @Resource
    private FdbUpdateReportService fdbUpdateReportService;
    @Resource
    private TerminologyService terminologyService;
    /**
     * Tiles page that lists the reports.
     */
    private static final String TILES_VIEW = "pecs.reports";
    /**
     * Spreadsheet view that renders the model built in downloadFile.
     */
    private static final String VIEW = "reportXlsxViewer";
    private static final String REPORT_MODEL_ATTRIBUTE = "reportModel";

    // Constants
    private static final String COMPARISON_REPORT_CONCEPTS = 
            "comparisonReportConcepts";

    /**
     * 
     * @return the comparison report model
     */
    @ModelAttribute(REPORT_MODEL_ATTRIBUTE)
    public ReportModel findReportModel() {
        // A fresh, empty model is bound for every request this controller handles.
        return new ReportModel();
    }

    private List<ComparisonReportConcept> populateComparisonReportConcepts() {
        return this.terminologyService.getComparisonReportConcepts();
    }

    /**
     * displays the reports in the reports section.
     * 
     * @return ModelAndView for concept reports
     */
    @RequestMapping(method = RequestMethod.GET)
    public ModelAndView displayReports() {
        // Concepts are read from TerminologyService on every page load rather than kept in this
        // controller.
        ModelAndView view = new ModelAndView(TILES_VIEW);
        view.addObject(COMPARISON_REPORT_CONCEPTS, 
                this.populateComparisonReportConcepts());
        return view;
    }

    /**
     * exports the named report to excel, using the findFileName and the
     * findData methods of the reportService.
     * 
     * @param String
     *            reportName the name of the report
     * @return query results view
     */
    @RequestMapping(value = "/customreport/{reportName}", 
            method = RequestMethod.GET)
    public ModelAndView downloadFile(
            @PathVariable("reportName") String reportName)
            throws CustomizationReportException {
        // The view reads the file name under excelFileNameKey and the rows under reportData;
        // ReportService may throw CustomizationReportException for either, and it propagates out
        // of the handler.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("excelFileNameKey",
                this.reportService.findFileName(reportName));
        model.put("reportData", this.reportService.findData(reportName));

        return new ModelAndView(VIEW, model);
    }

    /**
     * Allows user to download the comparison report by report id.
     * 
     * @param reportId
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/reportdisplay/{reportid}", 
            method = RequestMethod.GET)
    public void downloadComparisonReport(@PathVariable("reportid") 
            String reportId, HttpServletResponse response)
            throws Exception {

        // The id must be numeric: a path such as /reportdisplay/abc makes new Long throw
        // NumberFormatException before the service is called.
        FdbUpdateReport report = 
                this.fdbUpdateReportService.getReport(new Long(reportId));

        // With no report for the id, nothing is written and the response stays empty.
        if (report != null) {
            Blob blob = report.getContent();

            response.setContentType(CONTENT_TYPE);
            // The stored file name is quoted so the browser saves the download under that name.
            response.setHeader(CONTENT_DISPOSITION_KEY, "attachment;filename=\""
                    + report.getFilename() + "\"");
            // Copies the Blob stream to the response; FileCopyUtils closes both streams when done,
            // so nothing can be written afterwards.
            FileCopyUtils.copy(this.blobHandler.getStream(blob),
                    response.getOutputStream());
        }
    }

    public final void setFdbUpdateReportService(
            FdbUpdateReportService fdbReportService) {
        this.fdbUpdateReportService = fdbReportService;
    }

    public final void setReportService(ReportService reportService) {
        this.reportService = reportService;
    }

    public final void setTerminologyService(
            TerminologyService terminologyService) {
        this.terminologyService = terminologyService;
    }

    /**
     * Check mandatory properties.
     */
    @Override
    public final void afterPropertiesSet() throws Exception {
        // Checked in declaration order, so the exception names only the first missing
        // collaborator.
        if (this.blobHandler == null) {
            throw new Exception(
                    "BlobHandler has not been injected into ReportController.");
        }

        if (this.reportService == null) {
            throw new Exception(
                    "ReportService has not been injected into ReportController.");
        }

        if (this.fdbUpdateReportService == null) {
            throw new Exception(
                    "FdbUpdateReportService has not been injected into"
                            + " ReportController.");
        }
        if (this.terminologyService == null) {
            throw new Exception(
                    "TerminologyService has not been injected into"
                            + " ReportController.");
        }
    }
}
