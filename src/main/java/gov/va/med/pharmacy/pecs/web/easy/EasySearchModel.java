package gov.va.med.pharmacy.pecs.web.easy;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseRoute;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.DoseUnitType;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.EasySearchSelectType;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * This class stores the state of the Easy Search Tile UI.
 *
 */
@JsonIgnoreProperties({"dtCheckResult", "drCheckResult", "drugList", "drugsSearched",
	"duplicateTherapyCheckResult", "drugDrugCheckResults", "expandPM",
	"drugsDRSearched", "doseRangeCheckResults" })
public class EasySearchModel {
	// Bean validation rejects a null or empty concept selection when the model is validated.
	@NotEmpty
	private String conceptSelection;
	private List<EasySearchSelectType> conceptSelectionList;
	private boolean ddiSelected;
	private boolean dtSelected;
	private String ddiSeverityLevel;
	private String ddidtcriteria;
	private String drcriteria;
	private List<String> prospectiveDrugList;
	private List<PecsDrugInfo> drugList;
	private List<PecsDrugInfo> drugsSearched;
	private List<PecsDrugInfo> drugDRList;
	private List<PecsDrugInfo> drugsDRSearched;
	private List<String> prospectiveDRDrugList;
	private List<DoseType> drugDoseTypeList;
	private List<DoseRoute> drugDoseRouteList;
	private List<DoseUnitType> drugDoseUnitList;
	//Dose Range Tile Variables
	private String conceptDRSelection;
	// The three check results below stay out of JSON. Their alias getters are also listed in the
	// class-level ignore list so no name exposes them.
	@JsonIgnore
	private DrugCheckResult<DuplicateTherapyInfo> dtCheckResult; 
	@JsonIgnore
	private DrugCheckResult<DrugDrugInteractionInfo> drugDrugCheckResults;
	@JsonIgnore
	private DrugCheckResult<DosingInfo> drCheckResult;



	
	private String drugsChecked;
	
	
	
	private String professionalMonographResultsSet;
	private String drugDrugResultsSet;
	private boolean drSelected;
	private String drDoseRangeSelection;
	private String doseTypeSelection;
	private String doseRouteSelection;
	private String demographicWeightSelection;
	private String demographicHeightSelection;
	private String doseUnitSelection;
	private DoseUnitType doseUnitSelected;
	
	private String doseRateUnitSelection;
	private String frequency;
	private String singleDose;
	private String doseRangeSelectedDrug;
	private String doseBSA;
	private String doseWeight;
	private String doseAgeDays;
	private String doseHeight;
	// Not in either ignore list, so this result is serialized with the model.
	private DrugCheckResult<DosingInfo> drugSearchDRResultsList;
	private String drugIdentifierValue;
	private String drugIdentifierType;
	private boolean custom;
	
	
	

	/**
	 * @return the drugSearchDRResultsList
	 */
	public DrugCheckResult<DosingInfo> getDrugSearchDRResultsList() {
		return drugSearchDRResultsList;
	}
	/**
	 * @param drugSearchDRResultsList the drugSearchDRResultsList to set
	 */
	public void setDrugSearchDRResultsList(
			DrugCheckResult<DosingInfo> drugSearchDRResultsList) {
		this.drugSearchDRResultsList = drugSearchDRResultsList;
	}
	/**
	 * @return the doseBSA
	 */
	public String getDoseBSA() {
		return doseBSA;
	}
	public String getDrDoseRangeSelection(){
		return drDoseRangeSelection;
	}
	public void setDrDoseRangeSelection(String drDoseRangeSelection){
		this.drDoseRangeSelection = drDoseRangeSelection;
	}
	/**
	 * @param doseBSA the doseBSA to set
	 */
	public void setDoseBSA(String doseBSA) {
		this.doseBSA = doseBSA;
	}
	/**
	 * @return the doseWeight
	 */
	public String getDoseWeight() {
		return doseWeight;
	}
	/**
	 * @param doseWeight the doseWeight to set
	 */
	public void setDoseWeight(String doseWeight) {
		this.doseWeight = doseWeight;
	}
	/**
	 * @return the doseAgeDays
	 */
	public String getDoseAgeDays() {
		return doseAgeDays;
	}
	/**
	 * @param doseAgeDays the doseAgeDays to set
	 */
	public void setDoseAgeDays(String doseAgeDays) {
		this.doseAgeDays = doseAgeDays;
	}
	/**
	 * @return the doseHeight
	 */
	public String getDoseHeight() {
		return doseHeight;
	}
	/**
	 * @param doseHeight the doseHeight to set
	 */
	public void setDoseHeight(String doseHeight) {
		this.doseHeight = doseHeight;
	}
	/**
	 * @return the singleDose
	 */
	public String getSingleDose() {
		return singleDose;
	}
	/**
	 * @param singleDose the singleDose to set
	 */
	public void setSingleDose(String singleDose) {
		this.singleDose = singleDose;
	}
	/**
	 * @return the drugDoseTypeList
	 */
	public List<DoseType> getDrugDoseTypeList() {
		return drugDoseTypeList;
	}
	/**
	 * @param drugDoseTypeList the drugDoseTypeList to set
	 */
	public void setDrugDoseTypeList(List<DoseType> drugDoseTypeList) {
		this.drugDoseTypeList = drugDoseTypeList;
	}
	/**
	 * @return the conceptDRSelection
	 */
	public String getConceptDRSelection() {
		return conceptDRSelection;
	}
	/**
	 * @param conceptDRSelection the conceptDRSelection to set
	 */
	public void setConceptDRSelection(String conceptDRSelection) {
		this.conceptDRSelection = conceptDRSelection;
	}
	
