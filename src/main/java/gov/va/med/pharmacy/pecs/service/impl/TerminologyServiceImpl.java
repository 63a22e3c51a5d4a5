/*
 * Serves code lists from PECS_LOOKUP, where the rows of one list share a LOOKUP_TYPE value. Most
 * getters go through the generic list helper, which selects CODE and UI_LABEL ordered by
 * SORT_ORDER and then CODE, and maps them onto the requested Lookup subtype. Getters with no
 * subtype map onto plain Lookup. getByCode reuses the same helper keyed by a class's simple name.
 * The comparison-report concepts are the one list joined to another table.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.lookup.ComparisonReportConcept;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.EasySearchSelectType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.Lookup;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;
import gov.va.med.pharmacy.pecs.service.TerminologyService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Terminology lists, kept in PECS_LOOKUP by list name (the lookup class's simple name).
 */
@Service
public class TerminologyServiceImpl implements TerminologyService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * A new row mapper is made on each call because the target type varies. Only CODE and UI_LABEL
     * are selected, so any other property of T keeps its default. Rows with equal SORT_ORDER fall
     * back to CODE, which keeps the order stable.
     */
    private <T extends Lookup> List<T> list(String lookupType, Class<T> type) {
        return jdbcTemplate.query("SELECT CODE, UI_LABEL FROM PECS_LOOKUP WHERE LOOKUP_TYPE = ?"
            + " ORDER BY SORT_ORDER, CODE", new BeanPropertyRowMapper<T>(type), lookupType);
    }

    /**
     * Shorthand for lists that have no dedicated Lookup subtype.
     */
    private List<Lookup> list(String lookupType) {
        return list(lookupType, Lookup.class);
    }

    /**
     * The type string equals the class's simple name, which is what getByCode looks up for this
     * class.
     */
    public List<SeverityLevel> getSeverityLevels() {
        return list("SeverityLevel", SeverityLevel.class);
    }

    public List<Lookup> getClinicalEffects() {
        return list("ClinicalEffect");
    }

    public List<Lookup> getEvaluationOfDrugInteractions() {
        return list("EvaluationOfDrugInteraction");
    }

    public List<Lookup> getDrugInteractionFactOnsets() {
        return list("DrugInteractionFactOnset");
    }

    public List<Lookup> getDrugInteractionFactSeverities() {
        return list("DrugInteractionFactSeverity");
    }

    public List<Lookup> getDrugInteractionFactDocumentation() {
        return list("DrugInteractionFactDocumentation");
    }

    public List<Lookup> getMicromedexSeverities() {
        return list("MicromedexSeverity");
    }

    public List<Lookup> getMicromedexOnsets() {
        return list("MicromedexOnset");
    }

    public List<Lookup> getMicromedexSubstantiations() {
        return list("MicromedexSubstantiation");
    }

    public List<Lookup> getMedlineHits() {
        return list("MedlineHit");
    }

    public List<Lookup> getPackageInserts() {
        return list("PackageInsert");
    }

    public List<Lookup> getPBMCriteria() {
        return list("PBMCriteria");
    }

    public List<Lookup> getInteractionSources() {
        return list("InteractionSource");
    }

    public List<Lookup> getInteractionTypes() {
        return list("InteractionType");
    }

    public List<Lookup> getDrugInteractionFacts() {
        return list("DrugInteractionFact");
    }

    public List<Lookup> getAIDSGuidelines() {
        return list("AIDSGuideline");
    }

    public List<Lookup> getLevelOfEvidence() {
        return list("LevelOfEvidence");
    }

    @SuppressWarnings("unchecked")
    public Lookup getByCode(Class<?> lookupType, String code) {
        // Loads the whole list whose LOOKUP_TYPE is the class's simple name and scans it in order.
        // For example, getByCode(DoseUnitType.class, "X") reads the 'DoseUnitType' rows and
        // returns the first one whose code is "X". The cast is unchecked, but the mapper still
        // builds objects of the class that was passed.
        for (Lookup lookup : list(lookupType.getSimpleName(), (Class<Lookup>) lookupType)) {
            if (lookup.getCode().equals(code)) {
                return lookup;
            }
        }
        // When no code matches, including a null code, the result is null.
        return null;
    }

    public List<ComparisonReportConcept> getComparisonReportConcepts() {
        // Joins each report row to the lookup row of its concept. A concept therefore appears once
        // per report, and concepts with no report are left out by the inner join. Within a
        // concept, the highest report ids come first. The REPORT_ID alias lets the mapper fill a
        // reportId property.
        return jdbcTemplate.query("SELECT L.CODE, L.UI_LABEL, R.FDB_UPDATE_REPORT_ID AS REPORT_ID,"
            + " R.FILENAME FROM FDB_UPDATE_REPORT R JOIN PECS_LOOKUP L ON L.CODE = R.CONCEPT"
            + " AND L.LOOKUP_TYPE = ? ORDER BY L.SORT_ORDER, R.FDB_UPDATE_REPORT_ID DESC",
            new BeanPropertyRowMapper<ComparisonReportConcept>(ComparisonReportConcept.class),
            "ComparisonReportConcept");
    }

    public List<Lookup> getDuplicateAllowances() {
        return list("DuplicateAllowance");
    }

    public List<DoseUnitType> getDoseUnitTypeData() {
        return list("DoseUnitType", DoseUnitType.class);
    }

    public List<DoseRoute> getDoseRoutes() {
        return list("DoseRoute", DoseRoute.class);
    }

    public List<DoseType> getDoseTypes() {
        return list("DoseType", DoseType.class);
    }

    public List<Lookup> getHalfLifeUnits() {
        return list("HalfLifeUnit");
    }

    public List<EasySearchSelectType> getEasySearchSelectTypes() {
        return list("EasySearchSelectType", EasySearchSelectType.class);
    }

    public DoseUnitType getDoseUnitTypeByCode(String code) {
        // The cast holds because getByCode mapped the rows onto DoseUnitType.class.
        return (DoseUnitType) getByCode(DoseUnitType.class, code);
    }
}
