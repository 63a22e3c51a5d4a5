/*
 * Exercises the custom-update pages: listing stored updates by year and month, downloading a
 * stored zip, and generating a new zip that is uploaded to an in-process fake FTP server. The
 * server starts once for the class on a free port. Its port, account and folder are then published
 * as system properties and cleared again after the class. Tests read zip contents through the
 * entry helper and count version rows through versions(). The generate test stops the server
 * partway through, to check that a failed send is reported and adds no version row.
 */
package gov.va.med.pharmacy.pecs.web.updates;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;

public class CustomUpdateTest extends AbstractWebTest {

    /**
     * Property names paired by index with the values array in startFtpServer; the same list is
     * cleared afterwards, so later test classes do not inherit them.
     */
    private static final String[] SETTINGS = {"ftp.port", "ftp.user", "ftp.password", "ftp.folder"};

    private static FakeFtpServer server;

    /** An in-process FTP server; the settings point at it before the context starts. */
    @BeforeClass
    public static void startFtpServer() throws Exception {
        server = new FakeFtpServer();
        // Port 0 lets the server bind any free port; the port really in use is read back once it
        // has started.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("ct", "secret", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        // Uploads land in this directory, and the generate test reads the sent file back from it.
        files.add(new DirectoryEntry("/updates"));
        server.setFileSystem(files);
        server.start();
        // Polls until the server reports started, so the port read next is the one it is listening
        // on.
        while (!server.isStarted()) {
            Thread.sleep(10);
        }
        String[] values = {String.valueOf(server.getServerControlPort()), "ct", "secret", "/updates"};
        for (int i = 0; i < SETTINGS.length; i++) {
            System.setProperty(SETTINGS[i], values[i]);
        }
    }

    @AfterClass
    public static void stopFtpServer() {
        server.stop();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    /** The text of the zip's entry of the given name, or null. */
    private static String entry(InputStream zip, String name) throws Exception {
        ZipInputStream in = new ZipInputStream(zip);
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            if (entry.getName().equals(name)) {
                // The \A delimiter makes Scanner return everything from the current entry up to
                // the end of that entry as one token.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        }
        return null;
    }

    /**
     * Total count of version rows; a successful generate should raise it by exactly one and a
     * failed send should leave it unchanged.
     */
    private int versions() {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CT_VERSION_VA", Integer.class);
    }

    @Test
    public void listsYearsMonthsAndFilesOfCustomUpdates() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // contains checks exact order, so years must come newest first.
        mvc.perform(get("/updates").session(session)).andExpect(view().name("pecs.customupdates"))
            .andExpect(model().attribute("years", contains("2026", "2025")));
        mvc.perform(get("/updates/year/2025").session(session))
            .andExpect(model().attribute("months", contains("March", "September")));
        // The month is addressed by its name, not its number.
        mvc.perform(get("/updates/year/2026/month/November").session(session))
            .andExpect(view().name("pecs.updatefiles"))
            .andExpect(model().attribute("customFiles", hasSize(1)));
    }

    @Test
    public void downloadsStoredZipAndShowsMessageForUnknownId() throws Exception {
        MockHttpSession session = signIn("requestor1");
        // Finds the seeded version by its issue timestamp; the expected file name joins the id
        // with that timestamp written as yyyyMMddHHmmss.
        Long id = jdbcTemplate.queryForObject("SELECT CT_VERSION_VA_ID FROM CT_VERSION_VA WHERE"
            + " CT_ISSUEDATE = TIMESTAMP '2025-03-10 08:15:00'", Long.class);
        byte[] zip = mvc.perform(get("/download").param("fileType", "ctVersion")
            .param("id", id.toString()).session(session))
            .andExpect(content().contentType("application/zip"))
            .andExpect(header().string("Content-Disposition",
                "attachment;filename=\"CT_UPDATE_" + id + "_20250310081500.zip\""))
            .andReturn().getResponse().getContentAsByteArray();
        // The DDI table file inside the zip starts with a caret-separated header whose first
        // column is the id.
        assertTrue(entry(new ByteArrayInputStream(zip), "PECS_DDI_VERSION_VA.txt")
            .startsWith("DDIMINTERACTION_VA_ID^"));
        // Id 999 matches no stored version, and the answer is the updates view with an
        // errorMessage instead of a file.
        mvc.perform(get("/download").param("fileType", "ctVersion").param("id", "999")
            .session(session)).andExpect(view().name("updates"))
            .andExpect(model().attributeExists("errorMessage"));
    }

    @Test
    public void generateSendsApprovedCustomizationsAndReportsServerDown() throws Exception {
        // Three rows for the export to choose from: an approved but no longer current one, a
        // current approved one and a current new one; only the middle one may be sent.
        jdbcTemplate.update("INSERT INTO PECS_DDI_VERSION_VA (INTERACTIONID, DESCRIPTION1,"
            + " IS_CURRENT, ACTION_STATUS) VALUES (40001, 'OLD TEXT', FALSE, 'Approved'),"
            + " (40001, 'APPROVED TEXT', TRUE, 'Approved'), (40002, 'PENDING TEXT', TRUE, 'New')");
        MockHttpSession session = signIn("approver1");
        int before = versions();
        mvc.perform(post("/updates").param("buttonValue", "Generate").session(session))
            .andExpect(redirectedUrl("updates"));
        assertEquals(before + 1, versions());
        String name = jdbcTemplate.queryForObject("SELECT ZIP_FILE_NAME FROM CUSTOM_UPDATE_FILE_VA"
            + " WHERE CREATED_BY = 'APPROVER1' ORDER BY CT_VERSION_VA_ID DESC LIMIT 1", String.class);
        // Reads the uploaded zip straight from the fake server's file system; getEntry returns a
        // general entry, hence the cast.
        FileEntry sent = (FileEntry) server.getFileSystem().getEntry("/updates/" + name);
        String ddi = entry(sent.createInputStream(), "PECS_DDI_VERSION_VA.txt");
        // The caret on both sides shows the text is exported as a whole field.
        assertTrue(ddi.contains("^APPROVED TEXT^"));
        assertFalse(ddi.contains("OLD TEXT") || ddi.contains("PENDING TEXT"));
        // Rows are split on CRLF: one header plus one line per current approved row, so three such
        // rows give four lines.
        assertEquals(1 + jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PECS_DDI_VERSION_VA"
            + " WHERE IS_CURRENT = TRUE AND ACTION_STATUS = 'Approved'", Integer.class).intValue(),
            ddi.split("\r\n").length);

        // With the server stopped, the next send has to fail.
        server.stop();
        // The failure renders the page again rather than redirecting, and the message sits as a
        // global error in the binding result stored under the customUpdateModel key.
        BindingResult result = (BindingResult) mvc.perform(post("/updates").session(session))
            .andExpect(view().name("pecs.customupdates")).andReturn().getModelAndView()
            .getModel().get(BindingResult.MODEL_KEY_PREFIX + "customUpdateModel");
        assertEquals("The custom update could not be sent to the FTP server localhost:"
            + System.getProperty("ftp.port") + ".", result.getGlobalError().getDefaultMessage());
        // The count still reflects only the first generate, so the failed send kept no version
        // row.
        assertEquals(before + 1, versions());
    }
}
