package gov.va.med.pharmacy.pecs.util;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Reads the content of stored binary columns.
 */
public class BlobHandler {

    /**
     * The stream reads from the Blob, so read it before the Blob's transaction ends.
     */
    public InputStream getStream(Blob blob) throws SQLException {
        return blob.getBinaryStream();
    }
}
