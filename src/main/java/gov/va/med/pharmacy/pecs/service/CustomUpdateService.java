package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.customupdate.CtVersionVa;
import gov.va.med.pharmacy.pecs.customupdate.CustomUpdateFileVa;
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

    /** The years that have custom update files, newest first. */
    List<String> findAllYears();

    /** The English names of the months of the year that have custom update files, in order. */
    List<String> findAllMonthsOfUpdatesByYears(String year);

    /** The files of the month (English name) of the year, without their content. */
    List<CustomUpdateFileVa> getCustomUpdateFileByMonthAndyear(String year, String month);

    /** The file, with its content, of the custom update version of the given id, or null. */
    CustomUpdateFileVa findUpdateFile(long id);

    /**
     * Zips the approved VA customizations under the location, stores them as a new custom
     * update version and sends the zip to the FTP server; an FTPException names the server.
     */
    void generateCustomUpdateFiles(String location, String username);
}
