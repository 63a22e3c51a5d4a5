package gov.va.med.pharmacy.pecs.web;

import java.util.HashMap;
import java.util.Map;

public enum RecordType {

    FDB, VA, BOTH;

    /**
     * Filled once when the class loads, keyed by each constant's name.
     */
    private static final Map<String, RecordType> stringToEnum = new HashMap<String, RecordType>();

    static {
        for (RecordType type : values()) {
            stringToEnum.put(type.toString(), type);
        }
    }

    /**
     * Looks up the record type by its String representation.
     * 
     * @param symbol Symbol of the entity
     * @return Entity with the specified text symbol
     */
    public static RecordType fromString(String symbol) {
        // Matching is exact and case-sensitive on "FDB", "VA" or "BOTH". Any other value,
        // including null, returns null rather than throwing.
        return stringToEnum.get(symbol);
    }

}
