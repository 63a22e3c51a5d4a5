package gov.va.med.pharmacy.pecs.query;

/**
 * Finds the operators by their symbols.
 */
public final class OperatorFactory {

    private static final OperatorFactory INSTANCE = new OperatorFactory();

    private OperatorFactory() {
    }

    public static OperatorFactory getInstance() {
        return INSTANCE;
    }

    /** The operator of the symbol, e.g. "EQ"; an unknown symbol throws IllegalArgumentException. */
    public Operator getOperator(String symbol) {
        // The lookup is by constant name and case-sensitive: "EQ" works, while "eq" or "=" throws.
        return Operator.valueOf(symbol);
    }
}
