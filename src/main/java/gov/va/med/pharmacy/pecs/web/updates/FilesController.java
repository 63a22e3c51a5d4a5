/*
 * Serves a stored custom update file as a zip download for GET requests to /download. The request
 * must carry a fileType and a numeric id. Only the fileType ctVersion looks up the file through
 * the injected CustomUpdateService and streams its bytes with attachment headers. When the lookup
 * yields no file, the updates view is returned with an error message instead. afterPropertiesSet
 * checks at startup that the service has been injected.
 */
package gov.va.med.pharmacy.pecs.web.updates;

import gov.va.med.pharmacy.pecs.customupdate.CustomUpdateFileVa;
import gov.va.med.pharmacy.pecs.service.CustomUpdateService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

@Controller
@RequestMapping("/download")
public class FilesController extends MultiActionController  implements InitializingBean {

    private final Log logger = LogFactory.getLog(FilesController.class);

    @Resource
    private CustomUpdateService updateFileService;

    public static final String FILE_TYPE = "fileType";
    public static final String IDENTIFIER = "id";

    private final String CONTENT_TYPE = "application/zip";
    private final String CONTENT_DISPOSITION_KEY =  "Content-Disposition";


    /**
     * Spring's getRequired parameter calls throw a binding exception when fileType or id is
     * absent, and id must parse as a long. A null return means the response was written directly;
     * for any fileType other than ctVersion nothing is written.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ModelAndView download(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        String fileType = ServletRequestUtils.getRequiredStringParameter(request, FILE_TYPE);
        long identifier = ServletRequestUtils.getRequiredLongParameter(request, IDENTIFIER);

        if(fileType != null &&  fileType.equals("ctVersion")){

            try{
                // A null result from findUpdateFile surfaces as a NullPointerException on the next
                // line, which the catch below turns into the error page.
                CustomUpdateFileVa file = updateFileService.findUpdateFile(identifier);
                copyByteArrayToResponse(response, file.getZipFileName(), file.getZipFileContent());

            } catch (NullPointerException ex){
                logger.error("The Custom Update File with id: " + identifier + "you are trying to download does not exist", ex );
                String message = "The Custom Update File you are trying to download does not " +
                        "exist please select another file.";
                ModelAndView page =  new ModelAndView("updates");
                page.addObject("errorMessage", message);
                return page;
            }
        }

        return null;
    }

    private void copyByteArrayToResponse(HttpServletResponse response, String fileName, byte[] bytes)
            throws IOException {
        response.setContentType(CONTENT_TYPE);
        // The length comes from the byte array, so the client knows the full size before the bytes
        // are copied to the output stream.
        response.setContentLength(bytes.length);
        response.setHeader(CONTENT_DISPOSITION_KEY, "attachment;filename=\"" + fileName + "\"");
        FileCopyUtils.copy(bytes, response.getOutputStream());
    }


    /**
     * Spring calls this after injection; throwing here stops the bean from being created when the
     * service is missing.
     */
    public void afterPropertiesSet() throws Exception {
        if (updateFileService == null) {
            throw new Exception(
                    "The property UpdateFileService in FilesController has not been set.");
        }
    }

}
