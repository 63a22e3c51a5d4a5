package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.service.DeletedRoutedGenericService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Gives each current VA drug pair that names a deleted routed generic a new current version in
 * status Deleted, taken by the user.
 */
@Service
@Transactional
public class DeletedRoutedGenericServiceImpl implements DeletedRoutedGenericService {

    private static final String COLUMNS = "MASTER_RECORD_ID, INTERACTIONID, DDIMINTERACTIONID,"
        + " RTGENID1, RTGENID1_DESC, RTGENID2, RTGENID2_DESC, SEVERITYLEVELCODE, REFERENCE_TEXT,"
        + " ASSIGNED_TO, REQUESTOR";

    @Resource
    private JdbcTemplate jdbcTemplate;

    public void process(UserProfile user) {
        String deletedGenerics = "(SELECT ROUTED_GENERIC_ID FROM FDB_GENERIC_ROUTEDDRUG"
            + " WHERE DELETED = TRUE)";
        for (Long id : jdbcTemplate.queryForList("SELECT DRUG_PAIR_VA_ID FROM"
                + " PECS_DRUG_PAIR_VERSION_VA WHERE IS_CURRENT = TRUE AND ACTION_STATUS <> ?"
                + " AND (RTGENID1 IN " + deletedGenerics + " OR RTGENID2 IN " + deletedGenerics + ")",
                Long.class, ActionStatus.DELETED.getName())) {
            jdbcTemplate.update("UPDATE PECS_DRUG_PAIR_VERSION_VA SET IS_CURRENT = FALSE"
                + " WHERE DRUG_PAIR_VA_ID = ?", id);
            jdbcTemplate.update("INSERT INTO PECS_DRUG_PAIR_VERSION_VA (" + COLUMNS
                + ", IS_CURRENT, ACTION_STATUS, ACTION_BY, ACTION_DATE, CURRENT_ACTION_REASON)"
                + " SELECT " + COLUMNS + ", TRUE, ?, ?, ?, ? FROM PECS_DRUG_PAIR_VERSION_VA"
                + " WHERE DRUG_PAIR_VA_ID = ?", ActionStatus.DELETED.getName(),
                user.getUsername(), new Date(), "A routed generic of the pair was deleted.", id);
        }
    }
}
