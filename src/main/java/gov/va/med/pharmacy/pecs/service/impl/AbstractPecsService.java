/*
 * Keeps each VA record as a chain of rows in the concept's version table and moves it through the
 * workflow by inserting one new row per action. createNewRecord stores the first row and points
 * MASTER_RECORD_ID at its own id. applyAction reloads the current row, checks the action against
 * getAllowableActions, builds the next row and passes it to storeCurrentVersion, which clears
 * IS_CURRENT on the record's rows before inserting. Rows become DTOs in toDtos and DTOs become
 * rows in insert, both through the concept's field metadata. Subclasses pass the table and id
 * column names to the constructor and fill their own values in beforeSave.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.criteria.ConceptHistoryCriteria;
import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.UserComment;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.dto.PecsDTO;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;
import gov.va.med.pharmacy.pecs.query.ConceptQuery;
import gov.va.med.pharmacy.pecs.query.Page;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.PecsService;
import gov.va.med.pharmacy.pecs.service.dto.FieldHistoryLineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;

/**
 * The workflow shared by the concepts. A VA record is a chain of versions in the concept's
 * version table, all carrying the id of the first as MASTER_RECORD_ID; each action stores a new
 * current version. Columns map to DTO properties through the concept's field metadata.
 *
 * @param <T> the concept's DTO
 */
@Transactional
public abstract class AbstractPecsService<T extends PecsDTO> implements PecsService<T> {

    /**
     * getAllowableActions returns these strings and applyAction compares the requested action with
     * them by equals, so a page must send exactly these names.
     */
    public static final String MODIFY = "Modify";
    public static final String SUBMIT_AS_REVIEWED = "Submit_as_Reviewed";
    public static final String APPROVE = "Approve";
    public static final String REJECT = "Reject";
    public static final String SUBMIT_FOR_DELETE = "Submit_for_Delete";
    public static final String DELETE = "Delete";

    /** The statuses of records that need no more work; every other status is still open. */
    protected static final List<String> CLOSED_STATUSES = Arrays.asList(
        ActionStatus.APPROVED.getName(), ActionStatus.REJECTED.getName(), ActionStatus.DELETED.getName());

    // Count keys by the order of ActionStatus; Delete Reviewed counts as reviewed.
    private static final String[] REQUEST_KEYS = {"REQNOACTION", "REQMODIFIED", "REQREVIEWED",
        "REQAPPROVED", "REQREJECTED", "REQDELETED", "REQREVIEWED"};
    /**
     * Both key arrays are indexed by ActionStatus.ordinal(), so each needs one entry per
     * ActionStatus constant in declaration order; a new constant without an entry makes
     * getStagingDataCounts throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TOTAL_KEYS = {"TOTNEW", "TOTMOD", "TOTREV", "TOTAPP", "TOTREJ",
        "TOTDEL", "TOTREV"};

    /**
     * Protected so subclasses can run their own statements through the same template.
     */
    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    private MetadataService metadataService;

    /**
     * The table and column names below are joined into SQL text as they stand; only values go
     * through ? placeholders.
     */
    private final Class<T> dtoClass;
    private final String versionTable;
    /**
     * Primary key of the version table: generated on insert, used to order versions and to find
     * one version.
     */
    private final String idColumn;
    private final String fdbTable;

    protected AbstractPecsService(Class<T> dtoClass, String versionTable, String idColumn,
            String fdbTable) {
        this.dtoClass = dtoClass;
        this.versionTable = versionTable;
        this.idColumn = idColumn;
        this.fdbTable = fdbTable;
    }

    /** Sets the concept's own values before a new or modified version is stored. */
    protected abstract void beforeSave(T dto);

    /**
     * The metadata is fetched again on every call; toDtos, insert and checkRequired each start
     * from it.
     */
    public ConceptMetadata getMetadata() {
        return metadataService.getMetadata(dtoClass);
    }