	/**
	 * @return the drugDoseUnitList
	 */
	public List<DoseUnitType> getDrugDoseUnitList() {
		return drugDoseUnitList;
	}
	/**
	 * @param drugDoseUnitList the drugDoseUnitList to set
	 */
	public void setDrugDoseUnitList(List<DoseUnitType> drugDoseUnitList) {
		this.drugDoseUnitList = drugDoseUnitList;
	}
	/**
	 * @param drugDoseRouteList the drugDoseRouteList to set
	 */
	public void setDrugDoseRouteList(List<DoseRoute> drugDoseRouteList) {
		this.drugDoseRouteList = drugDoseRouteList;
	}
	/**
	 * @return the drugDoseRouteList
	 */
	public List<DoseRoute> getDrugDoseRouteList() {
		return drugDoseRouteList;
	}
	/**
	 * @return the label of the last drug searched, or "xxx" if there is none
	 */
	public String getDoseRangeSelectedDrug() {
		// The field is overwritten on every call, so anything stored through the setter never
		// reaches callers. A null or empty drugsSearched gives "xxx".
		doseRangeSelectedDrug = "xxx";
		if (drugsSearched != null) {
		// Only the last element's label survives the loop. For example, [A, B] gives B's label.
		for (PecsDrugInfo drug : drugsSearched)
		{
		  doseRangeSelectedDrug = drug.getUiLabel();
		}
		}
		return doseRangeSelectedDrug;
	}
	/**
	 * @param doseRangeSelectedDrug the doseRangeSelectedDrug to set
	 */
	public void setDoseRangeSelectedDrug(String doseRangeSelectedDrug) {
		this.doseRangeSelectedDrug = doseRangeSelectedDrug;
	}
	/**
	 * @return the frequency
	 */
	public String getFrequency() {
		return frequency;
	}
	/**
	 * @param frequency the frequency to set
	 */
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	/**
	 * @return the doseUnitSelection
	 */
	public String getDoseUnitSelection() {
		return doseUnitSelection;
	}
	/**
	 * @param doseUnitSelection the doseUnitSelection to set
	 */
	public void setDoseUnitSelection(String doseUnitSelection) {
		this.doseUnitSelection = doseUnitSelection;
	}
	
	/**
	 * @return the doseTypeSelection
	 */
	public String getDoseTypeSelection() {
		return doseTypeSelection;
	}
	/**
	 * @param doseTypeSelection the doseTypeSelection to set
	 */
	public void setDoseTypeSelection(String doseTypeSelection) {
		this.doseTypeSelection = doseTypeSelection;
	}
	/**
	 * @return the doseRouteSelection
	 */
	public String getDoseRouteSelection() {
		return doseRouteSelection;
	}
	/**
	 * @param doseRouteSelection the doseRouteSelection to set
	 */
	public void setDoseRouteSelection(String doseRouteSelection) {
		this.doseRouteSelection = doseRouteSelection;
	}
	/**
	 * @return the demographicWeightSelection
	 */
	public String getDemographicWeightSelection() {
		return demographicWeightSelection;
	}
	/**
	 * @param demographicWeightSelection the demographicWeightSelection to set
	 */
	public void setDemographicWeightSelection(String demographicWeightSelection) {
		this.demographicWeightSelection = demographicWeightSelection;
	}
	/**
	 * @return the demographicHeightSelection
	 */
	public String getDemographicHeightSelection() {
		return demographicHeightSelection;
	}
	/**
	 * @param demographicHeightSelection the demographicHeightSelection to set
	 */
	public void setDemographicHeightSelection(String demographicHeightSelection) {
		this.demographicHeightSelection = demographicHeightSelection;
	}
	/**
	 * @return the doseRateUnitSelection
	 */
	public String getDoseRateUnitSelection() {
		return doseRateUnitSelection;
	}
	/**
	 * @param doseRateUnitSelection the doseRateUnitSelection to set
	 */
	public void setDoseRateUnitSelection(String doseRateUnitSelection) {
		this.doseRateUnitSelection = doseRateUnitSelection;
	}
	
