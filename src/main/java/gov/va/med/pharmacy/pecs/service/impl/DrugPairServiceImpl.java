package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.service.DrugPairService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Drug pairs of VA interactions, versioned in PECS_DRUG_PAIR_VERSION_VA.
 */
@Service
public class DrugPairServiceImpl implements DrugPairService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public Map<String, Long> getDrugPairsStatusCountsByInteractionId(Long interactionId) {
        Map<String, Long> counts = new HashMap<String, Long>();
        for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT ACTION_STATUS,"
                + " COUNT(*) AS N FROM PECS_DRUG_PAIR_VERSION_VA WHERE IS_CURRENT = TRUE"
                + " AND INTERACTIONID = ? GROUP BY ACTION_STATUS", interactionId)) {
            counts.put((String) row.get("ACTION_STATUS"), ((Number) row.get("N")).longValue());
        }
        return counts;
    }
}