    /** VA versions matching the condition, oldest first. */
    protected List<T> findVersions(String condition, Object... args) {
        // The condition is an SQL fragment whose ? placeholders are bound to args in order.
        return toDtos(jdbcTemplate.queryForList("SELECT * FROM " + versionTable + " WHERE "
            + condition + " ORDER BY " + idColumn, args));
    }

    /** FDB records matching the condition. */
    protected List<T> findFdb(String condition, Object... args) {
        return toDtos(jdbcTemplate.queryForList("SELECT * FROM " + fdbTable + " WHERE "
            + condition, args));
    }

    /**
     * Returns null for an empty list, so findVersion gives null for an unknown id.
     */
    protected T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    protected T findVersion(Long versionId) {
        return first(findVersions(idColumn + " = ?", versionId));
    }

    /**
     * Only columns named in the metadata are copied, and a null column leaves the DTO's default
     * value; BeanWrapper converts each column value to the property's type.
     */
    private List<T> toDtos(List<Map<String, Object>> rows) {
        List<ConceptField> fields = getMetadata().getFields();
        List<T> dtos = new ArrayList<T>();
        for (Map<String, Object> row : rows) {
            T dto = BeanUtils.instantiateClass(dtoClass);
            BeanWrapper wrapper = new BeanWrapperImpl(dto);
            for (ConceptField field : fields) {
                Object value = row.get(field.getName());
                if (value != null) {
                    wrapper.setPropertyValue(field.getPropertyName(), value);
                }
            }
            dtos.add(dto);
        }
        return dtos;
    }

    /** Stores the DTO as a new version, sets its id and returns it. */
    private Long insert(T dto) {
        // The id column is left out so the database generates it. Writing the new id back into the
        // DTO means the same object now describes the new row; applyAction relies on this when it
        // stores a changed copy of the loaded version.
        BeanWrapper wrapper = new BeanWrapperImpl(dto);
        ConceptMetadata metadata = getMetadata();
        Map<String, Object> values = new HashMap<String, Object>();
        for (ConceptField field : metadata.getQueryFields(true)) {
            if (!field.getName().equals(idColumn)) {
                values.put(field.getName(), wrapper.getPropertyValue(field.getPropertyName()));
            }
        }
        Number id = new SimpleJdbcInsert(jdbcTemplate).withTableName(versionTable)
            .usingColumns(values.keySet().toArray(new String[values.size()]))
            .usingGeneratedKeyColumns(idColumn).executeAndReturnKey(values);
        wrapper.setPropertyValue(metadata.getField(idColumn).getPropertyName(), id.longValue());
        return id.longValue();
    }

    /**
     * Blank or whitespace-only values of required editable fields are rejected. The result is
     * false whenever the result holds any error, including errors added before this call.
     */
    private boolean checkRequired(T dto, BindingResult result) {
        for (ConceptField field : getMetadata().getFields()) {
            if (field.isRequired() && field.isEditable()
                    && field.getValueAsString(dto).trim().isEmpty()) {
                result.rejectValue(field.getPropertyName(), "required",
                    field.getDisplayName() + " is required.");
            }
        }
        return !result.hasErrors();
    }

    /**
     * Every version this class stores is marked current and timed now.
     */
    private void stamp(T dto, UserProfile user, ActionStatus status) {
        dto.setStatus(status.getName());
        dto.setCurrent(true);
        dto.setActionBy(user.getUsername());
        dto.setActionDate(new Date());
    }

    /**
     * Takes two writes: the insert yields the generated id, and the update then sets
     * MASTER_RECORD_ID to that id. For example, a new row given id 57 gets MASTER_RECORD_ID 57,
     * and later versions copy 57 from the version they follow.
     */
    public PecsDTO createNewRecord(T dto, BindingResult result) {
        if (dto.getActionUser() == null) {
            // Some pages name the user of a new record by name only.
            UserProfile user = new UserProfile();
            user.setUsername(dto.getActionBy());
            dto.setActionUser(user);
        }
        // On a missing required field nothing is stored and the DTO comes back with the errors in
        // the result.
        if (!checkRequired(dto, result)) {
            return dto;
        }
        // beforeSave runs before stamp, so stamp's status, current flag and action fields win over
        // anything beforeSave sets.
        beforeSave(dto);
        stamp(dto, dto.getActionUser(), ActionStatus.NEW);
        dto.setRequestor(dto.getActionUser().getUsername());
        Long id = insert(dto);
        dto.setMasterRecordId(id);
        jdbcTemplate.update("UPDATE " + versionTable + " SET MASTER_RECORD_ID = ? WHERE "
            + idColumn + " = ?", id, id);
        return dto;
    }

