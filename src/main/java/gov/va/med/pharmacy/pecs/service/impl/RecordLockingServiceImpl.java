package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.service.RecordLockingService;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Edit locks, kept as rows of PECS_RECORD_LOCK.
 */
@Service
public class RecordLockingServiceImpl implements RecordLockingService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public void deleteAllLocksForUser(String username) {
        jdbcTemplate.update("DELETE FROM PECS_RECORD_LOCK WHERE USERNAME = ?", username);
    }
}
