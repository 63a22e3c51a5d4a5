/*
 * Holds the output of a multiple-drug check for a view: the drugs that were searched, the
 * duplicate therapy result and the drug-drug interaction result, each typed by its detail class.
 * Two flags record which checks the user ticked. Every field is set through plain setters after
 * construction and none is given a starting object, so each reference reads null until a caller
 * sets it. The class is final and cannot be subclassed.
 */
package gov.va.med.pharmacy.pecs.web.easy;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugCheckResult;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.PecsDrugInfo;

import java.util.List;

public final class MultipleConceptResults
{
  /**
   * The drugs the checks ran against, in whatever order the caller supplies.
   */
  private List<PecsDrugInfo> drugsSearched;
  private DrugCheckResult<DuplicateTherapyInfo> duplicateTherapyCheckResult;
  private DrugCheckResult<DrugDrugInteractionInfo> drugDrugCheckResults;

  // Status of form checkboxes, user selects all, DTC, or DDI.
  private boolean ddiSelected;
  /**
   * Both flags default to false, so a result built without setting them reports that neither check
   * was selected.
   */
  private boolean dtSelected;

  /**
   * @return the duplicateTherapyCheckResult
   */
  public DrugCheckResult<DuplicateTherapyInfo> getDuplicateTherapyCheckResult()
  {
    return duplicateTherapyCheckResult;
  }

  /**
   * @param duplicateTherapyCheckResult
   *          the duplicateTherapyCheckResult to set
   */
  public void setDuplicateTherapyCheckResult(
      DrugCheckResult<DuplicateTherapyInfo> duplicateTherapyCheckResult)
  {
    this.duplicateTherapyCheckResult = duplicateTherapyCheckResult;
  }

  public List<PecsDrugInfo> getDrugsSearched()
  {
    return drugsSearched;
  }

  public void setDrugsSearched(List<PecsDrugInfo> drugsSearched)
  {
    this.drugsSearched = drugsSearched;
  }

  /**
   * @return the drugDrugCheckResults
   */
  public DrugCheckResult<DrugDrugInteractionInfo> getDrugDrugCheckResults()
  {
    return drugDrugCheckResults;
  }

  /**
   * @param drugDrugCheckResults
   *          the drugDrugCheckResults to set
   */
  public void setDrugDrugCheckResults(
      DrugCheckResult<DrugDrugInteractionInfo> drugDrugCheckResults)
  {
    this.drugDrugCheckResults = drugDrugCheckResults;
  }

  public boolean isDdiSelected()
  {
    return ddiSelected;
  }

  public boolean isDtSelected()
  {
    return dtSelected;
  }

  public void setDdiSelected(boolean ddiSelected)
  {
    this.ddiSelected = ddiSelected;
  }

  public void setDtSelected(boolean dtSelected)
  {
    this.dtSelected = dtSelected;
  }

  /**
   * The text covers the searched drugs and both check results but leaves out the two selection
   * flags.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("MultipleConceptResults [getDuplicateTherapyCheckResult()=");
    builder.append(getDuplicateTherapyCheckResult())
        .append(", getDrugsSearched()=");
    builder.append(getDrugsSearched()).append(", getDrugDrugCheckResults()=");
    builder.append(getDrugDrugCheckResults()).append("]");
    return builder.toString();
  }
}