    public PecsDTO applyAction(String action, T dto, BindingResult result) {
        UserProfile user = dto.getActionUser();
        // The version to act on is the stored row whose id equals the submitted DTO's id property,
        // found through the metadata.
        T stored = findVersion((Long) new BeanWrapperImpl(dto).getPropertyValue(
            getMetadata().getField(idColumn).getPropertyName()));
        // A version that is no longer current was already followed by another action, so the
        // submitted data is stale.
        if (!stored.isCurrent()) {
            result.reject("notcurrent", "This version is no longer the current version.");
            return dto;
        }
        // This check also turns away any action string outside the six constants, so the final
        // else below is reached only for Reject.
        if (!getAllowableActions(stored, user).contains(action)) {
            result.reject("action", "The action " + action.replace('_', ' ')
                + " is not allowed on a record that is " + stored.getStatus() + ".");
            return dto;
        }
        // The loaded row is changed in place and inserted later as a new row; its master record id
        // carries over.
        T next = stored;
        ActionStatus status;
        if (MODIFY.equals(action)) {
            if (!checkRequired(dto, result)) {
                return dto;
            }
            // Only editable VA fields come from the submitted DTO; FDB fields and workflow fields
            // keep the stored row's values.
            BeanWrapper from = new BeanWrapperImpl(dto);
            BeanWrapper to = new BeanWrapperImpl(next);
            for (ConceptField field : getMetadata().getFields()) {
                if (field.isEditable() && field.isVaField()) {
                    to.setPropertyValue(field.getPropertyName(),
                        from.getPropertyValue(field.getPropertyName()));
                }
            }
            beforeSave(next);
            next.setRequestor(user.getUsername());
            status = ActionStatus.MODIFIED;
        } else if (SUBMIT_AS_REVIEWED.equals(action)) {
            status = ActionStatus.REVIEWED;
        } else if (APPROVE.equals(action)) {
            status = ActionStatus.APPROVED;
        } else if (SUBMIT_FOR_DELETE.equals(action)) {
            next.setRequestor(user.getUsername());
            status = ActionStatus.DELETE_REVIEWED;
        } else if (DELETE.equals(action)) {
            status = ActionStatus.DELETED;
        } else {
            // A rejected change falls back to the last approved version, if there is one.
            T approved = null;
            // Versions come oldest first, so the loop ends on the latest approved one. With
            // versions 10 Approved, 12 Approved and 14 Modified, rejecting 14 stores a copy of 12
            // as Approved, dropping the modified values.
            for (T version : findVersions("MASTER_RECORD_ID = ? AND ACTION_STATUS = ?",
                    stored.getMasterRecordId(), ActionStatus.APPROVED.getName())) {
                approved = version;
            }
            if (approved != null) {
                next = approved;
                status = ActionStatus.APPROVED;
            } else {
                status = ActionStatus.REJECTED;
            }
        }
        // Assignment and reason come from the submitted DTO for every action, including a
        // rejection that falls back to an approved version.
        next.setAssignedTo(dto.getAssignedTo());
        next.setCurrentActionReason(dto.getCurrentActionReason());
        storeCurrentVersion(next, user, status);
        return next;
    }

    /** Stores the version as its record's new current version, in the status, taken by the user. */
    protected void storeCurrentVersion(T next, UserProfile user, ActionStatus status) {
        // The update must run before the insert; the other way round it would also clear
        // IS_CURRENT on the row just inserted.
        stamp(next, user, status);
        jdbcTemplate.update("UPDATE " + versionTable
            + " SET IS_CURRENT = FALSE WHERE MASTER_RECORD_ID = ?", next.getMasterRecordId());
        insert(next);
    }

