/*
 * Exercises the concept query engine on the drug-drug interaction rows of the test database.
 * Conditions are written as JSON, turned into a ConceptQuery by the JSON factory, run through the
 * interaction service sorted by interaction id, and compared as the printed list of ids. Separate
 * tests parse the data grid's request text, and check that a query built in code survives toJSON,
 * the grid parser and the factory unchanged.
 */
package gov.va.med.pharmacy.pecs.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.va.med.pharmacy.pecs.dto.DrugDrugInteractionDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.web.AbstractWebTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * The query engine on the drug-drug interactions: operators, conjunctions, the grid's text and the
 * JSON round trip.
 */
public class ConceptQueryTest extends AbstractWebTest {

    @Resource
    private DrugDrugInteractionService ddiService;

    @Resource(name = "jsonConceptQueryFactory")
    private ConceptQueryFactory factory;

    /**
     * The value is inserted raw, so callers pass it already written as JSON, either a quoted
     * string such as "\"2\"" or an array such as "[\"1\",\"3\"]".
     */
    private static String when(String conjunction, String field, String operator, String value) {
        return "{\"field\":\"" + field + "\",\"operator\":\"" + operator + "\",\"value\":" + value
            + ",\"conjunction\":\"" + conjunction + "\"}";
    }

    /** The FDB interaction ids the conditions find, by id. */
    private String fdb(String... conditions) {
        // With no conditions the array is empty, and the query matches every row.
        ConceptQuery query = factory.createQuery(ddiService.getMetadata(),
            "{\"conditions\":[" + String.join(",", conditions) + "]}");
        // Sorting by id makes the compared string independent of the order the database returns.
        query.setSortFields(Arrays.asList(ddiService.getMetadata().getField("DDIMINTERACTIONID")));
        List<Long> ids = new ArrayList<Long>();
        for (DrugDrugInteractionDTO dto : ddiService.getFdbData(query)) {
            ids.add(dto.getFdbId());
        }
        return ids.toString();
    }

    @Test
    public void eachOperatorAndConjunction() {
        // From these expectations, rows 101 and 31899 have severity 2, and the other four rows
        // have severity 1 or 3.
        assertEquals("[101, 31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"2\"")));
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "NEQ", "\"2\"")));
        assertEquals("[101, 102]", fdb(when("AND", "DDIMINTERACTIONID", "LT", "\"103\"")));
        assertEquals("[101, 102, 103]", fdb(when("AND", "DDIMINTERACTIONID", "LE", "\"103\"")));
        assertEquals("[31899]", fdb(when("AND", "DDIMINTERACTIONID", "GT", "\"31898\"")));
        assertEquals("[31898, 31899]", fdb(when("AND", "DDIMINTERACTIONID", "GE", "\"31898\"")));
        assertEquals("[101]", fdb(when("AND", "DESCRIPTION1", "LIKE", "\"warfarin/\"")));
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "IN", "[\"1\",\"3\"]")));
        // IN accepts either a JSON array or a single comma-separated string, and both give the
        // same rows.
        assertEquals("[102, 103, 31897, 31898]", fdb(when("AND", "SEVERITYLEVELCODE", "IN", "\"1, 3\"")));
        assertEquals("[31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"2\""),
            when("AND", "DESCRIPTION1", "LIKE", "\"aspirin/\"")));
        // AND binds before OR: severity 1, or severity 2 with a delayed onset.
        assertEquals("[101, 102, 31898, 31899]", fdb(when("AND", "SEVERITYLEVELCODE", "EQ", "\"1\""),
            when("OR", "SEVERITYLEVELCODE", "EQ", "\"2\""), when("AND", "ONSETCODE", "EQ", "\"DELAYED\"")));
        // With no conditions, all six rows come back.
        assertEquals("[101, 102, 103, 31897, 31898, 31899]", fdb());
    }

    @Test
    public void gridText() {
        // Text that is not in grid syntax, and null, leave the parser unparsed instead of
        // throwing.
        assertFalse(new DoJoGridSuport("garbage").isParsed());
        assertFalse(new DoJoGridSuport(null).isParsed());
        // Here the criteria are empty, "\@" sorts description1 descending, and "[25:25]" asks for
        // 25 rows starting at row 25. That is rows 25 to 49, which is page 1.
        DoJoGridSuport grid = new DoJoGridSuport("/[\\@['description1']][25:25]");
        assertTrue(grid.isParsed());
        assertEquals("", grid.getJson());
        assertEquals("description1", grid.getSortColumn());
        assertFalse(grid.sortAsc());
        assertEquals(1, grid.getPageNumber());
        assertEquals("25-49", grid.getStartRow() + "-" + grid.getEndRow());
        // The export appends "/[0:0]" to the criteria and sort.
        grid = new DoJoGridSuport("{\"conditions\":[]}/[/@['fdbId']]/[0:0]");
        // The JSON in front of the first "/[" is returned as the criteria, and "/@" sorts
        // ascending.
        assertEquals("{\"conditions\":[]}", grid.getJson());
        assertTrue(grid.sortAsc() && "fdbId".equals(grid.getSortColumn()));
        // A path that has only a row range has no sort.
        assertFalse(new DoJoGridSuport("{}/[0:25]").hasSorting());
    }

    @Test
    public void jsonRoundTrip() {
        ConceptMetadata metadata = ddiService.getMetadata();
        ConceptQuery query = new ConceptQuery(metadata);
        // The first condition's AND is not printed by toText, while the OR of the second condition
        // joins the two, as the expected text shows.
        query.addCondition(new FieldCondition(metadata.getField("REQUESTOR"),
            OperatorFactory.getInstance().getOperator("EQ"), "REQUESTOR1"), Conjunction.AND);
        query.addCondition(new FieldCondition(metadata.getField("ACTION_STATUS"),
            OperatorFactory.getInstance().getOperator("IN"), Arrays.asList("New", "Modified")),
            Conjunction.OR);
        // Sends the query through the grid parser with a "/[0:25]" range, as a page would post it,
        // and keeps only the JSON part.
        String json = new DoJoGridSuport(query.toJSON() + "/[0:25]").getJson();
        ConceptQuery copy = factory.createQuery(metadata, json);
        assertEquals(query.toJSON(), copy.toJSON());
        assertEquals("Requestor equals REQUESTOR1 OR Status is one of New, Modified", copy.toText());
        // A query with no conditions reads "All records".
        assertEquals("All records", new ConceptQuery(metadata).toText());
    }
}
