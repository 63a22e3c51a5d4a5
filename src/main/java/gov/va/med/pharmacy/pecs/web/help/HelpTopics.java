/*
 * Holds help topic identifiers as string constants. Interface fields are implicitly public static
 * final, so any class can read them directly or implement the interface to use the short names.
 */
package gov.va.med.pharmacy.pecs.web.help;

public interface HelpTopics
{

  String ADVANCED_QUERY_CUSTOMIZATION = "1027";
  String ADVANCED_QUERY_CUSTOMIZATION_BUILD_A_QUERY = "1028";
  String APPROVER_USER_SETTINGS = "1029";
  String CONCEPTS_OVERVIEW = "1030";
  String CREATE_NEW_CUSTOM_DRUG_DRUG_PAIR = "1031";
  String CUSTOM_UPDATES = "1032";
  String CUSTOMIZATION_TAB = "1033";
  String CUSTOMIZE_CONCEPT_TYPE_SETTINGS = "1034";
  String DELETED_MONOGRAPH_CUSTOMIZATION_REPORT = "1035";
  String DOSE_RANGE = "1036";
  String DRUG_PAIR_DETAIL_BATCH = "1037";
  /**
   * Values do not follow declaration order, so a new topic's value has to be checked against the
   * whole list to avoid a repeat.
   */
  String DRUG_PAIR_DETAIL_BATCH_508 = "1059";
  String DRUG_PAIR_LOOKUP = "1038";
  String DRUG_DRUG_INTERACTION = "1039";
  String DUPLICATE_THERAPY = "1040";
  String EASY_SEARCH = "1041";
  String EASY_SEARCH_RESULTS_DOSE_RANGE = "1042";
  String EASY_SEARCH_RESULTS_DDI_DT = "1043";
  String EASY_SEARCH_DOSE_RANGE = "1044";
  String EASY_SEARCH_DRUG_DRUG_INTERACTION = "1045";
  String FDB_CUSTOM_DOSE_RANGE_REPORT = "1046";
  String FDB_CUSTOM_DRUG_DRUG_INTERACTION_REPORT = "1047";
  String FDB_CUSTOM_DUPLICATE_THERAPY_REPORT = "1048";
  String FDB_CUSTOM_PROFESSIONAL_MONOGRAPH_REPORT = "1049";
  String NULL_DRUG_PAIRS_CUSTOMIZATION_REPORT = "1050";
  String PECS_2_2_HELP = "1051";
  String PECS_HOME_PAGE = "1053";
  String PROFESSIONAL_MONOGRAPH = "1054";
  String REPORTS = "1055";
  String SETTINGS = "1056";
  String CONCEPT_CUSTOMIZATION = "1057";
  String SINGLE_DRUG_DRUG_PAIR_DETAIL = "1058";
  String CONTACT_US = "1060";
}
