/*
 * Drives the easy search, multiple-concept, dose-range and dispensable-drug report endpoints
 * through the inherited mvc, and checks the model objects, JSON and spreadsheets they return. A
 * session signed in as requestor1 is built before every test and stored in a field. The drugs and
 * dose builders post the form parameters each check reads. The modelOf and easySearch helpers run
 * a request, assert its view name and return the model. Several tests post the same form to two
 * URLs and compare the result objects each one puts in the model.
 */
package gov.va.med.pharmacy.pecs.web.easy;

import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gov.va.med.pharmacy.pecs.domain.impl.easy.DosingInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DrugDrugInteractionInfo;
import gov.va.med.pharmacy.pecs.domain.impl.easy.DuplicateTherapyInfo;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

public class EasySearchTest extends AbstractWebTest {

    /**
     * Severity level posted when a test wants every severity kept;
     * severityFilterDropsLowerSeverities shows it returning two checks where the VistA level
     * returns one.
     */
    private static final String ALL = "Display_Severity_Levels_all";
    /**
     * View names of the multiple-concept and dose-range result pages, passed to modelOf so each
     * test also asserts where the request landed.
     */
    private static final String MC_RESULTS = "pecs.easysearch.multipleconcept.results";
    private static final String DR_RESULTS = "pecs.easysearch.doserange.results";

    /**
     * Replaced before every test, so the builders, which read it when they are called, must run
     * inside a test method and not in a field initializer.
     */
    private MockHttpSession session;

    @Before
    public void signInRequestor() throws Exception {
        session = signIn("requestor1");
    }

    /**
     * Selects both the interaction and duplicate-therapy checks, then adds one prospectiveDrugList
     * value per id, so ids 11004 and 11005 post "11004|DISPENSABLE_GENERIC" and
     * "11005|DISPENSABLE_GENERIC". It sets no conceptSelection: /easySearch callers add it, and
     * noConceptSelectedIsRefused relies on its absence.
     */
    private MockHttpServletRequestBuilder drugs(String url, String severity, String... ids) {
        MockHttpServletRequestBuilder post = post(url).session(session).param("ddiSelected", "true")
            .param("dtSelected", "true").param("ddiSeverityLevel", severity);
        for (String id : ids) {
            post.param("prospectiveDrugList", id + "|DISPENSABLE_GENERIC");
        }
        return post;
    }

    /**
     * The drug id is sent twice, as a prospectiveDRDrugList entry and as drugIdentifierValue. Unit
     * MG, route 1, dose type 01 and BSA 1.2 are fixed. perDay fills frequency, age fills
     * doseAgeDays, and weightUnit is KG or LB.
     */
    private MockHttpServletRequestBuilder dose(String url, String drug, String dose, String perDay,
            String age, String weight, String weightUnit) {
        return post(url).session(session).param("prospectiveDRDrugList", drug + "|DISPENSABLE_GENERIC")
            .param("drugIdentifierValue", drug).param("drugIdentifierType", "DISPENSABLE_GENERIC")
            .param("singleDose", dose).param("doseUnitSelection", "MG").param("doseRouteSelection", "1")
            .param("doseTypeSelection", "01").param("frequency", perDay).param("doseAgeDays", age)
            .param("doseWeight", weight).param("demographicWeightSelection", weightUnit)
            .param("doseBSA", "1.2");
    }

    /** The model of the page, after checking its view name. */
    private Map<String, Object> modelOf(MockHttpServletRequestBuilder request, String view)
            throws Exception {
        // The view name is asserted first, so a request that falls back to another page fails here
        // rather than as a missing model attribute.
        return mvc.perform(request).andExpect(view().name(view)).andReturn().getModelAndView()
            .getModel();
    }

    private EasySearchModel easySearch(MockHttpServletRequestBuilder request, String view)
            throws Exception {
        // The easy search page keeps its form and its results in one object under the
        // easySearchModel attribute.
        return (EasySearchModel) modelOf(request, view).get("easySearchModel");
    }

    @Test
    public void twoDrugsOfOneClassInteractAndDuplicate() throws Exception {
        // DDIDT runs both concepts in one request, so one model carries a single interaction and a
        // duplicate therapy group 1006 that lists the two drugs in the order posted.
        EasySearchModel result = easySearch(drugs("/easySearch", ALL, "11004", "11005")
            .param("conceptSelection", "DDIDT"), "pecs.es.results");
        DrugDrugInteractionInfo ddi = result.getDrugDrugCheckResults().getChecks().get(0);
        assertEquals(1, result.getDrugDrugCheckResults().getChecks().size());
        assertEquals("WARFARIN/ASPIRIN", ddi.getDescription());
        assertEquals("WARFARIN 5MG TAB", ddi.getDrug1());
        assertEquals(false, ddi.isCustom());
        DuplicateTherapyInfo dt = result.getDuplicateTherapyCheckResult().getChecks().get(0);
        assertEquals(Long.valueOf(1006), dt.getDtcid());
        assertEquals("[WARFARIN 5MG TAB, ASPIRIN 81MG TAB]", dt.getDrugs().toString());
    }

