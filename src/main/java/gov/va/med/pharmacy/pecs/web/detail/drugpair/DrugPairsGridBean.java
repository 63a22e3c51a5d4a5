/*
 * Holds one drug-pair grid row: two editable descriptions and a pipe-joined key fixed at
 * construction from the interaction id and both routed generic ids; natural order follows the
 * first description alone.
 */
package gov.va.med.pharmacy.pecs.web.detail.drugpair;

public class DrugPairsGridBean implements Comparable<DrugPairsGridBean> {
    private String key;
    private String rtgenid1Desc;
    private String rtgenid2Desc;

    public DrugPairsGridBean(final long interactionId, final long rtgenid1, final long rtgenid2, final String rtgenid1Desc, final String rtgenid2Desc) {
        this.rtgenid1Desc = rtgenid1Desc;
        this.rtgenid2Desc = rtgenid2Desc;
        setKey(interactionId, rtgenid1, rtgenid2);
    }

    public final String getKey() {
        return key;
    }

    /**
     * Builds the key as "interactionId|rtgenid1|rtgenid2".
     */
    private void setKey(final long interactionId, final long rtgenid1, final long rtgenid2) {
        // For interactionId 7, rtgenid1 12 and rtgenid2 34 the key is "7|12|34".
        key = String.valueOf(interactionId).concat("|").concat(String.valueOf(rtgenid1)).concat("|").concat(String.valueOf(rtgenid2));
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
        // Case-sensitive String order; rows sharing a first description compare as 0 whatever
        // their keys or second description.
        return this.rtgenid1Desc.compareTo(drugPairGridBean.rtgenid1Desc);
    }
}
