/*
 * Builds a ConceptQuery from criteria JSON by parsing it with the shared mapper and adding one
 * FieldCondition per entry of the conditions array, in array order. Null or blank criteria gives a
 * query with no conditions, and unreadable JSON or an unknown column throws
 * IllegalArgumentException.
 */
package gov.va.med.pharmacy.pecs.query;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Reads the criteria written by ConceptQuery.toJSON(). A field is named by its column; the value
 * of IN is a list, or text with the values separated by commas.
 */
public class JsonConceptQueryFactory implements ConceptQueryFactory {

    public ConceptQuery createQuery(ConceptMetadata metadata, String criteria) {
        ConceptQuery query = new ConceptQuery(metadata);
        if (criteria == null || criteria.trim().isEmpty()) {
            return query;
        }
        JsonNode root;
        try {
            root = ConceptQuery.MAPPER.readTree(criteria);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable query: " + criteria, e);
        }
        // A missing conditions key yields a missing node, which iterates as empty, so the query
        // stays unfiltered.
        for (JsonNode node : root.path("conditions")) {
            ConceptField field = metadata.getField(node.path("field").asText());
            if (field == null) {
                throw new IllegalArgumentException("Unknown field: " + node.path("field"));
            }
            // An unknown symbol throws IllegalArgumentException from Operator.valueOf.
            Operator operator = OperatorFactory.getInstance().getOperator(
                node.path("operator").asText());
            JsonNode valueNode = node.path("value");
            // A number becomes text, so 5 becomes "5", and an absent value becomes "".
            Object value = valueNode.isNull() ? null : valueNode.asText();
            if (operator == Operator.IN) {
                List<String> values = new ArrayList<String>();
                if (valueNode.isArray()) {
                    for (JsonNode item : valueNode) {
                        values.add(item.asText());
                    }
                } else {
                    // Text "a, b,c" gives [a, b, c], while empty text gives one empty value.
                    for (String item : valueNode.asText().split(",")) {
                        values.add(item.trim());
                    }
                }
                value = values;
            }
            // A missing or null conjunction becomes AND, and an unknown name throws
            // IllegalArgumentException.
            query.addCondition(new FieldCondition(field, operator, value),
                Conjunction.valueOf(node.path("conjunction").asText(Conjunction.AND.name())));
        }
        return query;
    }
}
