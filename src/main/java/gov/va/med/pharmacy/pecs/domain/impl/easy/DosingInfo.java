/*
 * Describes one dose range that applies to the checked dose: its age bounds in days, its dose and
 * frequency bounds with units, and its maximum daily dose with units. It also holds the messages
 * the check produced against that range and a flag for a VA customization. Objects are filled
 * through setters. The messages list starts empty and is mutable, so a caller can add to the list
 * that getMessages returns.
 */
package gov.va.med.pharmacy.pecs.domain.impl.easy;

import java.util.ArrayList;
import java.util.List;

/**
 * One dose range that applies to the dose checked, and what the check found against it.
 */
public class DosingInfo {

    private boolean custom;
    /**
     * Boxed, so either age bound can be null when not set, unlike the primitive custom flag, which
     * defaults to false.
     */
    private Long ageLowInDays;
    private Long ageHighInDays;
    private Double doseLow;
    private Double doseHigh;
    private String doseUnits;
    private Double frequencyLow;
    private Double frequencyHigh;
    private Double maxDailyDose;
    private String maxDailyDoseUnits;
    /**
     * Starts as an empty list, so getMessages on a new object returns an empty list rather than
     * null; setMessages replaces the list and also accepts null.
     */
    private List<String> messages = new ArrayList<String>();

    /** Whether the range comes from a VA customization. */
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public Long getAgeLowInDays() {
        return ageLowInDays;
    }

    public void setAgeLowInDays(Long ageLowInDays) {
        this.ageLowInDays = ageLowInDays;
    }

    public Long getAgeHighInDays() {
        return ageHighInDays;
    }

    public void setAgeHighInDays(Long ageHighInDays) {
        this.ageHighInDays = ageHighInDays;
    }

    public Double getDoseLow() {
        return doseLow;
    }

    public void setDoseLow(Double doseLow) {
        this.doseLow = doseLow;
    }

    public Double getDoseHigh() {
        return doseHigh;
    }

    public void setDoseHigh(Double doseHigh) {
        this.doseHigh = doseHigh;
    }

    public String getDoseUnits() {
        return doseUnits;
    }

    public void setDoseUnits(String doseUnits) {
        this.doseUnits = doseUnits;
    }

    public Double getFrequencyLow() {
        return frequencyLow;
    }

    public void setFrequencyLow(Double frequencyLow) {
        this.frequencyLow = frequencyLow;
    }

    public Double getFrequencyHigh() {
        return frequencyHigh;
    }

    public void setFrequencyHigh(Double frequencyHigh) {
        this.frequencyHigh = frequencyHigh;
    }

    public Double getMaxDailyDose() {
        return maxDailyDose;
    }

    public void setMaxDailyDose(Double maxDailyDose) {
        this.maxDailyDose = maxDailyDose;
    }

    public String getMaxDailyDoseUnits() {
        return maxDailyDoseUnits;
    }

    public void setMaxDailyDoseUnits(String maxDailyDoseUnits) {
        this.maxDailyDoseUnits = maxDailyDoseUnits;
    }

    /** What is out of range; empty when the dose is within this range. */
    public List<String> getMessages() {
        // Returns the stored list itself, not a copy, so adding to it changes this object's
        // messages.
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
