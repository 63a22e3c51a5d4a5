package gov.va.med.pharmacy.pecs.web.easy;

/**
 * The dose-range check form of the search pages: the dose-range fields of the easy search.
 */
public class DoseRangeForm extends EasySearchModel {
}
