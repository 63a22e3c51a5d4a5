package gov.va.med.pharmacy.pecs.web.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to an action posted by a page's script: a success message, error messages, or both.
 */
public class AjaxMessageResponse {

    /**
     * Null when the action gave no success message.
     */
    private String successMessage;
    /**
     * Starts empty, so errors can be added without a null check; the setter can still replace it
     * with null.
     */
    private List<String> errorMessages = new ArrayList<String>();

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
