package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.dto.MonographDTO;
import gov.va.med.pharmacy.pecs.service.MonographService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Professional monographs of FDB_MONOGRAPH.
 */
@Service
public class MonographServiceImpl implements MonographService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<MonographDTO> getAllActiveMonographs() {
        return jdbcTemplate.query("SELECT MONOGRAPHID AS FDB_ID, TITLE FROM FDB_MONOGRAPH"
            + " ORDER BY TITLE", new BeanPropertyRowMapper<MonographDTO>(MonographDTO.class));
    }
}
