/*
 * Sends a file as a download attachment, using the Excel or zip content type. The length and
 * Content-Disposition headers are set before the file is streamed. Also gives the path of the
 * container's temporary directory.
 */
package gov.va.med.pharmacy.pecs.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.FileCopyUtils;

public abstract class AbstractDownloadableContentController extends AbstractController {
    private static Log logger = LogFactory.getLog(AbstractDownloadableContentController.class);

    private final String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";

    private final String UPDATE_CONTENT_TYPE = "application/zip";

    private final String CONTENT_DISPOSITION_KEY = "Content-Disposition";

    /**
     * The servlet container supplies this context attribute as a File.
     */
    protected final String getTempDirPath(HttpServletRequest request) {
        return ((File) request.getSession().getServletContext()
                .getAttribute("javax.servlet.context.tempdir")).getAbsolutePath();
    }

    protected final void sendExcelFile(HttpServletResponse response, File excelFile)
            throws IOException {
        try {
            buildResponse(response, excelFile, EXCEL_CONTENT_TYPE);
        } catch (IOException ioex) {
            throw ioex;
        }
    }

    protected final void sendUpdateFile(HttpServletResponse response, File updateFile)
            throws IOException {
        try {
            buildResponse(response, updateFile, UPDATE_CONTENT_TYPE);
        } catch (IOException ioex) {
            throw ioex;
        }
    }

    private void buildResponse(HttpServletResponse response, File file, String contentType)
            throws IOException {
        try {
            response.setContentType(contentType);
            // File.length() is a long and is narrowed to int here.
            response.setContentLength(new Long(file.length()).intValue());
            response.setHeader(CONTENT_DISPOSITION_KEY, "attachment;filename=\""
                    + file.getName() + "\"");
            // FileCopyUtils.copy closes both streams when done. The headers above must already be
            // set because writing the body commits the response.
            FileCopyUtils.copy(new FileInputStream(file), response.getOutputStream());
        } catch (IOException ioe) {
            // The failure is logged here and then rethrown, so callers still receive it.
            logger.error(ioe.getMessage(), ioe);
            throw ioe;
        }
    }

}
