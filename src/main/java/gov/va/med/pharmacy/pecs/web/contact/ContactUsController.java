package gov.va.med.pharmacy.pecs.web.contact;

import gov.va.med.pharmacy.pecs.persistence.contact.ContactUsDTO;
import gov.va.med.pharmacy.pecs.service.contact.ContactUsService;
import gov.va.med.pharmacy.pecs.util.BlobHandler;
import gov.va.med.pharmacy.pecs.web.AbstractController;
import gov.va.med.pharmacy.pecs.web.detail.AjaxMessageResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Serves the contact page and its editor, and saves the edited page body. The body is kept as
 * bytes in ContactUsDTO.postData.
 */
@Controller
public final class ContactUsController extends AbstractController {
    /**
     * Read the next line with this many characters ahead (characters up to this limit
     * will be buffered in memory).
     */
    private static final int READ_AHEAD_LIMIT = 1000;

    private static final String EDIT_VIEW = "pecs.contact.edit";   
    private static final String CONTACT_VIEW = "pecs.contact";

    private @Resource ContactUsService contactUsService;
    
    private static final Logger LOGGER = Logger.getLogger(ContactUsController.class);
    private @Resource BlobHandler blobHandler;
    
    /**
     * showContactPage
     * @return ModelAndView
     */
    @RequestMapping(value = "contact", method = RequestMethod.GET)
    public ModelAndView showContactPage() {

        ModelAndView modelAndView = new ModelAndView(CONTACT_VIEW);
            
        ContactUsDTO contactUs = contactUsService.findContactContent();
        
        modelAndView.addObject(contactUs);
        
        // Starts empty so the view always gets an "html" value, even before any content has been
        // saved.
        String html = "";
        if (contactUs.getPostData() != null) {
            // Decoded with the platform default charset, the same one getBytes() uses when saving.
            // Both sides must use the same charset or non-ASCII text changes on the round trip.
            html = new String(contactUs.getPostData());
        }
        modelAndView.addObject("html", html);
        LOGGER.debug(html);
        return modelAndView;
    }
    
    /**
     * showContactEditPage
     * @return ModelAndView
     */
    @RequestMapping(value = "contact/edit", method = RequestMethod.GET)
    public ModelAndView showContactEditPage() {

        ModelAndView modelAndView = new ModelAndView(EDIT_VIEW);
            
        ContactUsDTO contactUsDTO  = contactUsService.findContactContent();
        LOGGER.debug("debugging");
        modelAndView.addObject(contactUsDTO);
        
        String html = "";
        // Same null handling as the public page: no saved body renders as an empty string.
        if (contactUsDTO.getPostData() != null) {
            html = new String(contactUsDTO.getPostData());
        }
        modelAndView.addObject("html", html);
        LOGGER.debug(html);
        return modelAndView;
    }
    
    /**
     * saveContactPage
     * @return AjaxMessageResponse
     */
    @RequestMapping(value = "contact/edit", method = RequestMethod.POST)
    @ResponseBody
    public AjaxMessageResponse saveContactPage(HttpServletRequest request) {

        AjaxMessageResponse response = new AjaxMessageResponse();
        ContactUsDTO contactUsDTO = new ContactUsDTO();
        try {
           
            // Line endings in the body are normalised by getPostData, so the stored text may
            // differ from what was sent.
            String postData = getPostData(request);
            LOGGER.debug(postData);

            
            // Encoded with the platform default charset; showContactPage decodes it with the same
            // default.
            contactUsDTO.setPostData(postData.getBytes());
            contactUsDTO.setCreatedBy(this.getUserProfile(request).getUsername());
            contactUsDTO.setCreatedDate(new Date());
            
            
            contactUsService.saveContactContent(contactUsDTO);
            response.setSuccessMessage("success");
        } catch (Exception e) {
            List<String> errorList = new ArrayList<String>();
            errorList.add("An error occured in saving.");
            response.setErrorMessages(errorList);
        }
        return response;
    }
    /**
     * Get the raw post data from the http servlet request.
     * @param request request
     * @return postData
     */
    private String getPostData(HttpServletRequest request) throws IOException {

        StringBuilder sb = new StringBuilder();
        // Obtained from the request, not opened here, so it is not closed here.
        BufferedReader br = null;
        // Stays non-null until the whole body has been read.
        String line = "";

        try {

            // If getReader itself throws IOException, line is still "", so the catch below
            // rethrows it.
            br = request.getReader();
            // Marks the current position so the reader can be reset to it afterwards.
            // Allow for a maximum of READ_AHEAD_LIMIT characters before the mark is invalidated.
            // Buffers this amount of characters in memory.
            br.mark(READ_AHEAD_LIMIT);
            // Lines are joined with '\n', so "\r\n" becomes "\n" and a final line break is
            // dropped. For example, "a\r\nb\n" is returned as "a\nb".
            line = br.readLine();
            while (line != null) {                
                sb.append(line);
                line = br.readLine();
                if (line != null) {
                    sb.append('\n');
                }
            }
            
            // This moves the current br back to the position where the earlier
            // "mark(int)" method was called.
            br.reset();
        } catch (IOException ioe) {
            LOGGER.warn("getPostData couldn't.. get the post data", ioe);
            // line is null only after the loop has read everything. So when reset fails because
            // the body ran past READ_AHEAD_LIMIT characters, the failure is only logged and the
            // full body is still returned.
            if (line != null) {
                // A body cut off partway is not saved over the page.
                throw ioe;
            }
        }
        LOGGER.debug(sb.toString());
        return sb.toString();

    }

    public ContactUsService getContactUsService() {
        return contactUsService;
    }

    public void setContactUsService(ContactUsService contactUsService) {
        this.contactUsService = contactUsService;
    }

    public BlobHandler getBlobHandler() {
        return blobHandler;
    }

    public void setBlobHandler(BlobHandler blobHandler) {
        this.blobHandler = blobHandler;
    }
    
}