	/**
	 * @param doseUnitSelected the doseUnitSelected to set
	 */
	public void setDoseUnitSelected(DoseUnitType doseUnitSelected) {
		this.doseUnitSelected = doseUnitSelected;
	}
	/**
	 * @return the doseUnitSelected
	 */
	public DoseUnitType getDoseUnitSelected() {
		return doseUnitSelected;
	}
	
	/**
	 * @return the dtCheckResult
	 */
	public DrugCheckResult<DuplicateTherapyInfo> getDtCheckResult() {
		return dtCheckResult;
	}
	/**
	 * @param dtCheckResult the dtCheckResult to set
	 */
	public void setDtCheckResult(DrugCheckResult<DuplicateTherapyInfo> dtCheckResult) {
		this.dtCheckResult = dtCheckResult;
	}

	
	/**
	 * @return the drugsChecked
	 */
	public String getDrugsChecked() {
		return drugsChecked;
	}
	/**
	 * @param drugsChecked the drugsChecked to set
	 */
	public void setDrugsChecked(String drugsChecked) {
		this.drugsChecked = drugsChecked;
	}
	/**
	 * @return the professionalMonographResultsSet
	 */
	public String getProfessionalMonographResultsSet() {
		return professionalMonographResultsSet;
	}
	/**
	 * @param professionalMonographResultsSet the professionalMonographResultsSet to set
	 */
	public void setProfessionalMonographResultsSet(
			String professionalMonographResultsSet) {
		this.professionalMonographResultsSet = professionalMonographResultsSet;
	}
	/**
	 * @return the drugDrugResultsSet
	 */
	public String getDrugDrugResultsSet() {
		return drugDrugResultsSet;
	}
	/**
	 * @param drugDrugResultsSet the drugDrugResultsSet to set
	 */
	public void setDrugDrugResultsSet(String drugDrugResultsSet) {
		this.drugDrugResultsSet = drugDrugResultsSet;
	}
	/**
	 * @return the drSelected
	 */
	public boolean isDrSelected() {
		return drSelected;
	}
	/**
	 * @param drSelected the drSelected to set
	 */
	public void setDrSelected(boolean drSelected) {
		this.drSelected = drSelected;
	}
	// Alias of getDrCheckResult that reads the same field. It is named in the ignore list so JSON
	// does not carry the result twice.
	public DrugCheckResult<DosingInfo> getDoseRangeCheckResults() {
		return drCheckResult;
		
	}
	// Alias of getDtCheckResult over the same field, and also ignored for JSON.
	public DrugCheckResult<DuplicateTherapyInfo> getDuplicateTherapyCheckResult() {
		return dtCheckResult;
		
	}
	public DrugCheckResult<DrugDrugInteractionInfo> getDrugDrugCheckResults() {
		return drugDrugCheckResults;
		
	}

	public void setDrugDrugCheckResults(DrugCheckResult<DrugDrugInteractionInfo>drugDrugCheckResults) {
		this.drugDrugCheckResults = drugDrugCheckResults;
		
	}
	
	
	
	public String formatParser(String strInString, String strParseStart, String strParseEnd) {
		return "";
	}

