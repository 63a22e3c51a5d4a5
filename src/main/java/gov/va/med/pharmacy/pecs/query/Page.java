package gov.va.med.pharmacy.pecs.query;

import java.util.List;

/**
 * One page of the rows of a query, with the number of rows of the whole query.
 *
 * @param <T> the row type
 */
public class Page<T> {

    /** The rows of a page. */
    public static final int PAGE_SIZE = 25;

    /**
     * DoJoGridSuport divides the start row by PAGE_SIZE, so changing the size moves page numbers.
     */
    private final List<T> results;
    /**
     * querySize counts the whole query and may exceed the page's result count.
     */
    private final long querySize;

    public Page(List<T> results, long querySize) {
        this.results = results;
        this.querySize = querySize;
    }

    public List<T> getResults() {
        return results;
    }

    public long getQuerySize() {
        return querySize;
    }
}
