package gov.va.med.pharmacy.pecs.web.detail.drugpair;

/**
 * Helper class for the Drug Pair detail page so that we can
 * determine what primary key is being passed in follow multiple paths.
 * 
 *
 */
public class DrugPairKeyHelper {
    
    /**
     * Number of pipe-separated parts a key must have.
     */
    private static final int ARGS = 3;
    
    private Long interactionId;
    private Long routedGenericId1;
    private Long routedGenericId2;
    
    /**
     * Helper class that will create a routed generic id pair based on the key.
     * @param key the key supplied.
     */
    public DrugPairKeyHelper(String key) {
        // For a null or empty key the parts stay null, so the Long.valueOf calls below throw
        // NumberFormatException.
        String [] args = new String[ARGS];
        
        if (key != null && !key.equals("")) {
            // The pipe is escaped because split takes a regex. For example, "42|100|200" gives 42,
            // 100 and 200; parts beyond the third are ignored.
            args = key.split("\\|");
            
            if (args.length < ARGS) {
                throw new IllegalArgumentException("illegal key " + key);
            }
        }
    
        // A non-numeric part throws NumberFormatException.
        this.interactionId = Long.valueOf(args[0]);
        this.routedGenericId1 = Long.valueOf(args[1]);
        this.routedGenericId2 = Long.valueOf(args[2]);
    }
    
    public final Long getInteractionId() {
        return interactionId;
    }
    
    
    public final void setInteractionId(Long interactionId) {
        this.interactionId = interactionId;
    }
    
    
    public final Long getRoutedGenericId1() {
        return routedGenericId1;
    }
    
    
    public final void setRoutedGenericId1(Long routedGenericId1) {
        this.routedGenericId1 = routedGenericId1;
    }
    
    
    public final Long getRoutedGenericId2() {
        return routedGenericId2;
    }
    
    
    public final void setRoutedGenericId2(Long routedGenericId2) {
        this.routedGenericId2 = routedGenericId2;
    }
    
    
    
    
}
