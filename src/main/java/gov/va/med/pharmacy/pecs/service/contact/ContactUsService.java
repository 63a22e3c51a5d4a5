package gov.va.med.pharmacy.pecs.service.contact;

import gov.va.med.pharmacy.pecs.persistence.contact.ContactUsDTO;

/**
 * The editable HTML text of the Contact Us page.
 */
public interface ContactUsService {

    /** The latest text; an empty one when none was saved. */
    ContactUsDTO findContactContent();

    /** Stores the text as the new latest version. */
    void saveContactContent(ContactUsDTO contactUs);
}
