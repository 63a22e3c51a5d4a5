/*
 * Carries one dose range for a drug concept, either an FDB record or one version of its VA
 * customization. Most limits (dose, form, maximum single, daily and lifetime, rates) are nullable
 * Doubles, each paired with its own unit string and set independently. Frequency bounds have no
 * unit, and the two half-life bounds share one. Record identity comes from the inherited master
 * record id, while fdbCustomDosingVaId names a single VA version, and getSelect builds that
 * version's page link from it. Bean Validation digit limits apply to the concept id and the
 * creatinine clearance threshold.
 */
package gov.va.med.pharmacy.pecs.dto;

import gov.va.med.pharmacy.pecs.domain.impl.va.DoseRangeXref;
import gov.va.med.pharmacy.pecs.persistence.fdb.DrugConceptDao;
import gov.va.med.pharmacy.pecs.util.LabelValue;

import javax.validation.constraints.Digits;

/**
 * A dose range of a drug concept for an age range, route and dose type: an FDB record, or a
 * version of its VA customization. Each dose comes with its unit.
 */
public class DoseRangeDTO extends PecsDTO {

    /**
     * Defaults to 0, so for a record with no VA version getSelect gives "0" and a path ending in
     * /0 instead of "null".
     */
    private Long fdbCustomDosingVaId = 0L;
    private String fdbId;
    private DoseRangeXref conceptXref;
    /**
     * Defaults to false, so a record shows with its actions unless a caller marks it read-only.
     */
    private boolean readOnlyRecord;
    private String category;
    private String dxid;
    /**
     * When a validator checks the object, a concept id with more than ten integer digits is
     * rejected; for example, 12345678901 fails and 1234567890 passes. A null id passes this
     * constraint.
     */
    @Digits(integer = 10, fraction = 0)
    private Long conceptid;
    /**
     * Defaults to the DAO's dispensable-generic type, so a new dose range is for a dispensable
     * generic unless set otherwise; being primitive, it is never null.
     */
    private long concepttype = DrugConceptDao.DISPENSABLE_GENERIC_TYPE;
    /**
     * Boxed, so each bound may be null. DoseRangeKey holds the same bounds as primitive longs, and
     * passing a null Long to its setters throws NullPointerException on unboxing.
     */
    private Long agelowindays;
    private Long agehighindays;
    /**
     * Route, dose type and FDB diagnosis are string codes, matching the string fields of
     * DoseRangeKey.
     */
    private String doserouteid;
    private String dosetypeid;
    private String fdbdx;
    /**
     * Low and high dose each carry their own units field, so nothing here ties them to the same
     * unit.
     */
    private Double doselow;
    private String doselowunits;
    private Double dosehigh;
    private String dosehighunits;
    /**
     * The form fields below mirror the dose fields one for one, each with a separate units string.
     */
    private Double doseformlow;
    private String doseformlowunits;
    private Double doseformhigh;
    private String doseformhighunits;
    /**
     * These fields use camelCase names and singular Unit suffixes, unlike the lowercase fields
     * around them. Bean property names such as maxSingleNTEDoseUnit must be matched exactly by
     * anything that binds by property name.
     */
    private Double maxSingleNTEDose;
    private String maxSingleNTEDoseUnit;
    private Double maxSingleNTEDoseForm;
    private String maxSingleNTEDoseFormUnit;
    /**
     * This group is kept alongside the maxSingleNTEDose group as separate fields, and nothing here
     * relates one to the other or checks one against the other.
     */
    private Double maxsingledose;
    private String maxsingledoseunits;
    private Double maxsingledoseform;
    private String maxsingledoseformunits;
    private Double maxdailydose;
    private String maxdailydoseunits;
    private Double maxdailydoseform;
    private String maxdailydoseformunits;
    /**
     * The lifetime maximum has a form variant but no rate variant; among the maxima, only single
     * and daily have rate variants.
     */
    private Double maxlifetimedose;
    private String maxlifetimedoseunits;
    private Double maxlifetimedoseform;
    private String maxlifetimedoseformunits;
    /**
     * The rate fields repeat the low, high, maximum single and maximum daily bounds as rates, each
     * with its own units string.
     */
    private Double doseratelow;
    private String doseratelowunits;
    private Double doseratehigh;
    private String doseratehighunits;
    private Double doseformratelow;
    private String doseformratelowunits;
    private Double doseformratehigh;
    private String doseformratehighunits;
    private Double maxsingledoserate;
    private String maxsingledoserateunits;
    private Double maxsingledoseformrate;
    private String maxsingledoseformrateunits;
    private Double maxdailydoserate;
    private String maxdailydoserateunits;
    private Double maxdailydoseformrate;
    private String maxdailydoseformrateunits;
    /**
     * No units field goes with the frequency bounds, unlike the dose bounds above.
     */
    private Double frequencylow;
    private Double frequencyhigh;
    /**
     * When validated, this allows at most six integer digits: 999999 passes, 1000000 fails, and
     * null passes.
     */
    @Digits(integer = 6, fraction = 0)
    private Long crclthreshhold;
    private String crclthreshholdunits;
    /**
     * Both half-life bounds use the one units field eliminationhalflifeunits, unlike the dose
     * bounds, which each have their own.
     */
    private Double loweliminationhalflife;
    private Double higheliminationhalflife;
    private String eliminationhalflifeunits;

