package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.exception.CustomizationReportException;

import java.util.List;

/**
 * The predefined reports, by name.
 */
public interface ReportService {

    /** The spreadsheet file name of the report, without extension. */
    String findFileName(String reportName) throws CustomizationReportException;

    /** The rows of the report, the header row first. */
    List<List<Object>> findData(String reportName) throws CustomizationReportException;
}
