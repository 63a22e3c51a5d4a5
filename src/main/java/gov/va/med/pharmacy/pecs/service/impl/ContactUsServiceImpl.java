/*
 * Reads and writes the Contact Us text through a JdbcTemplate. Each save inserts a new row, and a
 * read takes the row with the highest CONTACT_US_ID, so the text shown is the one saved last.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.persistence.contact.ContactUsDTO;
import gov.va.med.pharmacy.pecs.service.contact.ContactUsService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The Contact Us text, kept as versions in PECS_CONTACT_US; the newest is shown.
 */
@Service
public class ContactUsServiceImpl implements ContactUsService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public ContactUsDTO findContactContent() {
        List<ContactUsDTO> versions = jdbcTemplate.query("SELECT POST_DATA, CREATED_BY,"
            + " CREATED_DATE FROM PECS_CONTACT_US ORDER BY CONTACT_US_ID DESC LIMIT 1",
            new BeanPropertyRowMapper<ContactUsDTO>(ContactUsDTO.class));
        // An empty table gives an empty DTO, not null, so callers can read its fields without a
        // null check.
        return versions.isEmpty() ? new ContactUsDTO() : versions.get(0);
    }

    public void saveContactContent(ContactUsDTO contactUs) {
        jdbcTemplate.update("INSERT INTO PECS_CONTACT_US (POST_DATA, CREATED_BY, CREATED_DATE)"
            + " VALUES (?, ?, ?)", contactUs.getPostData(), contactUs.getCreatedBy(),
            contactUs.getCreatedDate());
    }
}
