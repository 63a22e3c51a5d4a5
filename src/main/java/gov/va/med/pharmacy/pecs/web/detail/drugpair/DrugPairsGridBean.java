package gov.va.med.pharmacy.pecs.web.detail.drugpair;

/**
 * Natural order compares only rtgenid1Desc, so two beans with different keys can compare as equal.
 */
public class DrugPairsGridBean implements Comparable<DrugPairsGridBean> {
    private String key;
    private String rtgenid1Desc;
    private String rtgenid2Desc;

    public DrugPairsGridBean(final long id1, final long id2, final long id3, final String rtgenid1Desc, final String rtgenid2Desc) {
        this.rtgenid1Desc = rtgenid1Desc;
        this.rtgenid2Desc = rtgenid2Desc;
        // Set last so the key always reflects the three ids given here; no setter can change it
        // afterwards.
        setKey(id1, id2, id3);
    }

    public final String getKey() {
        return key;
    }

    /**
     * Builds the key as "id1|id2|id3".
     */
    private void setKey(final long id1, final long id2, final long id3) {
        // For example, ids 5, 7 and 9 give "5|7|9".
        key = String.valueOf(id1).concat("|").concat(String.valueOf(id2)).concat("|").concat(String.valueOf(id3));
    }

    public final String getRtgenid1Desc() {
        return rtgenid1Desc;
    }

    public final void setRtgenid1Desc(final String rtgenid1Desc) {
        this.rtgenid1Desc = rtgenid1Desc;
    }

    public final String getRtgenid2Desc() {
        return rtgenid2Desc;
    }

    public final void setRtgenid2Desc(final String rtgenid2Desc) {
        this.rtgenid2Desc = rtgenid2Desc;
    }

    @Override
    public final int compareTo(final DrugPairsGridBean drugPairGridBean) {
        return this.rtgenid1Desc.compareTo(drugPairGridBean.rtgenid1Desc);
    }
}
