package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.CtUsersVa;
import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Users: sign-in and the approvers that records can be assigned to.
 */
public interface UserService {

    /**
     * Builds the profile of the user signing in.
     *
     * @throws gov.va.med.pharmacy.pecs.exception.CustomizationServiceException for an unknown user
     */
    UserProfile authenticate(HttpServletRequest request);

    /** The enabled approvers, by user name. */
    List<CtUsersVa> findApprovers();

    /** Adds an approver, or enables one that was removed; returns the stored row. */
    CtUsersVa createRecord(CtUsersVa user);

    /** Saves the enabled flag of the given approvers; returns those that were found. */
    List<CtUsersVa> modifyRecords(List<CtUsersVa> users);
}
