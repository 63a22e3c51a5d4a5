package gov.va.med.pharmacy.pecs.query;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;

/**
 * One condition of a query: a field, an operator and a value (a list of values for IN).
 */
public class FieldCondition {

    private final ConceptField field;
    private final Operator operator;
    /**
     * For IN the value is a list. For the other operators it is a single value, which may be null.
     */
    private final Object value;
    /**
     * AND holds until addCondition sets the conjunction. The setter is package-private, so only
     * this package changes it.
     */
    private Conjunction conjunction = Conjunction.AND;

    public FieldCondition(ConceptField field, Operator operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public ConceptField getField() {
        return field;
    }

    public Operator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    /** How the condition joins the conditions before it. */
    public Conjunction getConjunction() {
        return conjunction;
    }

    void setConjunction(Conjunction conjunction) {
        this.conjunction = conjunction;
    }
}
