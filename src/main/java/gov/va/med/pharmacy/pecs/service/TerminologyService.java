package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.lookup.ComparisonReportConcept;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.EasySearchSelectType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.Lookup;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;

import java.util.List;

/**
 * The terminology lists that coded fields take their values from.
 */
public interface TerminologyService {

    /**
     * The severity levels that severity-level fields take their values from.
     */
    List<SeverityLevel> getSeverityLevels();

    /**
     * Each of the following lists holds the values that one coded field may take.
     */
    List<Lookup> getClinicalEffects();

    List<Lookup> getEvaluationOfDrugInteractions();

    List<Lookup> getDrugInteractionFactOnsets();

    List<Lookup> getDrugInteractionFactSeverities();

    List<Lookup> getDrugInteractionFactDocumentation();

    List<Lookup> getMicromedexSeverities();

    List<Lookup> getMicromedexOnsets();

    List<Lookup> getMicromedexSubstantiations();

    List<Lookup> getMedlineHits();

    List<Lookup> getPackageInserts();

    List<Lookup> getPBMCriteria();

    List<Lookup> getInteractionSources();

    List<Lookup> getInteractionTypes();

    List<Lookup> getDrugInteractionFacts();

    List<Lookup> getAIDSGuidelines();

    List<Lookup> getLevelOfEvidence();

    /** The entry of the list of the given lookup class with the given code, or null. */
    Lookup getByCode(Class<?> lookupType, String code);

    /** Each stored FDB-update comparison report with the concept it compares. */
    List<ComparisonReportConcept> getComparisonReportConcepts();

    /** The duplicate allowances a duplicate-therapy class may be given. */
    List<Lookup> getDuplicateAllowances();

    /**
     * The dose units; getDoseUnitTypeByCode finds a single one by its code.
     */
    List<DoseUnitType> getDoseUnitTypeData();

    List<DoseRoute> getDoseRoutes();

    List<DoseType> getDoseTypes();

    List<Lookup> getHalfLifeUnits();

    /** The kinds of easy search. */
    List<EasySearchSelectType> getEasySearchSelectTypes();

    /** The dose unit of the code, or null. */
    DoseUnitType getDoseUnitTypeByCode(String code);
}
