package gov.va.med.pharmacy.pecs.web.util;

import java.util.List;

/**
 * Interface to denote support for adding and/or retrieving warning messages within an object.
 */
public interface WarningMessageSupport {

    /**
     * Appends a message to the current list of warning messages.
     * @param msg - the warning message to add
     */
    public void addWarningMessage(String msg);

    /**
     * Appends a message to the current list of warning messages replacing any arguments.
     *
     * @param msg - the warning message to add.
     * @param args - values to be inserted into the message string.
     */
    public void addWarningMessage(String msg, Object[] args);

    /**
     * Returns the list of current warning messages.
     * @return the list of warning messages.
     */
    public List<String> getWarningMessages();

    /**
     * Clear the list of warning messages.
     */
    public void clearWarningMessages();

}
