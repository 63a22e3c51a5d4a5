-- Made-up users: REQUESTOR1 requests, APPROVER1 approves, MANAGER1 does both.
INSERT INTO PECS_USER_ROLE (USERNAME, ROLE_NAME) VALUES
    ('REQUESTOR1', 'PSS_CUSTOM_TABLES_REQUESTOR'),
    ('APPROVER1', 'PSS_CUSTOM_TABLES_APPROVER'),
    ('MANAGER1', 'PSS_CUSTOM_TABLES_REQUESTOR'),
    ('MANAGER1', 'PSS_CUSTOM_TABLES_APPROVER');

INSERT INTO CT_USERS_VA (USERNAME, USER_ENABLED) VALUES ('APPROVER1', TRUE), ('MANAGER1', TRUE);

INSERT INTO FDB_VERSION (ISSUEDATE, DBVERSION) VALUES ('20261101', '4.3.12');

INSERT INTO CT_VERSION_VA (CT_ISSUEDATE) VALUES
    (TIMESTAMP '2026-10-15 09:30:00'), (TIMESTAMP '2026-11-20 14:00:00');

-- Made-up terminology lists.
INSERT INTO PECS_LOOKUP (LOOKUP_TYPE, CODE, UI_LABEL, SORT_ORDER) VALUES
    ('SeverityLevel', '1', 'Contraindicated Drug Combination', 1),
    ('SeverityLevel', '2', 'Severe Interaction', 2),
    ('SeverityLevel', '3', 'Moderate Interaction', 3),
    ('ClinicalEffect', 'BLEED', 'Increased risk of bleeding', 1),
    ('ClinicalEffect', 'LEVEL', 'Increased drug level', 2),
    ('ClinicalEffect', 'QT', 'QT prolongation', 3),
    ('DrugInteractionFactOnset', 'RAPID', 'Rapid', 1),
    ('DrugInteractionFactOnset', 'DELAYED', 'Delayed', 2),
    ('DrugInteractionFactDocumentation', 'EST', 'Established', 1),
    ('DrugInteractionFactDocumentation', 'PROB', 'Probable', 2),
    ('InteractionSource', 'FDB', 'FDB', 1),
    ('InteractionSource', 'VA', 'VA', 2);

INSERT INTO FDB_MONOGRAPH (MONOGRAPHID, TITLE) VALUES
    (501, 'Anticoagulants / Salicylates'),
    (502, 'Statins / Macrolide Antibiotics'),
    (503, 'QT Prolonging Agents');

-- Made-up FDB interactions, each with its reverse record (32000 - id).
INSERT INTO FDB_DDIMINTERACTION (DDIMINTERACTIONID, REVERSE_DDIMINTERACTIONID, INTERACTIONID,
    DESCRIPTION1, SEVERITYLEVELCODE, CLINICALEFFECTSCODE, ONSETCODE, DOCUMENTATIONCODE,
    INTERACTIONSOURCE, MONOGRAPHID) VALUES
    (101, 31899, 101, 'WARFARIN/ASPIRIN', '2', 'BLEED', 'DELAYED', 'EST', 'FDB', '501'),
    (31899, 101, 31899, 'ASPIRIN/WARFARIN', '2', 'BLEED', 'DELAYED', 'EST', 'FDB', '501'),
    (102, 31898, 102, 'SIMVASTATIN/CLARITHROMYCIN', '1', 'LEVEL', 'RAPID', 'EST', 'FDB', '502'),
    (31898, 102, 31898, 'CLARITHROMYCIN/SIMVASTATIN', '1', 'LEVEL', 'RAPID', 'EST', 'FDB', '502'),
    (103, 31897, 103, 'AMIODARONE/LEVOFLOXACIN', '3', 'QT', 'DELAYED', 'PROB', 'FDB', '503'),
    (31897, 103, 31897, 'LEVOFLOXACIN/AMIODARONE', '3', 'QT', 'DELAYED', 'PROB', 'FDB', '503');

