/*
 * Holds the fields that together identify an FDB dose range as plain settable properties: drug
 * concept id and type, age bounds in days, route, dose type, FDB diagnosis and hit type. It
 * defines no equals or hashCode, so two keys with the same values are still unequal as map keys or
 * in sets.
 */
package gov.va.med.pharmacy.pecs.domain.impl.va;

/**
 * The key of an FDB dose range: the drug concept, the age range in days, the route, the dose
 * type, the FDB diagnosis and the hit type.
 */
public class DoseRangeKey {

    /**
     * The numeric parts are primitive longs, so an unset one reads 0 and cannot be null, unlike
     * the route, dose-type and diagnosis strings.
     */
    private long conceptId;
    private long conceptType;
    private long ageLowInDays;
    private long ageHighInDays;
    private String doseRouteId;
    private String doseTypeId;
    private String fdbdx;
    private long hitType;

    public long getConceptId() {
        return conceptId;
    }

    public void setConceptId(long conceptId) {
        this.conceptId = conceptId;
    }

    public long getConceptType() {
        return conceptType;
    }

    public void setConceptType(long conceptType) {
        this.conceptType = conceptType;
    }

    public long getAgeLowInDays() {
        return ageLowInDays;
    }

    public void setAgeLowInDays(long ageLowInDays) {
        this.ageLowInDays = ageLowInDays;
    }

    public long getAgeHighInDays() {
        return ageHighInDays;
    }

    public void setAgeHighInDays(long ageHighInDays) {
        this.ageHighInDays = ageHighInDays;
    }

    public String getDoseRouteId() {
        return doseRouteId;
    }

    public void setDoseRouteId(String doseRouteId) {
        this.doseRouteId = doseRouteId;
    }

    public String getDoseTypeId() {
        return doseTypeId;
    }

    public void setDoseTypeId(String doseTypeId) {
        this.doseTypeId = doseTypeId;
    }

    public String getFdbdx() {
        return fdbdx;
    }

    public void setFdbdx(String fdbdx) {
        this.fdbdx = fdbdx;
    }

    public long getHitType() {
        return hitType;
    }

    public void setHitType(long hitType) {
        this.hitType = hitType;
    }
}