    /** The severity filter of the search page keeps the severities VistA shows. */
    @Test
    public void severityFilterDropsLowerSeverities() throws Exception {
        String[] ids = {"11004", "11005", "11007", "11008"};
        // Four drugs under every severity give two interactions, the second of severity 3. The
        // VistA level below keeps only the severity 2 one.
        MultipleConceptResults all = (MultipleConceptResults) modelOf(drugs("/search/multipleconcept",
            ALL, ids), MC_RESULTS).get("multipleConceptResults");
        assertEquals(2, all.getDrugDrugCheckResults().getChecks().size());
        assertEquals("3", all.getDrugDrugCheckResults().getChecks().get(1).getSeverity());
        MultipleConceptResults vista = (MultipleConceptResults) modelOf(drugs("/search/multipleconcept",
            "Display_Severity_Levels_vista", ids), MC_RESULTS).get("multipleConceptResults");
        assertEquals(1, vista.getDrugDrugCheckResults().getChecks().size());
        assertEquals("2", vista.getDrugDrugCheckResults().getChecks().get(0).getSeverity());
    }

    /** The approved VA interaction replaces FDB 103 and its reverse for its drug pairs. */
    @Test
    public void vaCustomizationReplacesFdbInteraction() throws Exception {
        // Posting 11008 and 11006 yields one check, the custom VA interaction 39001 of severity 2,
        // and no FDB entry beside it.
        List<DrugDrugInteractionInfo> checks = easySearch(drugs("/easySearch", ALL, "11008", "11006")
            .param("conceptSelection", "DDIDT"), "pecs.es.results").getDrugDrugCheckResults().getChecks();
        assertEquals(1, checks.size());
        assertEquals(Long.valueOf(39001), checks.get(0).getInteractionId());
        assertEquals("2", checks.get(0).getSeverity());
        assertTrue(checks.get(0).isCustom());
    }

    @Test
    public void doseInsideAndOutsideTheRangeForTheAge() throws Exception {
        // An age of 40 with 70 kg matches a range whose lower age bound is 6570 days (18 × 365),
        // and 30 mg raises no message. An age of 10 with 30 kg reports 30 mg above 2.5 - 20 mg.
        EasySearchModel adult = easySearch(dose("/easySearch", "11001", "30", "1", "40", "70", "KG")
            .param("conceptSelection", "DOSER"), "pecs.es.dr.results");
        assertEquals("LISINOPRIL 10MG TAB", adult.getDrDoseRangeSelection());
        DosingInfo range = adult.getDrCheckResult().getChecks().get(0);
        assertEquals(Long.valueOf(6570), range.getAgeLowInDays());
        assertTrue(range.getMessages().isEmpty());
        EasySearchModel child = easySearch(dose("/easySearch", "11001", "30", "1", "10", "30", "KG")
            .param("conceptSelection", "DOSER"), "pecs.es.dr.results");
        assertEquals("[The dose of 30 MG is above the range 2.5 - 20 MG.]",
            child.getDrCheckResult().getChecks().get(0).getMessages().toString());
    }

    /** 400 mg three times a day is 40 mg/kg/day for 66 lb, 18 mg/kg/day for 66 kg. */
    @Test
    public void weightInPoundsIsConverted() throws Exception {
        // 400 mg three times a day is 1200 mg/day. 66 lb converts to about 29.9 kg, giving about
        // 40 mg/kg/day, inside 25 - 45, so there is no message. Read as 66 kg, it is 1200 / 66 =
        // 18.18, below the range.
        DoseRangeResults pounds = (DoseRangeResults) modelOf(dose("/search/doserange", "11002", "400",
            "3", "10", "66", "LB"), DR_RESULTS).get("doseRangeFormResults");
        assertEquals("AMOXICILLIN 500MG CAP", pounds.getDoseRangeSelection());
        assertTrue(pounds.getDrCheckResult().getChecks().get(0).getMessages().isEmpty());
        DoseRangeResults kilograms = (DoseRangeResults) modelOf(dose("/search/doserange", "11002",
            "400", "3", "10", "66", "KG"), DR_RESULTS).get("doseRangeFormResults");
        assertEquals("[The dose of 18.18 MG/KG/DAY is below the range 25 - 45 MG/KG/DAY.]",
            kilograms.getDrCheckResult().getChecks().get(0).getMessages().toString());
    }

