package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.customupdate.CtVersionVa;
import gov.va.med.pharmacy.pecs.customupdate.FdbVersion;

import java.util.List;

/**
 * Versions of the FDB data and the custom updates sent from it.
 */
public interface CustomUpdateService {

    /** The FDB version in use, or null when none is recorded. */
    FdbVersion getFdbVersion();

    /** Every custom update version, newest first. */
    List<CtVersionVa> findAllCtVersionVas();
}
