package gov.va.med.pharmacy.pecs.web.util;

import java.util.List;

/**
 * Interface to denote support for adding and/or retrieving information messages within an object.
 */
public interface InformationMessageSupport {

    /**
     * Adds a message to the current list of information messages.
     * @param msg - the information message to add
     */
    public void addInformationMessage(String msg);

    /**
     * Adds a message to the current list of information messages replacing any arguments.
     *
     * @param msg - the information message to add.
     * @param args - values to be inserted into the message string.
     */
    public void addInformationMessage(String msg, Object[] args);

    /**
     * Get the list of current information messages.
     * @return the list of information messages.
     */
    public List<String> getInformationMessages();

    /**
     * Clear the list of information messages.
     */
    public void clearInformationMessages();

}
