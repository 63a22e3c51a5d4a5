/*
 * Runs the easy-search checks on dispensable generic drugs. Drug, dose-unit, route and type
 * lookups read the FDB drug and dosing tables together with the approved current VA dose ranges.
 * Interaction checks look at each pair of distinct routed generics among the chosen drugs. pairs()
 * merges FDB pairs with approved VA pairs, dropping each FDB pair a VA pair replaces and marking
 * the VA ones custom through their action date. Duplicate-therapy checks group the drugs by class
 * and report classes over their allowance. Dosing checks compare a proposed dose, daily dose and
 * frequency with each matching FDB or VA range. They use the mass conversions in MG and collect
 * text messages per range.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DoseCheck;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifier;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifierType;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.Lookup;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;
import gov.va.med.pharmacy.pecs.persistence.fdb.DrugConceptDao;
import gov.va.med.pharmacy.pecs.service.TerminologyService;
import gov.va.med.pharmacy.pecs.service.easy.EasySearchService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The easy search over the dispensable drugs of FDB_GENERIC_DISPENSABLE. Interactions come from
 * the drug pairs of the drugs' routed generics, duplicate therapy from the drugs' classes and
 * dose ranges from FDB_DOSING; an approved current VA version replaces the FDB record it was
 * made from, and is marked custom.
 */
@Service
public class EasySearchServiceImpl implements EasySearchService {

    /**
     * A severity value that turns off the severity filter in generateReports.
     */
    private static final String ALL_SEVERITIES = "Display_Severity_Levels_all";

    // The approved current VA drug pairs with their interaction and severity.
    private static final String VA_PAIRS = " FROM PECS_DRUG_PAIR_VERSION_VA P JOIN PECS_DDI_VERSION_VA D"
        + " ON D.INTERACTIONID = P.INTERACTIONID AND D.IS_CURRENT = TRUE LEFT JOIN PECS_LOOKUP S"
        + " ON S.LOOKUP_TYPE = 'SeverityLevel' AND S.CODE = P.SEVERITYLEVELCODE"
        + " WHERE P.IS_CURRENT = TRUE AND P.ACTION_STATUS = :approved";

    /**
     * The parameters are bound in the order concept id, concept type, age in days, route, type; an
     * age equal to either bound is inside the range.
     */
    private static final String DOSE_RANGES = " WHERE CONCEPTID = ? AND CONCEPTTYPE = ?"
        + " AND ? BETWEEN AGELOWINDAYS AND AGEHIGHINDAYS AND DOSEROUTEID = ? AND DOSETYPEID = ?";

    // The key of an FDB dose range as a VA version made from it keeps it in FDB_ID.
    private static final String FDB_DOSING_KEY = "F.CONCEPTID || '|' || F.CONCEPTTYPE || '|'"
        + " || F.AGELOWINDAYS || '|' || F.AGEHIGHINDAYS || '|' || F.DOSEROUTEID || '|'"
        + " || F.DOSETYPEID || '|' || F.FDBDX || '|' || F.HITTYPE";

    // Milligrams in one unit of each mass unit.
    private static final Map<String, Double> MG = new HashMap<String, Double>();
    static {
        MG.put("MCG", 0.001);
        MG.put("MG", 1.0);
        MG.put("G", 1000.0);
    }

