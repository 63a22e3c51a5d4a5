package gov.va.med.pharmacy.pecs.web.easy;

import java.util.ArrayList;

/**
 * Holds one multiple-concept check request: which checks the user selected, the severity level for
 * drug-drug interactions, the prospective drug list and one drug.
 */
public class MultipleConceptForm
{
  // Status of form checkboxes, user selects all, DTC, or DDI.
  private boolean ddiSelected;
  private boolean dtSelected;
  private String ddiSeverityLevel;
  /**
   * The setter stores the caller's list itself, not a copy, so later changes to that list are seen
   * here.
   */
  private ArrayList<String> prospectiveDrugList;
  private String drug;

  
  public boolean isDdiSelected()
  {
    return ddiSelected;
  }

  public boolean isDtSelected()
  {
    return dtSelected;
  }

  /**
   * @param ddiSelected
   *          the ddiSelected to set
   */
  public void setDdiSelected(boolean ddiSelected)
  {
    this.ddiSelected = ddiSelected;
  }

  /**
   * @param dtSelected
   *          the dtSelected to set
   */
  public void setDtSelected(boolean dtSelected)
  {
    this.dtSelected = dtSelected;
  }

  /**
   * @return the prospectiveDrugList
   */
  public ArrayList<String> getProspectiveDrugList()
  {
    return prospectiveDrugList;
  }

  /**
   * @param prospectiveDrugList
   *          the prospectiveDrugList to set
   */
  public void setProspectiveDrugList(ArrayList<String> prospectiveDrugList)
  {
    this.prospectiveDrugList = prospectiveDrugList;
  }

  /**
   * @return the ddiSeverityLevel
   */
  public String getDdiSeverityLevel()
  {
    return ddiSeverityLevel;
  }

  /**
   * @param ddiSeverityLevel
   *          the ddiSeverityLevel to set
   */
  public void setDdiSeverityLevel(String ddiSeverityLevel)
  {
    this.ddiSeverityLevel = ddiSeverityLevel;
  }

  public String getDrug()
  {
    return drug;
  }

  public void setDrug(String drug)
  {
    this.drug = drug;
  }

  @Override
  public String toString()
  {
    // Each getter is appended directly, so a null list, severity or drug prints as "null" instead
    // of failing.
    StringBuilder builder = new StringBuilder();
    builder.append("MultipleConceptForm [isDdiSelected()=");
    builder.append(isDdiSelected()).append(", isDtSelected()=");
    builder.append(isDtSelected()).append(", getProspectiveDrugList()=");
    builder.append(getProspectiveDrugList())
        .append(", getDdiSeverityLevel()=");
    builder.append(getDdiSeverityLevel()).append(", getDrug()=");
    builder.append(getDrug()).append("]");
    return builder.toString();
  }

  
}
