package gov.va.med.pharmacy.pecs.domain.impl.va;

import java.sql.Blob;

/**
 * A stored spreadsheet comparing a concept's records before and after an FDB update.
 */
public class FdbUpdateReport {

    private String filename;
    /**
     * A java.sql.Blob may only be readable while the connection or transaction that loaded it is
     * still open.
     */
    private Blob content;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Blob getContent() {
        return content;
    }

    public void setContent(Blob content) {
        this.content = content;
    }
}