	// Writes the same field as setDrCheckResult, so whichever setter runs last wins.
	public void setDoseRangeCheckResults(DrugCheckResult<DosingInfo> checkResult) {
		this.drCheckResult= checkResult;
		
	}
	// Writes the same field as setDtCheckResult, so whichever setter runs last wins.
	public void setDuplicateTherapyCheckResult(
			DrugCheckResult<DuplicateTherapyInfo> checkResult) {
		this.dtCheckResult= checkResult;
		
	}

	
	/**
	 * @return the conceptSelection
	 */
	public String getConceptSelection() {
		return conceptSelection;
	}
	/**
	 * @param conceptSelection the conceptSelection to set
	 */
	public void setConceptSelection(String conceptSelection) {
		this.conceptSelection = conceptSelection;
	}
	/**
	 * @return the conceptSelectionList
	 */
	public List<EasySearchSelectType> getConceptSelectionList() {
		return conceptSelectionList;
	}
	/**
	 * @param conceptSelectionList the conceptSelectionList to set
	 */
	public void setConceptSelectionList(
			List<EasySearchSelectType> conceptSelectionList) {
		this.conceptSelectionList = conceptSelectionList;
	}
	/**
	 * @return the ddiSelected
	 */
	public boolean isDdiSelected() {
		return ddiSelected;
	}
	/**
	 * @param ddiSelected the ddiSelected to set
	 */
	public void setDdiSelected(boolean ddiSelected) {
		this.ddiSelected = ddiSelected;
	}
	/**
	 * @return the dtSelected
	 */
	public boolean isDtSelected() {
		return dtSelected;
	}
	/**
	 * @param dtSelected the dtSelected to set
	 */
	public void setDtSelected(boolean dtSelected) {
		this.dtSelected = dtSelected;
	}
	/**
	 * @return the ddiSeverityLevel
	 */
	public String getDdiSeverityLevel() {
		return ddiSeverityLevel;
	}
	/**
	 * @param ddiSeverityLevel the ddiSeverityLevel to set
	 */
	public void setDdiSeverityLevel(String ddiSeverityLevel) {
		this.ddiSeverityLevel = ddiSeverityLevel;
	}
	/**
	 * @return the prospectiveDrugList
	 */
	public List<String> getProspectiveDrugList() {
		return prospectiveDrugList;
	}
	/**
	 * @param prospectiveDrugList the prospectiveDrugList to set
	 */
	public void setProspectiveDrugList(List<String> prospectiveDrugList) {
		this.prospectiveDrugList = prospectiveDrugList;
	}
	/**
	 * @return the drugList
	 */
	public List<PecsDrugInfo> getDrugList() {
		return drugList;
	}
	/**
	 * @param drugList the drugList to set
	 */
	public void setDrugList(List<PecsDrugInfo> drugList) {
		this.drugList = drugList;
	}
	/**
	 * @return the drugsSearched
	 */
	public List<PecsDrugInfo> getDrugsSearched() {
		return drugsSearched;
	}
	/**
	 * @param drugsSearched the drugsSearched to set
	 */
	public void setDrugsSearched(List<PecsDrugInfo> drugsSearched) {
		this.drugsSearched = drugsSearched;
	}
	
	
	 // Package-private and excluded from JSON. Both @JsonIgnore and the class-level list name it.
	 @JsonIgnore
	 int expandPM = 0;
	 
	
	public int getExpandPM() {
		return expandPM;
	}
	public void setExpandPM(int expandPM ) {
		this.expandPM = expandPM;
		
	}
	public int changeExpandPM() {
		return expandPM;
	}
	/**
	 * @return the ddidtcriteria
	 */
	public String getDdidtcriteria() {
		return ddidtcriteria;
	}
	/**
	 * @param ddidtcriteria the ddidtcriteria to set
	 */
	public void setDdidtcriteria(String ddidtcriteria) {
		this.ddidtcriteria = ddidtcriteria;
	}
	/**
	 * @return the drcriteria
	 */
	public String getDrcriteria() {
		return drcriteria;
	}
	/**
	 * @param drcriteria the drcriteria to set
	 */
	public void setDrcriteria(String drcriteria) {
		this.drcriteria = drcriteria;
	}


	/**
	 * @return the drugDRList
	 */
	public List<PecsDrugInfo> getDrugDRList() {
		return drugDRList;
	}
	/**
	 * @param drugDRList the drugDRList to set
	 */
	public void setDrugDRList(List<PecsDrugInfo> drugDRList) {
		this.drugDRList = drugDRList;
	}
	/**
	 * @return the drugsDRSearched
	 */
	public List<PecsDrugInfo> getDrugsDRSearched() {
		return drugsDRSearched;
	}
	/**
	 * @param drugsDRSearched the drugsDRSearched to set
	 */
	public void setDrugsDRSearched(List<PecsDrugInfo> drugsDRSearched) {
		this.drugsDRSearched = drugsDRSearched;
	}
	/**
	 * @return the prospectiveDRDrugList
	 */
	public List<String> getProspectiveDRDrugList() {
		return prospectiveDRDrugList;
	}
	/**
	 * @param prospectiveDRDrugList the prospectiveDRDrugList to set
	 */
	public void setProspectiveDRDrugList(List<String> prospectiveDRDrugList) {
		this.prospectiveDRDrugList = prospectiveDRDrugList;
	}
	/**
	 * @return the drCheckResult
	 */
	public DrugCheckResult<DosingInfo> getDrCheckResult() {
		return drCheckResult;
	}
	/**
	 * @param drCheckResult the drCheckResult to set
	 */
	public void setDrCheckResult(DrugCheckResult<DosingInfo> drCheckResult) {
		this.drCheckResult = drCheckResult;
	}
	
	
	public void setDrugIdentifierValue(String drugIdentifierValue) {
		this.drugIdentifierValue = drugIdentifierValue;
	}
	public String getDrugIdentifierValue() {
		return drugIdentifierValue;
	}
	public void setDrugIdentifierType(String drugIdentifierType) {
		this.drugIdentifierType = drugIdentifierType;
	}
	public String getDrugIdentifierType() {
		return drugIdentifierType;
	}
	public void setCustom(boolean custom) {
		this.custom= custom;
		
	}
	public boolean isCustom() {
		return this.custom;
	}
	
	

}
