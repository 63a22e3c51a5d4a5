/*
 * Carries one version of the Contact Us page text as raw bytes, with the user who created it and
 * when.
 */
package gov.va.med.pharmacy.pecs.persistence.contact;

import java.util.Date;

/**
 * A version of the HTML text of the Contact Us page.
 */
public class ContactUsDTO {

    /**
     * The accessors hand out and keep the same array rather than a copy, and the bytes carry no
     * record of their character encoding.
     */
    private byte[] postData;
    private String createdBy;
    private Date createdDate;

    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
