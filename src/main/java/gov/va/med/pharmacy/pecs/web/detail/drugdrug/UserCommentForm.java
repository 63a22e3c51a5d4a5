/*
 * Form bean carrying comment text, an id held as Object and a concept name, with accessors and a
 * toString that prints each value through its getter.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

public final class UserCommentForm {

	private String comment;
	private Object fdbId;
	private String concept;
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Object getFdbId() {
		return fdbId;
	}
	public void setFdbId(Object fdbId) {
		this.fdbId = fdbId;
	}
	public String getConcept() {
		return concept;
	}
	public void setConcept(String concept) {
		this.concept = concept;
	}

	@Override
	public String toString() {
		return "UserCommentForm [getComment()=" + getComment()
				+ ", getFdbId()=" + getFdbId() + ", getConcept()="
				+ getConcept() + "]";
	}
}
