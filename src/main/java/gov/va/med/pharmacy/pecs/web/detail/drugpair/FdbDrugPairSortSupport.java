/*
 * Parses a grid's extra query string once, in the constructor, into a sort column and direction,
 * which sort() then applies to the caller's list through one of two description comparators,
 * reversed when descending. A bare "/", an unmatched query or a match lacking the prefix all yield
 * ascending order; the second description is used only when the prefix names it.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Encapsulates sorting query for a FDB list of drug pairs.
 */
public class FdbDrugPairSortSupport {

    private static final Log LOGGER = LogFactory.getLog(FdbDrugPairSortSupport.class);
    /**
     * Group 1, optional, is "[" plus a slash (group 2), "@" and a bracketed segment ending "]]"
     * (group 3); a bracketed "digits:digits" pair must follow it.
     */
    private static Pattern pattern = Pattern.compile("(\\[([\\\\/])@(\\[[^\\[\\]]+\\]]))?\\[(\\d*):(\\d+)\\]");
    private final List<DrugPairsGridBean> drugPairsGridBeans;
    private boolean sortAsc = true;
    private String sortColumn;

    public FdbDrugPairSortSupport(final List<DrugPairsGridBean> drugPairsGridBeans, final String extraQuery) {
        super();
        this.drugPairsGridBeans = drugPairsGridBeans;
        // A bare "/" means the default order; otherwise the sort direction and
        // column are read from the query, and an unparsable query is logged.
        if ("/".equals(extraQuery)) {
            this.sortAsc = true;
            this.sortColumn = "rtgenid1Desc";
        } else {
            Matcher matcher = pattern.matcher(extraQuery);

            if (matcher.find()) {
                if (matcher.group(1) != null) {
                    if ("/".equals(matcher.group(2))) {
                        this.sortAsc = true;
                    } else {
                        this.sortAsc = false;
                    }
                    // Drops the first two and last three characters of group 3, e.g. the
                    // 8-character segment "[@abc']]" yields substring(2, 5) = "abc".
                    this.sortColumn = matcher.group(3).substring(2, matcher.group(3).length() - 3);
                    LOGGER.debug(sortColumn);
                }
            } else {
                LOGGER.error("Couldn't parse extra query information: " + extraQuery);
            }
        }
    }

    /**
     * Sorts the list in place and returns it.
     */
    public final List<DrugPairsGridBean> sort() {
        // Sorts the caller's own list, so the returned reference is that same list;
        // Collections.sort is stable, keeping rows with equal descriptions in their prior order.
        Collections.sort(this.drugPairsGridBeans, getDrugPairsComparator());
        return drugPairsGridBeans;
    }

    /**
     * @return the comparator for the current sort column and direction.
     */
    private Comparator<DrugPairsGridBean> getDrugPairsComparator() {
        // Only the exact column name rtgenid2Desc selects the second description; null or any
        // other value falls through to the first.
        if ("rtgenid2Desc".equals(this.sortColumn)) {
            if (this.sortAsc) {
                return new DrugPairsRtgenId2Comparator();
            }
            return Collections.reverseOrder(new DrugPairsRtgenId2Comparator());
        }
        // sort by rtgendId1.
        if (this.sortAsc) {
            return new DrugPairsRtgenId1Comparator();
        }
        return Collections.reverseOrder(new DrugPairsRtgenId1Comparator());
    }

    private class DrugPairsRtgenId2Comparator implements Comparator<DrugPairsGridBean> {
        @Override
        public final int compare(final DrugPairsGridBean drugPairGridBeanOne, final DrugPairsGridBean drugPairGridBeanTwo) {
            return drugPairGridBeanOne.getRtgenid2Desc().compareTo(drugPairGridBeanTwo.getRtgenid2Desc());
        }
    }

    private class DrugPairsRtgenId1Comparator implements Comparator<DrugPairsGridBean> {
        @Override
        public final int compare(final DrugPairsGridBean drugPairGridBeanOne, final DrugPairsGridBean drugPairGridBeanTwo) {
            return drugPairGridBeanOne.getRtgenid1Desc().compareTo(drugPairGridBeanTwo.getRtgenid1Desc());
        }
    }

}