-- Field metadata. Drug-drug interactions in full; every concept has the workflow columns.
INSERT INTO PECS_FIELD_METADATA (CONCEPT, COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER,
    DISPLAY_LINES, REQUIRED, EDITABLE, INTERNAL, INCLUDE_IN_DETAIL_DISPLAY, VA_FIELD, FDB_FIELD,
    LOOKUP_TYPE, REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE) VALUES
    ('DRUG_DRUG_INTERACTION', 'DDIMINTERACTION_VA_ID', 'ddiminteractionVaId', 'VA Record Id', 1, 1, FALSE, FALSE, TRUE, FALSE, TRUE, FALSE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'INTERACTIONID', 'interactionid', 'Interaction Id', 3, 1, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 1, FALSE),
    ('DRUG_DRUG_INTERACTION', 'DDIMINTERACTIONID', 'fdbId', 'FDB Interaction Id', 4, 1, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'REVERSE_DDIMINTERACTIONID', 'reverseFdbId', 'Reverse FDB Interaction Id', 5, 1, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'DESCRIPTION1', 'description1', 'Description', 6, 1, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 2, TRUE),
    ('DRUG_DRUG_INTERACTION', 'SEVERITYLEVELCODE', 'severitylevelcode', 'Severity Level', 7, 1, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, 'SeverityLevel', 3, TRUE),
    ('DRUG_DRUG_INTERACTION', 'CLINICALEFFECTSCODE', 'clinicaleffectscode', 'Clinical Effects', 8, 1, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 4, TRUE),
    ('DRUG_DRUG_INTERACTION', 'ONSETCODE', 'onsetcode', 'Onset', 9, 1, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'DOCUMENTATIONCODE', 'documentationcode', 'Documentation', 10, 1, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'INTERACTIONSOURCE', 'interactionsource', 'Interaction Source', 11, 1, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'MONOGRAPHID', 'monographid', 'Monograph', 12, 1, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('DRUG_DRUG_INTERACTION', 'VA_COMMENT', 'vaComment', 'VA Comment', 13, 3, FALSE, TRUE, FALSE, TRUE, TRUE, FALSE, NULL, 5, TRUE);

INSERT INTO PECS_FIELD_METADATA (CONCEPT, COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER,
    EDITABLE, INTERNAL, INCLUDE_IN_DETAIL_DISPLAY, FDB_FIELD, REPORT_HISTORY_ORDER,
    REPORT_HISTORY_COMPARE)
SELECT C.CONCEPT, W.* FROM (VALUES ('DRUG_DRUG_INTERACTION'), ('DRUG_PAIR'), ('DOSE_RANGE'),
    ('DUPLICATE_THERAPY'), ('PROFESSIONAL_MONOGRAPH')) C(CONCEPT) CROSS JOIN (VALUES
    ('MASTER_RECORD_ID', 'masterRecordId', 'Master Record Id', 2, FALSE, TRUE, FALSE, FALSE, 0, FALSE),
    ('ACTION_STATUS', 'status', 'Status', 20, FALSE, FALSE, TRUE, FALSE, 6, TRUE),
    ('ASSIGNED_TO', 'assignedTo', 'Assigned To', 21, FALSE, FALSE, TRUE, FALSE, 7, FALSE),
    ('REQUESTOR', 'requestor', 'Requestor', 22, FALSE, FALSE, TRUE, FALSE, 8, FALSE),
    ('ACTION_BY', 'actionBy', 'Action By', 23, FALSE, FALSE, TRUE, FALSE, 9, FALSE),
    ('ACTION_DATE', 'actionDate', 'Action Date', 24, FALSE, FALSE, TRUE, FALSE, 10, FALSE),
    ('CURRENT_ACTION_REASON', 'currentActionReason', 'Reason', 25, FALSE, FALSE, TRUE, FALSE, 11, FALSE),
    ('IS_CURRENT', 'current', 'Current', 26, FALSE, TRUE, FALSE, FALSE, 0, FALSE))
    W(COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER, EDITABLE, INTERNAL,
    INCLUDE_IN_DETAIL_DISPLAY, FDB_FIELD, REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE);

-- Dose ranges: field metadata (the workflow columns are above), lookups, drugs and FDB records.
INSERT INTO PECS_FIELD_METADATA (CONCEPT, COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER,
    REQUIRED, EDITABLE, INTERNAL, INCLUDE_IN_DETAIL_DISPLAY, VA_FIELD, FDB_FIELD, LOOKUP_TYPE,
    REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE) VALUES
    ('DOSE_RANGE', 'FDB_CUSTOM_DOSING_VA_ID', 'fdbCustomDosingVaId', 'VA Record Id', 1, FALSE, FALSE, TRUE, FALSE, TRUE, FALSE, NULL, 0, FALSE),
    ('DOSE_RANGE', 'FDB_ID', 'fdbId', 'FDB Record', 3, FALSE, FALSE, TRUE, FALSE, TRUE, FALSE, NULL, 0, FALSE),
    ('DOSE_RANGE', 'CONCEPTID', 'conceptid', 'Drug Concept Id', 4, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 1, FALSE),
    ('DOSE_RANGE', 'CONCEPTTYPE', 'concepttype', 'Concept Type', 5, FALSE, FALSE, TRUE, FALSE, TRUE, TRUE, NULL, 0, FALSE),
    ('DOSE_RANGE', 'AGELOWINDAYS', 'agelowindays', 'Low Age (days)', 6, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 2, TRUE),
    ('DOSE_RANGE', 'AGEHIGHINDAYS', 'agehighindays', 'High Age (days)', 7, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 3, TRUE),
    ('DOSE_RANGE', 'DOSEROUTEID', 'doserouteid', 'Route', 8, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, 'DoseRoute', 0, FALSE),
    ('DOSE_RANGE', 'DOSETYPEID', 'dosetypeid', 'Dose Type', 9, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, 'DoseType', 0, FALSE),
    ('DOSE_RANGE', 'FDBDX', 'fdbdx', 'FDB Diagnosis', 10, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE);

INSERT INTO PECS_FIELD_METADATA (CONCEPT, COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER,
    LOOKUP_TYPE, REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE) VALUES
    ('DOSE_RANGE', 'DOSELOW', 'doselow', 'Low Dose', 30, NULL, 4, TRUE),
    ('DOSE_RANGE', 'DOSELOWUNITS', 'doselowunits', 'Low Dose Units', 31, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSEHIGH', 'dosehigh', 'High Dose', 32, NULL, 5, TRUE),
    ('DOSE_RANGE', 'DOSEHIGHUNITS', 'dosehighunits', 'High Dose Units', 33, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMLOW', 'doseformlow', 'Low Dose Form', 34, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMLOWUNITS', 'doseformlowunits', 'Low Dose Form Units', 35, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMHIGH', 'doseformhigh', 'High Dose Form', 36, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMHIGHUNITS', 'doseformhighunits', 'High Dose Form Units', 37, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'FREQUENCYLOW', 'frequencylow', 'Low Frequency (per day)', 38, NULL, 0, FALSE),
    ('DOSE_RANGE', 'FREQUENCYHIGH', 'frequencyhigh', 'High Frequency (per day)', 39, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLENTEDOSE', 'maxSingleNTEDose', 'Max Single Not-To-Exceed Dose', 40, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLENTEDOSEUNIT', 'maxSingleNTEDoseUnit', 'Max Single Not-To-Exceed Dose Units', 41, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLENTEDOSEFORM', 'maxSingleNTEDoseForm', 'Max Single Not-To-Exceed Dose Form', 42, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLENTEDOSEFORMUNIT', 'maxSingleNTEDoseFormUnit', 'Max Single Not-To-Exceed Dose Form Units', 43, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSE', 'maxsingledose', 'Max Single Dose', 44, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSEUNITS', 'maxsingledoseunits', 'Max Single Dose Units', 45, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSEFORM', 'maxsingledoseform', 'Max Single Dose Form', 46, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSEFORMUNITS', 'maxsingledoseformunits', 'Max Single Dose Form Units', 47, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSE', 'maxdailydose', 'Max Daily Dose', 48, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSEUNITS', 'maxdailydoseunits', 'Max Daily Dose Units', 49, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSEFORM', 'maxdailydoseform', 'Max Daily Dose Form', 50, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSEFORMUNITS', 'maxdailydoseformunits', 'Max Daily Dose Form Units', 51, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXLIFETIMEDOSE', 'maxlifetimedose', 'Max Lifetime Dose', 52, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXLIFETIMEDOSEUNITS', 'maxlifetimedoseunits', 'Max Lifetime Dose Units', 53, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXLIFETIMEDOSEFORM', 'maxlifetimedoseform', 'Max Lifetime Dose Form', 54, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXLIFETIMEDOSEFORMUNITS', 'maxlifetimedoseformunits', 'Max Lifetime Dose Form Units', 55, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSERATELOW', 'doseratelow', 'Low Dose Rate', 56, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSERATELOWUNITS', 'doseratelowunits', 'Low Dose Rate Units', 57, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSERATEHIGH', 'doseratehigh', 'High Dose Rate', 58, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSERATEHIGHUNITS', 'doseratehighunits', 'High Dose Rate Units', 59, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMRATELOW', 'doseformratelow', 'Low Dose Form Rate', 60, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMRATELOWUNITS', 'doseformratelowunits', 'Low Dose Form Rate Units', 61, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMRATEHIGH', 'doseformratehigh', 'High Dose Form Rate', 62, NULL, 0, FALSE),
    ('DOSE_RANGE', 'DOSEFORMRATEHIGHUNITS', 'doseformratehighunits', 'High Dose Form Rate Units', 63, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSERATE', 'maxsingledoserate', 'Max Single Dose Rate', 64, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSERATEUNITS', 'maxsingledoserateunits', 'Max Single Dose Rate Units', 65, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSEFORMRATE', 'maxsingledoseformrate', 'Max Single Dose Form Rate', 66, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXSINGLEDOSEFORMRATEUNITS', 'maxsingledoseformrateunits', 'Max Single Dose Form Rate Units', 67, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSERATE', 'maxdailydoserate', 'Max Daily Dose Rate', 68, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSERATEUNITS', 'maxdailydoserateunits', 'Max Daily Dose Rate Units', 69, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSEFORMRATE', 'maxdailydoseformrate', 'Max Daily Dose Form Rate', 70, NULL, 0, FALSE),
    ('DOSE_RANGE', 'MAXDAILYDOSEFORMRATEUNITS', 'maxdailydoseformrateunits', 'Max Daily Dose Form Rate Units', 71, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'CRCLTHRESHHOLD', 'crclthreshhold', 'CrCl Threshold', 72, NULL, 0, FALSE),
    ('DOSE_RANGE', 'CRCLTHRESHHOLDUNITS', 'crclthreshholdunits', 'CrCl Threshold Units', 73, 'DoseUnitType', 0, FALSE),
    ('DOSE_RANGE', 'LOWELIMINATIONHALFLIFE', 'loweliminationhalflife', 'Low Elimination Half-Life', 74, NULL, 0, FALSE),
    ('DOSE_RANGE', 'HIGHELIMINATIONHALFLIFE', 'higheliminationhalflife', 'High Elimination Half-Life', 75, NULL, 0, FALSE),
    ('DOSE_RANGE', 'ELIMINATIONHALFLIFEUNITS', 'eliminationhalflifeunits', 'Half-Life Units', 76, 'HalfLifeUnit', 0, FALSE);

INSERT INTO PECS_LOOKUP (LOOKUP_TYPE, CODE, UI_LABEL, SORT_ORDER) VALUES
    ('DoseUnitType', 'MG', 'mg', 1),
    ('DoseUnitType', 'MCG', 'mcg', 2),
    ('DoseUnitType', 'G', 'g', 3),
    ('DoseUnitType', 'MG/KG', 'mg/kg', 4),
    ('DoseUnitType', 'MG/KG/DAY', 'mg/kg/day', 5),
    ('DoseUnitType', 'TAB', 'tablet', 6),
    ('DoseUnitType', 'CAP', 'capsule', 7),
    ('DoseUnitType', 'ML/MIN', 'mL/min', 8),
    ('DoseRoute', '1', 'Oral', 1),
    ('DoseRoute', '2', 'Intravenous', 2),
    ('DoseType', '01', 'Maintenance', 1),
    ('DoseType', '02', 'Loading', 2),
    ('HalfLifeUnit', 'MIN', 'minutes', 1),
    ('HalfLifeUnit', 'HR', 'hours', 2),
    ('HalfLifeUnit', 'DAY', 'days', 3);

INSERT INTO FDB_GENERIC_DISPENSABLE (GENERIC_DISPENSABLE_ID, DESCRIPTION) VALUES
    (11001, 'LISINOPRIL 10MG TAB'),
    (11002, 'AMOXICILLIN 500MG CAP'),
    (11003, 'VANCOMYCIN 1GM INJ');

-- Made-up FDB dose ranges; ages in days (6570 days = 18 years).
INSERT INTO FDB_DOSING (CONCEPTID, CONCEPTTYPE, AGELOWINDAYS, AGEHIGHINDAYS, DOSEROUTEID,
    DOSETYPEID, FDBDX, HITTYPE, DOSELOW, DOSELOWUNITS, DOSEHIGH, DOSEHIGHUNITS, DOSEFORMLOW,
    DOSEFORMLOWUNITS, DOSEFORMHIGH, DOSEFORMHIGHUNITS, FREQUENCYLOW, FREQUENCYHIGH, MAXDAILYDOSE,
    MAXDAILYDOSEUNITS, CRCLTHRESHHOLD, CRCLTHRESHHOLDUNITS, LOWELIMINATIONHALFLIFE,
    HIGHELIMINATIONHALFLIFE, ELIMINATIONHALFLIFEUNITS) VALUES
    (11001, 6, 6570, 43800, '1', '01', '999', 1, 10, 'MG', 40, 'MG', 1, 'TAB', 4, 'TAB', 1, 1, 80, 'MG', 30, 'ML/MIN', 12, 12, 'HR'),
    (11001, 6, 2190, 6569, '1', '01', '999', 1, 2.5, 'MG', 20, 'MG', 0.25, 'TAB', 2, 'TAB', 1, 1, 40, 'MG', NULL, NULL, NULL, NULL, NULL),
    (11002, 6, 91, 6569, '1', '01', '999', 1, 25, 'MG/KG/DAY', 45, 'MG/KG/DAY', NULL, NULL, NULL, NULL, 2, 3, 1500, 'MG', NULL, NULL, 1, 1.5, 'HR'),
    (11002, 6, 6570, 43800, '1', '01', '999', 1, 250, 'MG', 875, 'MG', 1, 'CAP', 2, 'CAP', 2, 3, 3000, 'MG', 30, 'ML/MIN', 1, 1.5, 'HR'),
    (11003, 6, 6570, 43800, '2', '01', '999', 1, 15, 'MG/KG', 20, 'MG/KG', NULL, NULL, NULL, NULL, 2, 3, 4, 'G', 50, 'ML/MIN', 4, 6, 'HR'),
    (11003, 6, 6570, 43800, '2', '02', '999', 1, 25, 'MG/KG', 30, 'MG/KG', NULL, NULL, NULL, NULL, 1, 1, 3, 'G', NULL, NULL, 4, 6, 'HR');
