package gov.va.med.pharmacy.pecs.domain;

import java.util.Date;

/**
 * A comment a user leaves on an FDB record. Each concept's subclass adds the columns that key the
 * record in that concept's comment table; the properties match the table's columns.
 */
public abstract class UserComment {

    /**
     * This class holds no key of its own. Each subclass adds the fdbId that ties a comment to its
     * record in that concept's table.
     */
    private String comment;
    private String userName;
    private Date commentDate;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }
}
