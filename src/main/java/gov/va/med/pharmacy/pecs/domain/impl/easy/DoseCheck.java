/*
 * Carries one dose to check against a drug's dose ranges: the drug, the single dose amount with
 * its unit, rate unit, type and route, how long and how often it is given, and the patient's age
 * in days, weight in kilograms and body surface area in square metres. Every field is a plain
 * property, set by a caller and read back unchanged.
 */
package gov.va.med.pharmacy.pecs.domain.impl.easy;

/**
 * A dose to check against the dose ranges of a drug, with the patient's age, weight and body
 * surface area.
 */
public class DoseCheck {

    private DrugIdentifier drugId;
    /**
     * Boxed, so it can be null when no amount was given, unlike the primitive duration, age,
     * weight and area fields, which read 0 when never set.
     */
    private Double singleDoseAmount;
    private String doseUnit;
    private String doseRateUnit;
    private String doseType;
    private String doseRoute;
    private long duration;
    private String durationRate;
    private String frequency;
    /**
     * Kept in days, the same unit as the ageLowInDays and ageHighInDays bounds of a DosingInfo
     * range.
     */
    private long ageInDays;
    /**
     * Weight in kilograms and body surface area in square metres are primitive doubles, so both
     * read 0.0 if never set rather than null.
     */
    private double weightInKg;
    private double bsaInSqM;

    public DrugIdentifier getDrugId() {
        return drugId;
    }

    public void setDrugId(DrugIdentifier drugId) {
        this.drugId = drugId;
    }

    public Double getSingleDoseAmount() {
        return singleDoseAmount;
    }

    public void setSingleDoseAmount(Double singleDoseAmount) {
        this.singleDoseAmount = singleDoseAmount;
    }

    /** The dose unit code, e.g. MG. */
    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getDoseRateUnit() {
        return doseRateUnit;
    }

    public void setDoseRateUnit(String doseRateUnit) {
        this.doseRateUnit = doseRateUnit;
    }

    /** The dose type code, e.g. 01 for maintenance. */
    public String getDoseType() {
        return doseType;
    }

    public void setDoseType(String doseType) {
        this.doseType = doseType;
    }

    /** The dose route code, e.g. 1 for oral. */
    public String getDoseRoute() {
        return doseRoute;
    }

    public void setDoseRoute(String doseRoute) {
        this.doseRoute = doseRoute;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationRate() {
        return durationRate;
    }

    public void setDurationRate(String durationRate) {
        this.durationRate = durationRate;
    }

    /** Doses a day, as entered. */
    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public long getAgeInDays() {
        return ageInDays;
    }

    public void setAgeInDays(long ageInDays) {
        this.ageInDays = ageInDays;
    }

    public double getWeightInKg() {
        return weightInKg;
    }

    public void setWeightInKg(double weightInKg) {
        this.weightInKg = weightInKg;
    }

    public double getBsaInSqM() {
        return bsaInSqM;
    }

    public void setBsaInSqM(double bsaInSqM) {
        this.bsaInSqM = bsaInSqM;
    }
}
