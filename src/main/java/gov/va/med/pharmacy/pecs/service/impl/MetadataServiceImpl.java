/*
 * Reads and updates the per-concept field metadata rows. getMetadata turns each row of a concept
 * into a ConceptField and completes it with the Java type of the concept class's bean property of
 * that name and, when one can be loaded, a lookup class from the lookup package. findByConcept and
 * modifyConfiguration work on the user-editable subset of columns for non-internal fields, reading
 * them and then writing them back keyed by concept and column name. findConcepts lists the
 * distinct concept names.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.metadata.UserModifiableFieldMetadataDTO;
import gov.va.med.pharmacy.pecs.service.MetadataService;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

/**
 * Field metadata, kept as rows of PECS_FIELD_METADATA.
 */
@Service
public class MetadataServiceImpl implements MetadataService {

    /**
     * Prefix that is joined to a row's LOOKUP_TYPE to form a fully qualified class name; the
     * trailing dot is required for that join.
     */
    private static final String LOOKUP_PACKAGE = "gov.va.med.pharmacy.pecs.domain.impl.lookup.";

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns the distinct concept names sorted, copied into a new modifiable ArrayList.
     */
    public List<String> findConcepts() {
        return new ArrayList<String>(jdbcTemplate.queryForList(
            "SELECT DISTINCT CONCEPT FROM PECS_FIELD_METADATA ORDER BY CONCEPT", String.class));
    }

    /**
     * Returns null for a class that Concept does not map; rows are matched on concept.name(), so
     * they must be keyed by the enum constant's name and not by the class name.
     */
    public ConceptMetadata getMetadata(final Class<?> conceptClass) {
        Concept concept = Concept.fromConceptClass(conceptClass);
        if (concept == null) {
            return null;
        }
        final BeanPropertyRowMapper<ConceptField> fieldMapper =
            new BeanPropertyRowMapper<ConceptField>(ConceptField.class);
        return new ConceptMetadata(jdbcTemplate.query("SELECT COLUMN_NAME AS NAME, PROPERTY_NAME,"
            + " DISPLAY_NAME, DISPLAY_ORDER, DISPLAY_LINES, REQUIRED, EDITABLE, INTERNAL,"
            + " INCLUDE_IN_REPORTS, INCLUDE_IN_QUERY_RESULTS, INCLUDE_IN_DETAIL_DISPLAY, VA_FIELD,"
            + " FDB_FIELD, LOOKUP_TYPE AS LOOKUP_NAME, REPORT_HISTORY_ORDER, REPORT_HISTORY_COMPARE"
            + " FROM PECS_FIELD_METADATA WHERE CONCEPT = ? ORDER BY DISPLAY_ORDER, COLUMN_NAME",
            new RowMapper<ConceptField>() {
                public ConceptField mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // BeanPropertyRowMapper fills properties from column labels, which is why the
                    // query aliases COLUMN_NAME to NAME; columns with no matching property are
                    // left out.
                    ConceptField field = fieldMapper.mapRow(rs, rowNum);
                    PropertyDescriptor property = BeanUtils.getPropertyDescriptor(conceptClass,
                        field.getPropertyName());
                    // Falls back to Object.class when the concept class has no bean property of
                    // the stored name, so the field's type is never left null.
                    field.setType(property == null ? Object.class : property.getPropertyType());
                    String lookupType = rs.getString("LOOKUP_NAME");
                    // The lookup class is set only when a name is stored and that class can be
                    // loaded from the lookup package; otherwise lookupType keeps whatever the bean
                    // mapper set.
                    if (lookupType != null
                            && ClassUtils.isPresent(LOOKUP_PACKAGE + lookupType, null)) {
                        field.setLookupType(ClassUtils.resolveClassName(LOOKUP_PACKAGE + lookupType,
                            null));
                    }
                    return field;
                }
            }, concept.name()));
    }

    /**
     * INTERNAL = FALSE keeps internal fields out of what users may configure, in the same display
     * order that getMetadata uses.
     */
    public ArrayList<UserModifiableFieldMetadataDTO> findByConcept(String conceptName) {
        return new ArrayList<UserModifiableFieldMetadataDTO>(jdbcTemplate.query(
            "SELECT CONCEPT, COLUMN_NAME AS NAME, DISPLAY_NAME, DISPLAY_ORDER, INCLUDE_IN_REPORTS,"
                + " INCLUDE_IN_QUERY_RESULTS, INCLUDE_IN_DETAIL_DISPLAY FROM PECS_FIELD_METADATA"
                + " WHERE CONCEPT = ? AND INTERNAL = FALSE ORDER BY DISPLAY_ORDER, COLUMN_NAME",
            new BeanPropertyRowMapper<UserModifiableFieldMetadataDTO>(
                UserModifiableFieldMetadataDTO.class), conceptName));
    }

    /**
     * Issues one UPDATE per DTO; an empty list does nothing, and a DTO whose concept and name
     * match no row changes nothing.
     */
    public void modifyConfiguration(ArrayList<UserModifiableFieldMetadataDTO> fields) {
        for (UserModifiableFieldMetadataDTO field : fields) {
            jdbcTemplate.update("UPDATE PECS_FIELD_METADATA SET DISPLAY_NAME = ?, DISPLAY_ORDER = ?,"
                + " INCLUDE_IN_REPORTS = ?, INCLUDE_IN_QUERY_RESULTS = ?,"
                + " INCLUDE_IN_DETAIL_DISPLAY = ? WHERE CONCEPT = ? AND COLUMN_NAME = ?",
                field.getDisplayName(), field.getDisplayOrder(), field.isIncludeInReports(),
                field.isIncludeInQueryResults(), field.isIncludeInDetailDisplay(),
                field.getConcept(), field.getName());
        }
    }
}