    /** The page of this version, as the lock takes it. */
    public LabelValue getSelect() {
        // Passes the version id as text and the page path ending in that id; for example, id 42
        // gives "42" and "/ct/pecs/doseRangeCustomization/VA/42". A new LabelValue is built on
        // each call.
        return new LabelValue(String.valueOf(fdbCustomDosingVaId),
            "/ct/pecs/doseRangeCustomization/VA/" + fdbCustomDosingVaId);
    }

    /** The record, the same for all its versions. */
    public String generateRecordId() {
        // Built from the inherited master record id rather than fdbCustomDosingVaId, so every
        // version of one record yields the same value, while getSelect differs per version.
        return String.valueOf(getMasterRecordId());
    }

    /** The id of this VA version; 0 for an FDB record or a new one. */
    public Long getFdbCustomDosingVaId() {
        return fdbCustomDosingVaId;
    }

    public void setFdbCustomDosingVaId(Long fdbCustomDosingVaId) {
        // Accepts null, which replaces the 0 default; getSelect then builds "null" and a path
        // ending in /null.
        this.fdbCustomDosingVaId = fdbCustomDosingVaId;
    }

    /** The key of the FDB record (see DoseRangeCheckRecordKeyHelper); for a VA record, of the FDB
     * record it was made from. */
    public String getFdbId() {
        return fdbId;
    }

    public void setFdbId(String fdbId) {
        this.fdbId = fdbId;
    }

    /** The FDB record a VA record was made from, or null. */
    public DoseRangeXref getConceptXref() {
        return conceptXref;
    }

    public void setConceptXref(DoseRangeXref conceptXref) {
        // Stores the reference passed in, so later changes to that DoseRangeXref show through this
        // object.
        this.conceptXref = conceptXref;
    }

    /** Whether the page shows the record without actions. */
    public boolean isReadOnlyRecord() {
        return readOnlyRecord;
    }

