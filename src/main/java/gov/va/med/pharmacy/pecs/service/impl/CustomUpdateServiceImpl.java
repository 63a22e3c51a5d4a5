/*
 * Builds, stores and lists custom update files. generateCustomUpdateFiles first inserts a
 * CT_VERSION_VA row to get a version id. It then writes a zip of the approved current rows of each
 * table that ReportServiceImpl.findVersionTables returns, stores the zip's bytes in
 * CUSTOM_UPDATE_FILE_VA under that id, and uploads the file by FTP with the injected ftp.*
 * settings. The lookup methods read those stored files back by year, month or version id, and join
 * each file to its version's issue date.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.customupdate.CtVersionVa;
import gov.va.med.pharmacy.pecs.customupdate.CustomUpdateFileVa;
import gov.va.med.pharmacy.pecs.customupdate.FdbVersion;
import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.exception.FTPException;
import gov.va.med.pharmacy.pecs.service.CustomUpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Custom updates: the approved VA customizations of every concept, zipped, stored as a new
 * custom update version and sent to the FTP server named in ftp.properties (a system property
 * of the same name wins).
 */
@Service
@PropertySource("classpath:ftp.properties")
public class CustomUpdateServiceImpl implements CustomUpdateService {

    /**
     * Shared SELECT list for the file lookups; findUpdateFile appends ZIP_FILE_CONTENT, so only
     * that method loads the zip bytes.
     */
    private static final String FILE_COLUMNS = "SELECT F.CT_VERSION_VA_ID, V.CT_ISSUEDATE,"
        + " F.ZIP_FILE_NAME, F.CREATED_BY";
    /**
     * The join limits every lookup to versions that have a stored file, so a version row without a
     * file never shows up in years, months or lists.
     */
    private static final String FILE_TABLES = " FROM CUSTOM_UPDATE_FILE_VA F JOIN CT_VERSION_VA V"
        + " ON V.CT_VERSION_VA_ID = F.CT_VERSION_VA_ID";
    /**
     * getMonths returns thirteen entries, the last one empty, so subList keeps January to December
     * at indexes 0 to 11.
     */
    private static final List<String> MONTHS =
        Arrays.asList(new DateFormatSymbols(Locale.US).getMonths()).subList(0, 12);

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${ftp.host}")
    private String host;
    @Value("${ftp.port}")
    private int port;
    @Value("${ftp.user}")
    private String user;
    @Value("${ftp.password}")
    private String password;
    @Value("${ftp.folder}")
    private String folder;

    public FdbVersion getFdbVersion() {
        List<FdbVersion> versions = jdbcTemplate.query(
            "SELECT ISSUEDATE, DBVERSION FROM FDB_VERSION ORDER BY ISSUEDATE DESC",
            new BeanPropertyRowMapper<FdbVersion>(FdbVersion.class));
        // Issue dates are sorted newest first, so the first row is the latest FDB version; null
        // when the table is empty.
        return versions.isEmpty() ? null : versions.get(0);
    }

    public List<CtVersionVa> findAllCtVersionVas() {
        return jdbcTemplate.query(
            "SELECT CT_VERSION_VA_ID, CT_ISSUEDATE FROM CT_VERSION_VA ORDER BY CT_ISSUEDATE DESC",
            new BeanPropertyRowMapper<CtVersionVa>(CtVersionVa.class));
    }

    public List<String> findAllYears() {
        // Years come back as strings, newest first, for example "2020" before "2019".
        return jdbcTemplate.queryForList("SELECT DISTINCT YEAR(V.CT_ISSUEDATE)" + FILE_TABLES
            + " ORDER BY 1 DESC", String.class);
    }

    public List<String> findAllMonthsOfUpdatesByYears(String year) {
        List<String> months = new ArrayList<String>();
        for (Integer month : jdbcTemplate.queryForList("SELECT DISTINCT MONTH(V.CT_ISSUEDATE)"
                + FILE_TABLES + " WHERE YEAR(V.CT_ISSUEDATE) = ? ORDER BY 1", Integer.class, year)) {
            // SQL months run from 1 to 12 and the list from 0, so month 3 maps to index 2,
            // "March".
            months.add(MONTHS.get(month - 1));
        }
        return months;
    }

    public List<CustomUpdateFileVa> getCustomUpdateFileByMonthAndyear(String year, String month) {
        // indexOf turns the English month name back into 1 to 12. A name not in the list gives -1
        // + 1 = 0, which matches no row, so the result is empty.
        return jdbcTemplate.query(FILE_COLUMNS + FILE_TABLES + " WHERE YEAR(V.CT_ISSUEDATE) = ?"
            + " AND MONTH(V.CT_ISSUEDATE) = ? ORDER BY V.CT_ISSUEDATE",
            new BeanPropertyRowMapper<CustomUpdateFileVa>(CustomUpdateFileVa.class), year,
            MONTHS.indexOf(month) + 1);
    }

