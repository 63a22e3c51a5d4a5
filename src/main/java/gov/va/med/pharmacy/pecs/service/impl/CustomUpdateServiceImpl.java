package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.customupdate.CtVersionVa;
import gov.va.med.pharmacy.pecs.customupdate.FdbVersion;
import gov.va.med.pharmacy.pecs.service.CustomUpdateService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CustomUpdateServiceImpl implements CustomUpdateService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public FdbVersion getFdbVersion() {
        List<FdbVersion> versions = jdbcTemplate.query(
            "SELECT ISSUEDATE, DBVERSION FROM FDB_VERSION ORDER BY ISSUEDATE DESC",
            new BeanPropertyRowMapper<FdbVersion>(FdbVersion.class));
        return versions.isEmpty() ? null : versions.get(0);
    }

    public List<CtVersionVa> findAllCtVersionVas() {
        return jdbcTemplate.query(
            "SELECT CT_VERSION_VA_ID, CT_ISSUEDATE FROM CT_VERSION_VA ORDER BY CT_ISSUEDATE DESC",
            new BeanPropertyRowMapper<CtVersionVa>(CtVersionVa.class));
    }
}
