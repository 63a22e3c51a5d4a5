package gov.va.med.pharmacy.pecs.service.fdbreports;

import gov.va.med.pharmacy.pecs.domain.impl.va.FdbUpdateReport;

/**
 * The stored FDB-update comparison reports.
 */
public interface FdbUpdateReportService {

    /** The report of the given id, or null. */
    FdbUpdateReport getReport(Long reportId);
}