    public CustomUpdateFileVa findUpdateFile(long id) {
        List<CustomUpdateFileVa> files = jdbcTemplate.query(FILE_COLUMNS + ", F.ZIP_FILE_CONTENT"
            + FILE_TABLES + " WHERE F.CT_VERSION_VA_ID = ?",
            new BeanPropertyRowMapper<CustomUpdateFileVa>(CustomUpdateFileVa.class), id);
        // Version ids are the table key, so there is at most one file; null when the id has none.
        return files.isEmpty() ? null : files.get(0);
    }

    /** Nothing is stored when the zip cannot be written or sent. */
    @Transactional
    public void generateCustomUpdateFiles(String location, String username) {
        // One timestamp serves as both the issue date and the file name suffix, so the two always
        // agree.
        Date now = new Date();
        // The version row goes in first because its generated id is needed for the file name and
        // for the file row's key.
        Number id = new SimpleJdbcInsert(jdbcTemplate).withTableName("CT_VERSION_VA")
            .usingColumns("CT_ISSUEDATE").usingGeneratedKeyColumns("CT_VERSION_VA_ID")
            .executeAndReturnKey(Collections.<String, Object>singletonMap("CT_ISSUEDATE", now));
        // The name has the form CT_UPDATE_<id>_<yyyyMMddHHmmss>.zip; the id keeps names distinct
        // even when two runs fall in the same second.
        File zip = new File(location, "CT_UPDATE_" + id + "_"
            + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".zip");
        try {
            // The zip must be complete on disk before its bytes are read for the insert.
            writeZip(zip);
            jdbcTemplate.update("INSERT INTO CUSTOM_UPDATE_FILE_VA (CT_VERSION_VA_ID, ZIP_FILE_NAME,"
                + " ZIP_FILE_CONTENT, CREATED_BY) VALUES (?, ?, ?, ?)", id, zip.getName(),
                Files.readAllBytes(zip.toPath()), username);
        } catch (IOException e) {
            // The wrapped exception is unchecked, so under @Transactional it rolls back the
            // version row as well; the zip file may still be left in the folder.
            throw new CustomizationServiceException("The custom update file could not be written.", e);
        }
        // The upload comes after both inserts but inside the same transaction, so an FTPException
        // from send also rolls back both rows.
        send(zip);
    }

    /** One entry per VA version table: a header line, then its approved current versions. */
    private void writeZip(File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // Each table becomes one .txt entry; a table with no approved current rows still gets
            // an entry, just an empty one.
            for (String table : ReportServiceImpl.findVersionTables(jdbcTemplate)) {
                StringBuilder text = new StringBuilder();
                // ORDER BY 1 sorts on the first column, so each run lists the rows in the same
                // order.
                for (List<Object> row : ReportServiceImpl.rows(jdbcTemplate, "SELECT * FROM "
                        + table + " WHERE IS_CURRENT = TRUE AND ACTION_STATUS = ? ORDER BY 1",
                        ActionStatus.APPROVED.getName())) {
                    for (int i = 0; i < row.size(); i++) {
                        // Columns are joined with "^" and a null becomes an empty field, so the
                        // row [5, null, "ABC"] becomes 5^^ABC.
                        text.append(i == 0 ? "" : "^").append(row.get(i) == null ? "" : row.get(i));
                    }
                    // Each row ends with CRLF, whatever the server's platform.
                    text.append("\r\n");
                }
                out.putNextEntry(new ZipEntry(table + ".txt"));
                out.write(text.toString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } finally {
            // Closing the stream writes the zip's central directory; without it the file could not
            // be read as a zip.
            out.close();
        }
    }

    private void send(File zip) {
        // Kept only for the error message and the FTPException.
        String server = host + ":" + port;
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(host, port);
            // login reports refusal by returning false, not by throwing, so the check turns it
            // into an IOException and so into the FTPException below.
            if (!ftp.login(user, password)) {
                throw new IOException("Login refused: " + ftp.getReplyString());
            }
            // Passive mode has the client open the data connection.
            ftp.enterLocalPassiveMode();
            // Binary mode sends the zip byte for byte; ASCII mode could rewrite line endings
            // inside the compressed data.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if (!ftp.changeWorkingDirectory(folder)) {
                throw new IOException("No folder " + folder + ": " + ftp.getReplyString());
            }
            InputStream in = new FileInputStream(zip);
            try {
                // storeFile also signals failure by returning false, with the server's reply kept
                // for the message.
                if (!ftp.storeFile(zip.getName(), in)) {
                    throw new IOException("Not stored: " + ftp.getReplyString());
                }
            } finally {
                // Closed in finally so the local file is released even when the upload fails.
                in.close();
            }
            ftp.logout();
        } catch (IOException e) {
            throw new FTPException(server, "The custom update could not be sent to " + server, e);
        } finally {
            try {
                // Runs whether or not connect succeeded, so the socket is always released; errors
                // here are ignored because the outcome is already settled.
                ftp.disconnect();
            } catch (IOException e) {
                // the update was sent or has failed already
            }
        }
    }
}
