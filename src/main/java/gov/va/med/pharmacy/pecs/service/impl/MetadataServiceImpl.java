package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.service.MetadataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Field metadata, kept as rows of PECS_FIELD_METADATA.
 */
@Service
public class MetadataServiceImpl implements MetadataService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<String> findConcepts() {
        return new ArrayList<String>(jdbcTemplate.queryForList(
            "SELECT DISTINCT CONCEPT FROM PECS_FIELD_METADATA ORDER BY CONCEPT", String.class));
    }
}
