/*
 * Signs a user in from an HTTP request and keeps the approver roster in CT_USERS_VA. authenticate
 * takes the posted user name, or else the name of the UserProfile already in the session,
 * normalizes it, and builds a profile whose role map comes from PECS_USER_ROLE. A blank or unknown
 * name ends in CustomizationServiceException. The roster methods enable a user by name, adding a
 * row when the name is new, and set the enabled flag for a batch by id.
 */
package gov.va.med.pharmacy.pecs.service.impl;

import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;
import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.service.UserService;
import gov.va.med.pharmacy.pecs.web.IConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the sign-in service: the user name posted as "userName" (or the user already
 * signed in to the session) is looked up with its roles in PECS_USER_ROLE.
 */
@Service
public class UserServiceImpl implements UserService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public UserProfile authenticate(HttpServletRequest request) {
        String name = request.getParameter("userName");
        // Passing false means a request without a session does not create one.
        HttpSession session = request.getSession(false);
        // A posted name takes precedence over the session's user, so posting a different name
        // switches users.
        if (name == null && session != null
                && session.getAttribute(IConstants.SESSION_USER) != null) {
            name = ((UserProfile) session.getAttribute(IConstants.SESSION_USER)).getUsername();
        }
        if (name == null || name.trim().isEmpty()) {
            throw new CustomizationServiceException("No user name was given.");
        }
        // Trimmed and upper-cased before the lookup, so " jdoe " is looked up as "JDOE", and only
        // upper-case names in PECS_USER_ROLE can match.
        name = name.trim().toUpperCase();
        List<String> roles = jdbcTemplate.queryForList(
            "SELECT ROLE_NAME FROM PECS_USER_ROLE WHERE USERNAME = ?", String.class, name);
        if (roles.isEmpty()) {
            throw new CustomizationServiceException("Unknown user " + name + ".");
        }
        // Each role is both key and value, so callers can test a role with containsKey or get.
        Map<String, String> roleMap = new HashMap<String, String>();
        for (String role : roles) {
            roleMap.put(role, role);
        }
        UserProfile profile = new UserProfile();
        profile.setUsername(name);
        profile.setRoles(roleMap);
        return profile;
    }

    public List<CtUsersVa> findApprovers() {
        return jdbcTemplate.query(
            "SELECT CT_USERS_VA_ID, USERNAME, USER_ENABLED FROM CT_USERS_VA"
                + " WHERE USER_ENABLED = TRUE ORDER BY USERNAME",
            new BeanPropertyRowMapper<CtUsersVa>(CtUsersVa.class));
    }

    /**
     * Upsert by user name: a new name is inserted as enabled and an existing one is re-enabled.
     * The row is then read back so the result carries its database id.
     */
    public CtUsersVa createRecord(CtUsersVa user) {
        List<Long> ids = jdbcTemplate.queryForList(
            "SELECT CT_USERS_VA_ID FROM CT_USERS_VA WHERE USERNAME = ?", Long.class,
            user.getUsername());
        if (ids.isEmpty()) {
            jdbcTemplate.update("INSERT INTO CT_USERS_VA (USERNAME, USER_ENABLED) VALUES (?, TRUE)",
                user.getUsername());
        } else {
            jdbcTemplate.update("UPDATE CT_USERS_VA SET USER_ENABLED = TRUE WHERE USERNAME = ?",
                user.getUsername());
        }
        return jdbcTemplate.queryForObject("SELECT CT_USERS_VA_ID, USERNAME, USER_ENABLED"
            + " FROM CT_USERS_VA WHERE USERNAME = ?",
            new BeanPropertyRowMapper<CtUsersVa>(CtUsersVa.class), user.getUsername());
    }

    public List<CtUsersVa> modifyRecords(List<CtUsersVa> users) {
        List<CtUsersVa> modified = new ArrayList<CtUsersVa>();
        for (CtUsersVa user : users) {
            // Only users whose id matched a row are added to the result, so unknown ids are left
            // out without an error, and an empty input returns an empty list.
            if (jdbcTemplate.update("UPDATE CT_USERS_VA SET USER_ENABLED = ? WHERE CT_USERS_VA_ID = ?",
                    user.isUserEnabled(), user.getCtUsersVaId()) > 0) {
                modified.add(user);
            }
        }
        return modified;
    }
}
