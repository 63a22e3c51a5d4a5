package gov.va.med.pharmacy.pecs.exception;

/**
 * Raised when a custom update cannot be sent to the FTP server.
 */
public class FTPException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the message, so a handler can read the server without parsing text.
     */
    private final String server;

    public FTPException(String server, String message, Throwable cause) {
        super(message, cause);
        this.server = server;
    }

    /** The server the sending failed on, as host:port. */
    public String getServer() {
        return server;
    }
}