    /**
     * Without the approver flag or the requestor role the set is empty. A requestor on an Approved
     * version gets Modify and Submit_for_Delete; an approver on New gets Modify,
     * Submit_as_Reviewed, Approve and Reject; an approver on Delete Reviewed gets Delete and
     * Reject; Rejected or Deleted versions allow only Modify.
     */
    public Set<String> getAllowableActions(T dto, UserProfile user) {
        Set<String> actions = new LinkedHashSet<String>();
        ActionStatus status = ActionStatus.fromName(dto.getStatus());
        if (!user.isApprover() && !user.getRoles().containsKey(UserProfile.ROLE_REQUESTOR)) {
            return actions;
        }
        if (status != ActionStatus.DELETE_REVIEWED) {
            actions.add(MODIFY);
        }
        if (status == ActionStatus.APPROVED) {
            actions.add(SUBMIT_FOR_DELETE);
        }
        if (user.isApprover()) {
            if (status == ActionStatus.NEW || status == ActionStatus.MODIFIED) {
                actions.add(SUBMIT_AS_REVIEWED);
            }
            if (status == ActionStatus.NEW || status == ActionStatus.MODIFIED
                    || status == ActionStatus.REVIEWED) {
                actions.add(APPROVE);
                actions.add(REJECT);
            }
            if (status == ActionStatus.DELETE_REVIEWED) {
                actions.add(DELETE);
                actions.add(REJECT);
            }
        }
        return actions;
    }

    /** Every version of the record the given version belongs to, oldest first. */
    private List<T> findRecordVersions(Long versionId) {
        // The subquery finds the master id of the given version, so any version of a record yields
        // the whole chain.
        return findVersions("MASTER_RECORD_ID = (SELECT MASTER_RECORD_ID FROM " + versionTable
            + " WHERE " + idColumn + " = ?)", versionId);
    }

    /** Every version of the record the given version belongs to, newest first. */
    protected List<T> findHistory(Long versionId) {
        List<T> versions = findRecordVersions(versionId);
        Collections.reverse(versions);
        return versions;
    }

