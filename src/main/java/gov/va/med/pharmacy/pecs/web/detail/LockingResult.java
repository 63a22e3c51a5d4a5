package gov.va.med.pharmacy.pecs.web.detail;

/**
 * The answer to taking or extending an edit lock: a message (empty when the lock is held), and
 * for a version that is no longer current, the URL of the current one.
 */
public class LockingResult {

    private String message;
    /**
     * Stays true unless a caller marks the version stale; url is only meaningful when this is
     * false.
     */
    private boolean current = true;
    private String url;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
