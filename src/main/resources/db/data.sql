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

-- Professional monographs: made-up text of the FDB monographs, and the metadata of the monograph
-- columns (clinical effects and patient management are internal: changing them needs national review).
UPDATE FDB_MONOGRAPH SET MECHANISM = 'Salicylates inhibit platelet function and may displace anticoagulants from binding sites.',
    CLINICAL_EFFECTS = 'Increased risk of bleeding.',
    PATIENT_MANAGEMENT = 'Avoid the combination or monitor for signs of bleeding.',
    DISCUSSION = 'Reports of bleeding with the combination.', REFERENCE_TEXT = 'Made-up reference 1.'
    WHERE MONOGRAPHID = 501;
UPDATE FDB_MONOGRAPH SET MECHANISM = 'Macrolides inhibit the metabolism of some statins.',
    CLINICAL_EFFECTS = 'Increased statin levels and risk of myopathy.',
    PATIENT_MANAGEMENT = 'Hold the statin during macrolide therapy.',
    DISCUSSION = 'Rhabdomyolysis has been reported.', REFERENCE_TEXT = 'Made-up reference 2.'
    WHERE MONOGRAPHID = 502;
UPDATE FDB_MONOGRAPH SET VERSIONCODE = 'B', MECHANISM = 'Additive prolongation of the QT interval.',
    CLINICAL_EFFECTS = 'Risk of life-threatening arrhythmias.',
    PATIENT_MANAGEMENT = 'Monitor the ECG when the combination cannot be avoided.',
    DISCUSSION = 'Both agents prolong the QT interval.', REFERENCE_TEXT = 'Made-up reference 3.'
    WHERE MONOGRAPHID = 503;

INSERT INTO PECS_FIELD_METADATA (CONCEPT, COLUMN_NAME, PROPERTY_NAME, DISPLAY_NAME, DISPLAY_ORDER,
    DISPLAY_LINES, REQUIRED, EDITABLE, INTERNAL, INCLUDE_IN_DETAIL_DISPLAY, VA_FIELD, FDB_FIELD,
    LOOKUP_TYPE, REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE) VALUES
    ('PROFESSIONAL_MONOGRAPH', 'MONOGRAPH_VA_ID', 'fdbCustomMonographVaId', 'VA Record Id', 1, 1, FALSE, FALSE, TRUE, FALSE, TRUE, FALSE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'MONOGRAPHID', 'monographid', 'Monograph Id', 3, 1, FALSE, FALSE, FALSE, TRUE, TRUE, TRUE, NULL, 1, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'FDB_MONOGRAPHID', 'fdbId', 'FDB Monograph Id', 4, 1, FALSE, FALSE, FALSE, TRUE, TRUE, FALSE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'MONOGRAPH_KEY', 'monographKey', 'FDB Monograph Key', 5, 1, FALSE, FALSE, TRUE, FALSE, TRUE, FALSE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'TITLE', 'title', 'Title', 6, 1, TRUE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 2, TRUE),
    ('PROFESSIONAL_MONOGRAPH', 'MECHANISM', 'mechanism', 'Mechanism of Action', 7, 3, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'CLINICAL_EFFECTS', 'clinicalEffects', 'Clinical Effects', 8, 3, FALSE, TRUE, TRUE, TRUE, TRUE, TRUE, NULL, 3, TRUE),
    ('PROFESSIONAL_MONOGRAPH', 'PATIENT_MANAGEMENT', 'patientManagement', 'Patient Management', 9, 3, FALSE, TRUE, TRUE, TRUE, TRUE, TRUE, NULL, 4, TRUE),
    ('PROFESSIONAL_MONOGRAPH', 'DISCUSSION', 'discussion', 'Discussion', 10, 3, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'REFERENCE_TEXT', 'referenceText', 'References', 11, 3, FALSE, TRUE, FALSE, TRUE, TRUE, TRUE, NULL, 0, FALSE),
    ('PROFESSIONAL_MONOGRAPH', 'VA_COMMENT', 'vaComment', 'VA Comment', 12, 3, FALSE, TRUE, FALSE, TRUE, TRUE, FALSE, NULL, 5, TRUE);
