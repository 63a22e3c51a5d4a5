package gov.va.med.pharmacy.pecs.query;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the grid's query text: the criteria (ConceptQuery JSON, may be empty), a "/", an
 * optional sort "[/@['property']]" ("/" ascending, "\" descending, as FdbDrugPairSortSupport
 * reads it) and the rows "[start:count]", e.g. {"conditions":[]}/[\@['description1']][25:25].
 * Rows are read in pages of Page.PAGE_SIZE.
 */
public class DoJoGridSuport {

    /**
     * Groups: 1 criteria (lazy; DOTALL lets it span lines), 3 direction, 4 property without
     * quotes, 5 optional start, 6 count. For {"conditions":[]}/[\@['description1']][25:25], these
     * are "\", "description1", 25 and 25.
     */
    private static final Pattern PATTERN = Pattern.compile(
        "(.*?)/(\\[([\\\\/])@\\[['\"]?([^'\"\\[\\]]+)['\"]?\\]\\])?/?\\[(\\d*):(\\d+)\\]",
        Pattern.DOTALL);

    private boolean parsed;
    private String json;
    private String sortColumn;
    private boolean sortAsc = true;
    private int startRow;
    private int count;

    public DoJoGridSuport(String text) {
        Matcher matcher = PATTERN.matcher(text == null ? "" : text);
        if (!matcher.matches()) {
            // Unmatched or null text leaves parsed false.
            return;
        }
        json = matcher.group(1);
        try {
            if (!json.trim().isEmpty()) {
                // The criteria are parsed here only to check that they are JSON. Invalid JSON
                // leaves parsed false.
                ConceptQuery.MAPPER.readTree(json);
            }
        } catch (IOException e) {
            return;
        }
        if (matcher.group(2) != null) {
            // A backslash means descending.
            sortAsc = "/".equals(matcher.group(3));
            sortColumn = matcher.group(4);
        }
        // An empty start means row 0. Digits beyond int range throw NumberFormatException.
        startRow = matcher.group(5).isEmpty() ? 0 : Integer.parseInt(matcher.group(5));
        count = Integer.parseInt(matcher.group(6));
        parsed = true;
    }

    /** Whether the text was read; otherwise nothing else holds a value. */
    public boolean isParsed() {
        return parsed;
    }

    /** The criteria part. */
    public String getJson() {
        return json;
    }

    public boolean hasSorting() {
        return sortColumn != null;
    }

    /** The DTO property to sort by. */
    public String getSortColumn() {
        return sortColumn;
    }

    public boolean sortAsc() {
        return sortAsc;
    }

    /** The page, counted from 0, that holds the start row. */
    public int getPageNumber() {
        // For example, start 25 gives page 1, and start 30 gives page 1 too.
        return startRow / Page.PAGE_SIZE;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        // The end row is inclusive: start 25 with count 25 ends at 49.
        return startRow + count - 1;
    }
}