    /** Amiodarone oral: the two VA pairs of severity 2; the FDB pair of severity 3 is dropped. */
    @Test
    public void oneDrugsInteractionReport() throws Exception {
        Sheet sheet = interactionReport("11006");
        // getLastRowNum is zero-based, so 2 means a header row plus two pairs. Cell 0 holds the
        // source, cells 1 and 2 the drugs, and cell 3 the severity text.
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("VA", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("AMIODARONE ORAL", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("LEVOFLOXACIN ORAL", sheet.getRow(1).getCell(2).getStringCellValue());
        assertEquals("2-Severe Interaction", sheet.getRow(2).getCell(3).getStringCellValue());
        // The pair's second drug is named first, and the other drug second.
        Row row = interactionReport("11008").getRow(1);
        assertEquals("LEVOFLOXACIN ORAL", row.getCell(1).getStringCellValue());
        assertEquals("AMIODARONE ORAL", row.getCell(2).getStringCellValue());
    }

    private Sheet interactionReport(String drug) throws Exception {
        // Posts one drug at the VistA level, requires an xlsx attachment header, and parses the
        // body with POI to return its first sheet.
        byte[] xlsx = mvc.perform(post("/search/dispensable/results").session(session)
            .param("drug", drug + "|DISPENSABLE_GENERIC")
            .param("severityLevel", "Display_Severity_Levels_vista"))
            .andExpect(header().string("Content-Disposition",
                "attachment; filename=\"DRUG_PAIR_INTERACTION_REPORT.xlsx\""))
            .andReturn().getResponse().getContentAsByteArray();
        return new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
    }

    @Test
    public void drugSearchByPartOfTheName() throws Exception {
        // The name fragment travels in the URL path. Labels come back in the listed order, and the
        // first entry's value is the drug id 11007.
        mvc.perform(post("/search/dispensable/critera/amio").session(session))
            .andExpect(jsonPath("$[*].uiLabel", contains("AMIODARONE 150MG/3ML INJ",
                "AMIODARONE 200MG TAB")))
            .andExpect(jsonPath("$[0].value").value("11007"));
    }

    @Test
    public void noConceptSelectedIsRefused() throws Exception {
        // Without conceptSelection the form page is shown again with a NotEmpty error on that
        // field instead of results.
        mvc.perform(drugs("/easySearch", ALL, "11004", "11005"))
            .andExpect(view().name("pecs.easysearch"))
            .andExpect(model().attributeHasFieldErrorCode("easySearchModel", "conceptSelection",
                "NotEmpty"));
    }

    /** The back link of a dose check gives the form its drug, its lists and its values again. */
    @Test
    public void backLinkRefillsTheForm() throws Exception {
        // jsonBackQuery holds the form as URL-encoded JSON. It is decoded as ISO-8859-1 and sent
        // back on a GET as the easySearchModel parameter, which refills the drug, the dose and the
        // two-entry unit and concept lists.
        String json = (String) modelOf(dose("/easySearch", "11001", "30", "1", "40", "70", "KG")
            .param("conceptSelection", "DOSER"), "pecs.es.dr.results").get("jsonBackQuery");
        EasySearchModel form = easySearch(get("/easySearch").session(session)
            .param("easySearchModel", URLDecoder.decode(json, "ISO-8859-1")), "pecs.easysearch");
        assertEquals("LISINOPRIL 10MG TAB", form.getDrugsDRSearched().get(0).getUiLabel());
        assertEquals("30", form.getSingleDose());
        assertEquals("1", form.getDrugDoseRouteList().get(0).getCode());
        assertEquals(2, form.getDrugDoseUnitList().size());
        assertEquals(2, form.getConceptSelectionList().size());
    }

    /** A drug that is not found is checked without its name. */
    @Test
    public void unknownDrugIsCheckedWithoutItsName() throws Exception {
        // Id 99999 matches no drug, so the searched-drug list and the checks are empty. The
        // dose-range page below leaves its selection null.
        EasySearchModel form = easySearch(dose("/easySearch", "99999", "30", "1", "40", "70", "KG")
            .param("conceptSelection", "DOSER"), "pecs.es.dr.results");
        assertTrue(form.getDrugsDRSearched().isEmpty());
        assertTrue(form.getDrCheckResult().getChecks().isEmpty());
        assertNull(((DoseRangeResults) modelOf(dose("/search/doserange", "99999", "30", "1", "40", "70",
            "KG"), DR_RESULTS).get("doseRangeFormResults")).getDoseRangeSelection());
    }

    /** A drug name posted in place of its id fails the check and the report, not shows nothing. */
    @Test
    public void failedCheckAndReportAreErrors() throws Exception {
        // One request posts the name ASPIRIN as a check id; the other posts it as the report drug.
        // MockMvc wraps the controller's exception in NestedServletException. fail throws an
        // AssertionError, which this catch does not take, so a request that completes fails the
        // test.
        for (MockHttpServletRequestBuilder request : Arrays.asList(drugs("/search/multipleconcept",
                ALL, "11004", "ASPIRIN"), post("/search/dispensable/results").session(session)
                .param("drug", "ASPIRIN").param("severityLevel", ALL))) {
            try {
                mvc.perform(request);
                fail("a failed search must not show as done");
            } catch (NestedServletException e) {
                assertTrue(e.getCause() instanceof CustomizationServiceException);
            }
        }
    }
}
