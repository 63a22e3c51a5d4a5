package gov.va.med.pharmacy.pecs.web.lookup.drugpair;

import org.hibernate.validator.constraints.ScriptAssert;

/**
 * Lookup criteria; the script assert requires at least one of the criteria to be filled in.
 */
@ScriptAssert(lang="javascript", script=""
        + "!("
        + "(_this.drugA == null || _this.drugA.isEmpty()) && "
        + "(_this.drugB == null || _this.drugB.isEmpty()) && "
        + "(_this.interaction == null || _this.interaction.isEmpty()) && "
        + "(_this.severityLevel == null || _this.severityLevel.isEmpty())"
        + ")")
public class DrugPairLookupCriteria
{
	/**
	 * Whitespace-only values count as filled in, because the script checks only null and isEmpty.
	 * The property names used in the script must match these fields' getters, or the validation no
	 * longer sees them.
	 */
	private String drugA;

	private String drugB;

	private String interaction;

	private String severityLevel;

	/**
	 * @return the drugA
	 */
	public String getDrugA()
	{
		return drugA;
	}

	/**
	 * @param drugA
	 *            the drugA to set
	 */
	public void setDrugA(String drugA)
	{
		this.drugA = drugA;
	}

	/**
	 * @return the drugB
	 */
	public String getDrugB()
	{
		return drugB;
	}

	/**
	 * @param drugB
	 *            the drugB to set
	 */
	public void setDrugB(String drugB)
	{
		this.drugB = drugB;
	}

	/**
	 * @return the interaction
	 */
	public String getInteraction()
	{
		return interaction;
	}

	/**
	 * @param interaction
	 *            the interaction to set
	 */
	public void setInteraction(String interaction)
	{
		this.interaction = interaction;
	}

	/**
	 * @return the severityLevel
	 */
	public String getSeverityLevel()
	{
		return severityLevel;
	}

	/**
	 * @param severityLevel
	 *            the severityLevel to set
	 */
	public void setSeverityLevel(String severityLevel)
	{
		this.severityLevel = severityLevel;
	}
}