    /**
     * Maps a dispensable drug row to a PecsDrugInfo whose value is the id as text and whose label
     * is the description.
     */
    private static final RowMapper<PecsDrugInfo> DRUG = new RowMapper<PecsDrugInfo>() {
        public PecsDrugInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
            PecsDrugInfo drug = new PecsDrugInfo();
            drug.setValue(rs.getString("GENERIC_DISPENSABLE_ID"));
            drug.setType(DrugIdentifierType.DISPENSABLE_GENERIC.name());
            drug.setUiLabel(rs.getString("DESCRIPTION"));
            return drug;
        }
    };

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private TerminologyService terminologyService;

    /**
     * Status name bound wherever only approved VA versions may count.
     */
    private final String approved = ActionStatus.APPROVED.getName();

    public PecsDrugInfo getDrug(DrugIdentifier drugId) {
        // queryForObject throws when the id has no row; a value that is not a number fails in
        // Long.valueOf first.
        return jdbcTemplate.queryForObject("SELECT * FROM FDB_GENERIC_DISPENSABLE"
            + " WHERE GENERIC_DISPENSABLE_ID = ?", DRUG, Long.valueOf(drugId.getValue()));
    }

    public Collection<PecsDrugInfo> searchDrugs(String criteria) {
        // Case-insensitive substring match, so "asp" searches for "%ASP%".
        return jdbcTemplate.query("SELECT * FROM FDB_GENERIC_DISPENSABLE WHERE UPPER(DESCRIPTION)"
            + " LIKE ? ORDER BY DESCRIPTION", DRUG, "%" + criteria.toUpperCase() + "%");
    }

    /** The drug's FDB dose ranges and approved current VA ones. */
    private List<Map<String, Object>> doseRanges(DrugIdentifier drugId) {
        Object[] args = {Long.valueOf(drugId.getValue()), DrugConceptDao.DISPENSABLE_GENERIC_TYPE};
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM FDB_DOSING"
            + " WHERE CONCEPTID = ? AND CONCEPTTYPE = ?", args);
        // FDB rows and VA rows are returned together, with no replacement, since only the unit,
        // route and type codes are read from them.
        rows.addAll(jdbcTemplate.queryForList("SELECT * FROM PECS_DOSE_RANGE_VERSION_VA WHERE"
            + " CONCEPTID = ? AND CONCEPTTYPE = ? AND IS_CURRENT = TRUE AND ACTION_STATUS = ?",
            args[0], args[1], approved));
        return rows;
    }

    /** The entries of the list whose code a column of the drug's dose ranges holds. */
    private <T extends Lookup> List<T> used(List<T> lookups, DrugIdentifier drugId, String... columns) {
        Set<String> codes = new HashSet<String>();
        for (Map<String, Object> row : doseRanges(drugId)) {
            for (String column : columns) {
                if (row.get(column) != null) {
                    // A dose per kg, per square metre or per day is entered in the plain unit.
                    codes.add(((String) row.get(column)).replaceAll("/(KG|M2|DAY).*", ""));
                }
            }
        }
        List<T> used = new ArrayList<T>();
        // The result keeps the order of the terminology list, not the order the codes were found
        // in.
        for (T lookup : lookups) {
            if (codes.contains(lookup.getCode())) {
                used.add(lookup);
            }
        }
        return used;
    }

    public List<DoseUnitType> getDoseUnits(DrugIdentifier drugId) {
        return used(terminologyService.getDoseUnitTypeData(), drugId, "DOSELOWUNITS",
            "DOSEFORMLOWUNITS", "MAXDAILYDOSEUNITS");
    }

    public List<DoseRoute> getDoseRoutes(DrugIdentifier drugId) {
        return used(terminologyService.getDoseRoutes(), drugId, "DOSEROUTEID");
    }

    public List<DoseType> getDoseTypes(DrugIdentifier drugId) {
        return used(terminologyService.getDoseTypes(), drugId, "DOSETYPEID");
    }

    /** The known drugs among the identifiers, in their order. */
    private List<Map<String, Object>> drugs(Collection<DrugIdentifier> drugIds) {
        List<Map<String, Object>> drugs = new ArrayList<Map<String, Object>>();
        for (DrugIdentifier drugId : drugIds) {
            // An unknown id adds no row; an id given twice adds its drug twice.
            drugs.addAll(jdbcTemplate.queryForList("SELECT * FROM FDB_GENERIC_DISPENSABLE"
                + " WHERE GENERIC_DISPENSABLE_ID = ?", Long.valueOf(drugId.getValue())));
        }
        return drugs;
    }

    /**
     * The interactions of routed generic a, with routed generic b only unless b is null, as drug
     * pairs with a first. A VA pair has its action date; an FDB pair has none, and an approved VA
     * pair of the same two drugs made from the FDB interaction or its reverse replaces it.
     */
    private List<DrugPairDTO> pairs(Long a, Long b) {
        // b may be null; the SQL then leaves out every :b term, so the unused value does no harm.
        MapSqlParameterSource params = new MapSqlParameterSource("a", a).addValue("b", b)
            .addValue("approved", approved);
        BeanPropertyRowMapper<DrugPairDTO> mapper = new BeanPropertyRowMapper<DrugPairDTO>(DrugPairDTO.class);
        NamedParameterJdbcTemplate named = new NamedParameterJdbcTemplate(jdbcTemplate);
        // FDB pairs of a, with a always RTGENID1. A pair is left out when an approved VA pair has
        // the same two drugs in either order and was made from this FDB interaction or its
        // reverse.
        List<DrugPairDTO> pairs = named.query("SELECT L.DDIMINTERACTIONID AS FDB_ID, L.INTERACTIONID,"
            + " L.INTERACTIONID_DESC, L.RTGENID1, L.RTGENID1_DESC, L.RTGENID2, L.RTGENID2_DESC,"
            + " L.SEVERITYLEVELCODE, L.SEVERITYLEVELCODE_DESC FROM FDB_DDIMDRUGLINK_VIEW L"
            + " WHERE L.RTGENID1 = :a" + (b == null ? "" : " AND L.RTGENID2 = :b")
            + " AND NOT EXISTS (SELECT 1" + VA_PAIRS
            + " AND L.DDIMINTERACTIONID IN (D.DDIMINTERACTIONID, D.REVERSE_DDIMINTERACTIONID)"
            + " AND L.RTGENID1 IN (P.RTGENID1, P.RTGENID2) AND L.RTGENID2 IN (P.RTGENID1, P.RTGENID2))"
            + " ORDER BY L.INTERACTIONID_DESC, L.RTGENID2_DESC", params, mapper);
        // VA pairs may store a in either column, so the query matches a in both. Only this query
        // selects ACTION_DATE, so FDB pairs keep a null date.
        for (DrugPairDTO pair : named.query("SELECT D.DDIMINTERACTIONID AS FDB_ID, P.INTERACTIONID,"
                + " D.DESCRIPTION1 AS INTERACTIONID_DESC, P.RTGENID1, P.RTGENID1_DESC, P.RTGENID2,"
                + " P.RTGENID2_DESC, P.SEVERITYLEVELCODE, S.UI_LABEL AS SEVERITYLEVELCODE_DESC,"
                + " P.ACTION_DATE" + VA_PAIRS + " AND :a IN (P.RTGENID1, P.RTGENID2)"
                + (b == null ? "" : " AND :b IN (P.RTGENID1, P.RTGENID2)")
                + " ORDER BY D.DESCRIPTION1, P.DRUG_PAIR_VA_ID", params, mapper)) {
            // Swaps the sides so a comes first: with a = 10, the stored pair (20, 10) becomes (10,
            // 20), names included.
            if (!a.equals(pair.getRtgenid1())) {
                String otherDesc = pair.getRtgenid1Desc();
                pair.setRtgenid1Desc(pair.getRtgenid2Desc());
                pair.setRtgenid2(pair.getRtgenid1());
                pair.setRtgenid2Desc(otherDesc);
                pair.setRtgenid1(a);
            }
            // VA pairs come after all FDB pairs, each group in its own sort order.
            pairs.add(pair);
        }
        return pairs;
    }

    public DrugCheckResult<DrugDrugInteractionInfo> checkDrugDrugInteraction(
            Collection<DrugIdentifier> drugIds) {
        DrugCheckResult<DrugDrugInteractionInfo> result = new DrugCheckResult<DrugDrugInteractionInfo>();
        List<Map<String, Object>> drugs = drugs(drugIds);
        // Each unordered pair of drugs is checked once, in the order the drugs were found.
        for (int i = 0; i < drugs.size(); i++) {
            for (int j = i + 1; j < drugs.size(); j++) {
                Long a = (Long) drugs.get(i).get("ROUTED_GENERIC_ID");
                Long b = (Long) drugs.get(j).get("ROUTED_GENERIC_ID");
                // A drug with no routed generic, or two drugs sharing one, gives no interaction
                // check.
                if (a == null || b == null || a.equals(b)) {
                    continue;
                }
                for (DrugPairDTO pair : pairs(a, b)) {
                    DrugDrugInteractionInfo ddi = new DrugDrugInteractionInfo();
                    ddi.setDrug1((String) drugs.get(i).get("DESCRIPTION"));
                    ddi.setDrug2((String) drugs.get(j).get("DESCRIPTION"));
                    ddi.setInteractionId(pair.getInteractionid());
                    ddi.setDescription(pair.getInteractionidDesc());
                    ddi.setSeverity(pair.getSeveritylevelcode());
                    ddi.setSeverityLabel(pair.getSeveritylevelcodeDesc());
                    // Only VA pairs carry an action date, so this marks the VA ones as custom.
                    ddi.setCustom(pair.getActionDate() != null);
                    result.getChecks().add(ddi);
                }
            }
        }
        return result;
    }

    public DrugCheckResult<DuplicateTherapyInfo> checkDuplicateTherapy(Collection<DrugIdentifier> drugIds) {
        Map<Long, DuplicateTherapyInfo> classes = new LinkedHashMap<Long, DuplicateTherapyInfo>();
        for (Map<String, Object> drug : drugs(drugIds)) {
            // The LEFT JOIN lets an approved current VA version override the text and allowance;
            // without one, the FDB values are used and CUSTOM is false.
            for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT T.DTCID,"
                    + " COALESCE(V.CUSTOMSTRING, T.DESCRIPTION) AS DESCRIPTION,"
                    + " COALESCE(V.CUSTOMDUPALLOWANCE, T.DUPALLOWANCE) AS ALLOWANCE,"
                    + " V.DTCID IS NOT NULL AS CUSTOM FROM FDB_DUPLICATETHERAPY T"
                    + " LEFT JOIN PECS_DUPL_THERAPY_VERSION_VA V ON V.DTCID = T.DTCID"
                    + " AND V.IS_CURRENT = TRUE AND V.ACTION_STATUS = ? WHERE T.DTCID = ?",
                    approved, drug.get("DTCID"))) {
                // The LinkedHashMap keeps classes in first-seen order and builds one entry per
                // class, adding each drug's name to it.
                DuplicateTherapyInfo dt = classes.get(row.get("DTCID"));
                if (dt == null) {
                    dt = new DuplicateTherapyInfo();
                    dt.setDtcid((Long) row.get("DTCID"));
                    dt.setDescription((String) row.get("DESCRIPTION"));
                    dt.setAllowance((Long) row.get("ALLOWANCE"));
                    dt.setCustom((Boolean) row.get("CUSTOM"));
                    classes.put(dt.getDtcid(), dt);
                }
                dt.getDrugs().add((String) drug.get("DESCRIPTION"));
            }
        }
        DrugCheckResult<DuplicateTherapyInfo> result = new DrugCheckResult<DuplicateTherapyInfo>();
        for (DuplicateTherapyInfo dt : classes.values()) {
            // The allowance is the number of drugs of the class taken beside the first.
            if (dt.getDrugs().size() > dt.getAllowance() + 1) {
                result.getChecks().add(dt);
            }
        }
        return result;
    }

    public DrugCheckResult<DosingInfo> checkDosing(DoseCheck doseCheck) {
        // Both queries bind the same six values: five for DOSE_RANGES, then the approved status.
        Object[] args = {Long.valueOf(doseCheck.getDrugId().getValue()),
            DrugConceptDao.DISPENSABLE_GENERIC_TYPE, doseCheck.getAgeInDays(),
            doseCheck.getDoseRoute(), doseCheck.getDoseType(), approved};
        // An FDB range is left out when an approved current VA version carries its key, so the VA
        // copy below takes its place.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT F.*, FALSE AS CUSTOM"
            + " FROM FDB_DOSING F" + DOSE_RANGES + " AND NOT EXISTS (SELECT 1 FROM"
            + " PECS_DOSE_RANGE_VERSION_VA V WHERE V.IS_CURRENT = TRUE AND V.ACTION_STATUS = ?"
            + " AND V.FDB_ID = " + FDB_DOSING_KEY + ")", args);
        rows.addAll(jdbcTemplate.queryForList("SELECT *, TRUE AS CUSTOM FROM"
            + " PECS_DOSE_RANGE_VERSION_VA" + DOSE_RANGES + " AND IS_CURRENT = TRUE"
            + " AND ACTION_STATUS = ?", args));
        String frequency = doseCheck.getFrequency();
        // A blank or missing frequency counts as once a day; other text must parse as a number.
        double perDay = frequency == null || frequency.trim().isEmpty() ? 1 : Double.parseDouble(frequency);
        DrugCheckResult<DosingInfo> result = new DrugCheckResult<DosingInfo>();
        for (Map<String, Object> row : rows) {
            DosingInfo info = new DosingInfo();
            info.setCustom((Boolean) row.get("CUSTOM"));
            info.setAgeLowInDays((Long) row.get("AGELOWINDAYS"));
            info.setAgeHighInDays((Long) row.get("AGEHIGHINDAYS"));
            info.setDoseLow((Double) row.get("DOSELOW"));
            info.setDoseHigh((Double) row.get("DOSEHIGH"));
            info.setDoseUnits((String) row.get("DOSELOWUNITS"));
            info.setFrequencyLow((Double) row.get("FREQUENCYLOW"));
            info.setFrequencyHigh((Double) row.get("FREQUENCYHIGH"));
            info.setMaxDailyDose((Double) row.get("MAXDAILYDOSE"));
            info.setMaxDailyDoseUnits((String) row.get("MAXDAILYDOSEUNITS"));
            check(info, row, doseCheck, perDay);
            result.getChecks().add(info);
        }
        return result;
    }

    /** Checks the dose, the daily dose and the frequency against the range. */
    private void check(DosingInfo info, Map<String, Object> row, DoseCheck doseCheck, double perDay) {
        String unit = doseCheck.getDoseUnit();
        double dose = doseCheck.getSingleDoseAmount();
        List<String> messages = info.getMessages();
        // When the dose unit matches the dose-form unit, the form range is used and the mass range
        // is skipped.
        if (unit.equals(row.get("DOSEFORMLOWUNITS"))) {
            compare(messages, "dose", dose, (Double) row.get("DOSEFORMLOW"),
                (Double) row.get("DOSEFORMHIGH"), unit);
        } else if (info.getDoseUnits() != null) {
            String rangeUnit = info.getDoseUnits();
            double amount = dose;
            // Per-kg-per-day ranges need the daily amount per kg: 100 MG three times a day at 20
            // kg gives 100 * 3 / 20 = 15.
            if (rangeUnit.endsWith("/KG/DAY")) {
                amount = dose * perDay / doseCheck.getWeightInKg();
            } else if (rangeUnit.endsWith("/KG")) {
                amount = dose / doseCheck.getWeightInKg();
            } else if (rangeUnit.endsWith("/M2")) {
                amount = dose / doseCheck.getBsaInSqM();
            }
            // Only the unit before the first "/" is converted, so the comparison happens in "MG"
            // for "MG/KG/DAY".
            Double converted = convert(amount, unit, rangeUnit.replaceAll("/.*", ""));
            if (converted == null) {
                messages.add("A dose in " + unit + " cannot be compared with the range in " + rangeUnit + ".");
            } else {
                compare(messages, "dose", converted, info.getDoseLow(), info.getDoseHigh(), rangeUnit);
            }
        }
        // A null maximum-daily-dose unit makes convert return null, so the daily check is skipped.
        Double daily = convert(dose * perDay, unit, info.getMaxDailyDoseUnits());
        if (daily != null && info.getMaxDailyDose() != null && daily > info.getMaxDailyDose()) {
            messages.add("The daily dose of " + number(daily) + " " + info.getMaxDailyDoseUnits()
                + " is above the maximum of " + number(info.getMaxDailyDose()) + " "
                + info.getMaxDailyDoseUnits() + ".");
        }
        // The frequency is compared as doses per day, using the same perDay value as the dose
        // checks.
        compare(messages, "frequency", perDay, info.getFrequencyLow(), info.getFrequencyHigh(), "a day");
    }

    /** The amount in the other unit, or null when the units are not both mass units or equal. */
    private Double convert(double amount, String from, String to) {
        if (from.equals(to)) {
            return amount;
        }
        // Converts through milligrams: 500 MCG to MG gives 500 * 0.001 / 1.0 = 0.5. Two different
        // units that are not both mass units give null.
        return MG.containsKey(from) && MG.containsKey(to) ? amount * MG.get(from) / MG.get(to) : null;
    }

    private void compare(List<String> messages, String what, double value, Double low, Double high,
            String unit) {
        // A missing bound is not checked; when the value is below low, the high bound is not
        // checked.
        String side = low != null && value < low ? " is below" : high != null && value > high ? " is above" : null;
        if (side != null) {
            messages.add("The " + what + " of " + number(value) + " " + unit + side + " the range "
                + number(low) + " - " + number(high) + " " + unit + ".");
        }
    }

    private static String number(Double value) {
        // At most two decimals, with no trailing zeros: 3.0 prints as "3" and 2.5 as "2.5"; a
        // missing bound prints as "?".
        return value == null ? "?" : new DecimalFormat("0.##").format(value);
    }

    public List<String> getVistaSeverityLevels() {
        return jdbcTemplate.queryForList("SELECT CODE FROM PECS_LOOKUP WHERE LOOKUP_TYPE = ?"
            + " ORDER BY SORT_ORDER", String.class, "VistaSeverityLevel");
    }

    public List<DrugPairDTO> generateReports(DrugIdentifier drugId, String severityLevel) {
        List<Map<String, Object>> drugs = drugs(Arrays.asList(drugId));
        // An unknown drug, or one with no routed generic, gives an empty report.
        Long routedGeneric = drugs.isEmpty() ? null : (Long) drugs.get(0).get("ROUTED_GENERIC_ID");
        if (routedGeneric == null) {
            return new ArrayList<DrugPairDTO>();
        }
        // A null b gives every interaction of the drug, whatever the other drug is.
        List<DrugPairDTO> pairs = pairs(routedGeneric, null);
        if (!ALL_SEVERITIES.equals(severityLevel)) {
            List<String> severities = getVistaSeverityLevels();
            for (Iterator<DrugPairDTO> it = pairs.iterator(); it.hasNext();) {
                // Keeps only pairs whose severity code appears in the VistaSeverityLevel lookup,
                // whatever severityLevel value was passed.
                if (!severities.contains(it.next().getSeveritylevelcode())) {
                    it.remove();
                }
            }
        }
        return pairs;
    }
}
