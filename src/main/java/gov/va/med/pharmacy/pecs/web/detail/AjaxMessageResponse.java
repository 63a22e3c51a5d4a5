package gov.va.med.pharmacy.pecs.web.detail;

import java.util.List;

/**
 * The JSON answer of an action posted from a page: a success text or error texts.
 */
public class AjaxMessageResponse {

    private String successMessage;
    private List<String> errorMessages;

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }
}