    public Map<String, Integer> getStagingDataCounts(String username) {
        // Every key starts at zero so that add never reads a missing key.
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String key : REQUEST_KEYS) {
            counts.put(key, 0);
        }
        for (String key : TOTAL_KEYS) {
            counts.put(key, 0);
        }
        for (String key : new String[] {"REQTOTAL", "TODOREVIEW", "TODOAPPROVE", "TODODELETE",
                "UNASSIGNED"}) {
            counts.put(key, 0);
        }
        // Only current versions are counted, one per record.
        for (T dto : findVersions("IS_CURRENT = TRUE")) {
            ActionStatus status = ActionStatus.fromName(dto.getStatus());
            boolean open = !CLOSED_STATUSES.contains(dto.getStatus());
            if (username.equals(dto.getRequestor())) {
                add(counts, "REQTOTAL");
                add(counts, REQUEST_KEYS[status.ordinal()]);
            }
            if (username.equals(dto.getAssignedTo())) {
                if (status == ActionStatus.NEW || status == ActionStatus.MODIFIED) {
                    add(counts, "TODOREVIEW");
                } else if (!username.equals(dto.getActionBy()) && status == ActionStatus.REVIEWED) {
                    add(counts, "TODOAPPROVE");
                } else if (!username.equals(dto.getActionBy())
                        && status == ActionStatus.DELETE_REVIEWED) {
                    add(counts, "TODODELETE");
                }
            }
            // Unassigned work is marked by the literal value UNASSIGNED in assignedTo, counted
            // only while the status is open.
            if ("UNASSIGNED".equals(dto.getAssignedTo()) && open) {
                add(counts, "UNASSIGNED");
            }
            add(counts, TOTAL_KEYS[status.ordinal()]);
        }
        return counts;
    }

    private static void add(Map<String, Integer> counts, String key) {
        counts.put(key, counts.get(key) + 1);
    }

    /**
     * With no version id the record is found by its master id from criteria.getId().
     */
    public Map<String, List<FieldHistoryLineItem>> getRequiredHistory(ConceptHistoryCriteria criteria) {
        List<T> versions = criteria.getVersionId() == null
            ? findVersions("MASTER_RECORD_ID = ?", criteria.getId())
            : findRecordVersions(criteria.getVersionId());
        Map<String, List<FieldHistoryLineItem>> history =
            new LinkedHashMap<String, List<FieldHistoryLineItem>>();
        for (ConceptField field : getMetadata().getReportHistoryFields()) {
            if (!field.isReportHistoryCompare()) {
                continue;
            }
            List<FieldHistoryLineItem> items = new ArrayList<FieldHistoryLineItem>();
            String previous = null;
            // An item is added for the first version and each time the value differs from the
            // version before it. Values A, A, B, A give items for versions one, three and four.
            for (T version : versions) {
                String value = field.getValueAsString(version);
                if (!value.equals(previous)) {
                    items.add(new FieldHistoryLineItem(value, version.getStatus(),
                        version.getActionBy(), version.getActionDate()));
                }
                previous = value;
            }
            // Keyed by column name, in the metadata's order of report history fields.
            history.put(field.getName(), items);
        }
        return history;
    }

    public Page<T> getStagingData(ConceptQuery query, int pageNumber) {
        // A query that is not paged passes -1, so find returns every row.
        return find(versionTable, true, query, query.isPaged() ? pageNumber : -1);
    }

    public List<T> getStagingData(ConceptQuery query) {
        return find(versionTable, true, query, -1).getResults();
    }

    public Page<T> getFdbData(ConceptQuery query, int pageNumber) {
        return find(fdbTable, false, query, query.isPaged() ? pageNumber : -1);
    }

    public List<T> getFdbData(ConceptQuery query) {
        return find(fdbTable, false, query, -1).getResults();
    }

    /** The rows of the table that the query finds: one page of them, or all for a page below 0. */
    private Page<T> find(String table, boolean isVa, ConceptQuery query, int pageNumber) {
        List<Object> args = new ArrayList<Object>();
        // toSqlWhere appends its parameter values to args in placeholder order.
        String where = query.toSqlWhere(isVa, args);
        String sql = "SELECT * FROM " + table + where + query.toSqlOrderBy(isVa);
        if (pageNumber < 0) {
            List<T> rows = toDtos(jdbcTemplate.queryForList(sql, args.toArray()));
            return new Page<T>(rows, rows.size());
        }
        // The count uses the same where clause and arguments, without ordering, to give the total
        // across all pages.
        long size = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + where,
            Long.class, args.toArray());
        args.add(Page.PAGE_SIZE);
        // LIMIT and OFFSET values go after the where arguments to match the placeholder order. The
        // long cast keeps the product from overflowing int; page 2 starts at row 2 * PAGE_SIZE.
        args.add((long) pageNumber * Page.PAGE_SIZE);
        return new Page<T>(toDtos(jdbcTemplate.queryForList(sql + " LIMIT ? OFFSET ?",
            args.toArray())), size);
    }

    /**
     * Stores a user comment on an FDB record in the concept's comment table, whose columns match
     * the comment's properties; a blank comment is refused.
     */
    protected void insertUserComment(String table, UserComment comment, BindingResult result) {
        if (comment.getComment() == null || comment.getComment().trim().isEmpty()) {
            result.reject("required", "Enter a comment.");
            return;
        }
        // Column values come from the comment's bean properties; USER_COMMENT_ID is generated by
        // the database.
        new SimpleJdbcInsert(jdbcTemplate).withTableName(table)
            .usingGeneratedKeyColumns("USER_COMMENT_ID")
            .execute(new BeanPropertySqlParameterSource(comment));
    }
}
