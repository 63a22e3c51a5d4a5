package gov.va.med.pharmacy.pecs.service.easy;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DoseCheck;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugIdentifier;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.dto.DrugPairDTO;

import java.util.Collection;
import java.util.List;

/**
 * The easy search: finds drugs and checks them for interactions, duplicate therapy and dose
 * ranges, on the FDB data with the approved current VA customizations applied.
 */
public interface EasySearchService {

    /** One drug; throws when there is no such drug. */
    PecsDrugInfo getDrug(DrugIdentifier drugId);

    /** The drugs whose name holds the text, in any letter case. */
    Collection<PecsDrugInfo> searchDrugs(String criteria);

    /** The units the drug's dose ranges take a dose in. */
    List<DoseUnitType> getDoseUnits(DrugIdentifier drugId);

    /** The routes the drug has dose ranges for. */
    List<DoseRoute> getDoseRoutes(DrugIdentifier drugId);

    /** The dose types the drug has dose ranges for. */
    List<DoseType> getDoseTypes(DrugIdentifier drugId);

    /** The interactions between any two of the drugs. */
    DrugCheckResult<DrugDrugInteractionInfo> checkDrugDrugInteraction(Collection<DrugIdentifier> drugs);

    /** The duplicate-therapy classes holding more of the drugs than they allow. */
    DrugCheckResult<DuplicateTherapyInfo> checkDuplicateTherapy(Collection<DrugIdentifier> drugs);

    /** The dose ranges for the drug, route, dose type and age, each checked against the dose. */
    DrugCheckResult<DosingInfo> checkDosing(DoseCheck doseCheck);

    /** The severity level codes VistA shows. */
    List<String> getVistaSeverityLevels();

    /**
     * The interactions of the drug as drug pairs, the drug first; only the VistA severity
     * levels unless the severity level is Display_Severity_Levels_all.
     */
    List<DrugPairDTO> generateReports(DrugIdentifier drugId, String severityLevel);
}