    public void setReadOnlyRecord(boolean readOnlyRecord) {
        this.readOnlyRecord = readOnlyRecord;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDxid() {
        return dxid;
    }

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    /** The drug concept id. */
    public Long getConceptid() {
        return conceptid;
    }

    public void setConceptid(Long conceptid) {
        // The @Digits limit on the field is not enforced here; it applies only when a validator
        // checks the object.
        this.conceptid = conceptid;
    }

    /** The drug concept type; VA dose ranges are for dispensable generics. */
    public long getConcepttype() {
        return concepttype;
    }

    public void setConcepttype(long concepttype) {
        // Overwrites the dispensable-generic default; the parameter is primitive, so the type
        // cannot be cleared to null.
        this.concepttype = concepttype;
    }

    public Long getAgelowindays() {
        return agelowindays;
    }

    public void setAgelowindays(Long agelowindays) {
        // Stored as given, with no check that it is non-negative or at most agehighindays.
        this.agelowindays = agelowindays;
    }

    public Long getAgehighindays() {
        return agehighindays;
    }

    public void setAgehighindays(Long agehighindays) {
        this.agehighindays = agehighindays;
    }

    public String getDoserouteid() {
        return doserouteid;
    }

    public void setDoserouteid(String doserouteid) {
        // Takes the route code as a string, with no check that it names a known route.
        this.doserouteid = doserouteid;
    }

    public String getDosetypeid() {
        return dosetypeid;
    }

    public void setDosetypeid(String dosetypeid) {
        this.dosetypeid = dosetypeid;
    }

    public String getFdbdx() {
        return fdbdx;
    }

    public void setFdbdx(String fdbdx) {
        this.fdbdx = fdbdx;
    }

    public Double getDoselow() {
        // Returns the boxed value as set, possibly null, so arithmetic on it needs a null check
        // before unboxing.
        return doselow;
    }

    public void setDoselow(Double doselow) {
        // Nothing ties doselow to dosehigh, so a low above the high is stored as given.
        this.doselow = doselow;
    }

    public String getDoselowunits() {
        return doselowunits;
    }

    public void setDoselowunits(String doselowunits) {
        this.doselowunits = doselowunits;
    }

    public Double getDosehigh() {
        return dosehigh;
    }

    public void setDosehigh(Double dosehigh) {
        this.dosehigh = dosehigh;
    }

    public String getDosehighunits() {
        return dosehighunits;
    }

    public void setDosehighunits(String dosehighunits) {
        this.dosehighunits = dosehighunits;
    }

    public Double getDoseformlow() {
        return doseformlow;
    }

    public void setDoseformlow(Double doseformlow) {
        this.doseformlow = doseformlow;
    }

    public String getDoseformlowunits() {
        return doseformlowunits;
    }

    public void setDoseformlowunits(String doseformlowunits) {
        this.doseformlowunits = doseformlowunits;
    }

    public Double getDoseformhigh() {
        return doseformhigh;
    }

    public void setDoseformhigh(Double doseformhigh) {
        this.doseformhigh = doseformhigh;
    }

    public String getDoseformhighunits() {
        return doseformhighunits;
    }

    public void setDoseformhighunits(String doseformhighunits) {
        this.doseformhighunits = doseformhighunits;
    }

    public Double getMaxSingleNTEDose() {
        return maxSingleNTEDose;
    }

    public void setMaxSingleNTEDose(Double maxSingleNTEDose) {
        this.maxSingleNTEDose = maxSingleNTEDose;
    }

    public String getMaxSingleNTEDoseUnit() {
        return maxSingleNTEDoseUnit;
    }

    public void setMaxSingleNTEDoseUnit(String maxSingleNTEDoseUnit) {
        this.maxSingleNTEDoseUnit = maxSingleNTEDoseUnit;
    }

    public Double getMaxSingleNTEDoseForm() {
        return maxSingleNTEDoseForm;
    }

    public void setMaxSingleNTEDoseForm(Double maxSingleNTEDoseForm) {
        this.maxSingleNTEDoseForm = maxSingleNTEDoseForm;
    }

    public String getMaxSingleNTEDoseFormUnit() {
        return maxSingleNTEDoseFormUnit;
    }

    public void setMaxSingleNTEDoseFormUnit(String maxSingleNTEDoseFormUnit) {
        this.maxSingleNTEDoseFormUnit = maxSingleNTEDoseFormUnit;
    }

    public Double getMaxsingledose() {
        return maxsingledose;
    }

    public void setMaxsingledose(Double maxsingledose) {
        this.maxsingledose = maxsingledose;
    }

    public String getMaxsingledoseunits() {
        return maxsingledoseunits;
    }

    public void setMaxsingledoseunits(String maxsingledoseunits) {
        this.maxsingledoseunits = maxsingledoseunits;
    }

    public Double getMaxsingledoseform() {
        return maxsingledoseform;
    }

    public void setMaxsingledoseform(Double maxsingledoseform) {
        this.maxsingledoseform = maxsingledoseform;
    }

    public String getMaxsingledoseformunits() {
        return maxsingledoseformunits;
    }

    public void setMaxsingledoseformunits(String maxsingledoseformunits) {
        this.maxsingledoseformunits = maxsingledoseformunits;
    }

    public Double getMaxdailydose() {
        return maxdailydose;
    }

    public void setMaxdailydose(Double maxdailydose) {
        this.maxdailydose = maxdailydose;
    }

    public String getMaxdailydoseunits() {
        return maxdailydoseunits;
    }

    public void setMaxdailydoseunits(String maxdailydoseunits) {
        this.maxdailydoseunits = maxdailydoseunits;
    }

    public Double getMaxdailydoseform() {
        return maxdailydoseform;
    }

    public void setMaxdailydoseform(Double maxdailydoseform) {
        this.maxdailydoseform = maxdailydoseform;
    }

    public String getMaxdailydoseformunits() {
        return maxdailydoseformunits;
    }

    public void setMaxdailydoseformunits(String maxdailydoseformunits) {
        this.maxdailydoseformunits = maxdailydoseformunits;
    }

    public Double getMaxlifetimedose() {
        return maxlifetimedose;
    }

    public void setMaxlifetimedose(Double maxlifetimedose) {
        this.maxlifetimedose = maxlifetimedose;
    }

    public String getMaxlifetimedoseunits() {
        return maxlifetimedoseunits;
    }

    public void setMaxlifetimedoseunits(String maxlifetimedoseunits) {
        this.maxlifetimedoseunits = maxlifetimedoseunits;
    }

    public Double getMaxlifetimedoseform() {
        return maxlifetimedoseform;
    }

    public void setMaxlifetimedoseform(Double maxlifetimedoseform) {
        this.maxlifetimedoseform = maxlifetimedoseform;
    }

    public String getMaxlifetimedoseformunits() {
        return maxlifetimedoseformunits;
    }

    public void setMaxlifetimedoseformunits(String maxlifetimedoseformunits) {
        this.maxlifetimedoseformunits = maxlifetimedoseformunits;
    }

    public Double getDoseratelow() {
        return doseratelow;
    }

    public void setDoseratelow(Double doseratelow) {
        // Stored independently of doseratelowunits; setting the amount leaves the unit as it was.
        this.doseratelow = doseratelow;
    }

    public String getDoseratelowunits() {
        return doseratelowunits;
    }

    public void setDoseratelowunits(String doseratelowunits) {
        this.doseratelowunits = doseratelowunits;
    }

    public Double getDoseratehigh() {
        return doseratehigh;
    }

    public void setDoseratehigh(Double doseratehigh) {
        this.doseratehigh = doseratehigh;
    }

    public String getDoseratehighunits() {
        return doseratehighunits;
    }

    public void setDoseratehighunits(String doseratehighunits) {
        this.doseratehighunits = doseratehighunits;
    }

    public Double getDoseformratelow() {
        return doseformratelow;
    }

    public void setDoseformratelow(Double doseformratelow) {
        this.doseformratelow = doseformratelow;
    }

    public String getDoseformratelowunits() {
        return doseformratelowunits;
    }

    public void setDoseformratelowunits(String doseformratelowunits) {
        this.doseformratelowunits = doseformratelowunits;
    }

    public Double getDoseformratehigh() {
        return doseformratehigh;
    }

    public void setDoseformratehigh(Double doseformratehigh) {
        this.doseformratehigh = doseformratehigh;
    }

    public String getDoseformratehighunits() {
        return doseformratehighunits;
    }

    public void setDoseformratehighunits(String doseformratehighunits) {
        this.doseformratehighunits = doseformratehighunits;
    }

    public Double getMaxsingledoserate() {
        return maxsingledoserate;
    }

    public void setMaxsingledoserate(Double maxsingledoserate) {
        this.maxsingledoserate = maxsingledoserate;
    }

    public String getMaxsingledoserateunits() {
        return maxsingledoserateunits;
    }

    public void setMaxsingledoserateunits(String maxsingledoserateunits) {
        this.maxsingledoserateunits = maxsingledoserateunits;
    }

    public Double getMaxsingledoseformrate() {
        return maxsingledoseformrate;
    }

    public void setMaxsingledoseformrate(Double maxsingledoseformrate) {
        this.maxsingledoseformrate = maxsingledoseformrate;
    }

    public String getMaxsingledoseformrateunits() {
        return maxsingledoseformrateunits;
    }

    public void setMaxsingledoseformrateunits(String maxsingledoseformrateunits) {
        this.maxsingledoseformrateunits = maxsingledoseformrateunits;
    }

    public Double getMaxdailydoserate() {
        return maxdailydoserate;
    }

    public void setMaxdailydoserate(Double maxdailydoserate) {
        this.maxdailydoserate = maxdailydoserate;
    }

    public String getMaxdailydoserateunits() {
        return maxdailydoserateunits;
    }

    public void setMaxdailydoserateunits(String maxdailydoserateunits) {
        this.maxdailydoserateunits = maxdailydoserateunits;
    }

    public Double getMaxdailydoseformrate() {
        return maxdailydoseformrate;
    }

    public void setMaxdailydoseformrate(Double maxdailydoseformrate) {
        this.maxdailydoseformrate = maxdailydoseformrate;
    }

    public String getMaxdailydoseformrateunits() {
        return maxdailydoseformrateunits;
    }

    public void setMaxdailydoseformrateunits(String maxdailydoseformrateunits) {
        this.maxdailydoseformrateunits = maxdailydoseformrateunits;
    }

    public Double getFrequencylow() {
        return frequencylow;
    }

    public void setFrequencylow(Double frequencylow) {
        this.frequencylow = frequencylow;
    }

    public Double getFrequencyhigh() {
        return frequencyhigh;
    }

    public void setFrequencyhigh(Double frequencyhigh) {
        // Stored as given; nothing compares it with frequencylow.
        this.frequencyhigh = frequencyhigh;
    }

    /** The creatinine clearance threshold. */
    public Long getCrclthreshhold() {
        return crclthreshhold;
    }

    public void setCrclthreshhold(Long crclthreshhold) {
        this.crclthreshhold = crclthreshhold;
    }

    public String getCrclthreshholdunits() {
        return crclthreshholdunits;
    }

    public void setCrclthreshholdunits(String crclthreshholdunits) {
        this.crclthreshholdunits = crclthreshholdunits;
    }

    public Double getLoweliminationhalflife() {
        return loweliminationhalflife;
    }

    public void setLoweliminationhalflife(Double loweliminationhalflife) {
        this.loweliminationhalflife = loweliminationhalflife;
    }

    public Double getHigheliminationhalflife() {
        return higheliminationhalflife;
    }

    public void setHigheliminationhalflife(Double higheliminationhalflife) {
        this.higheliminationhalflife = higheliminationhalflife;
    }

    public String getEliminationhalflifeunits() {
        return eliminationhalflifeunits;
    }

    /**
     * Sets the unit for both half-life bounds at once, since they share this field.
     */
    public void setEliminationhalflifeunits(String eliminationhalflifeunits) {
        this.eliminationhalflifeunits = eliminationhalflifeunits;
    }
}
