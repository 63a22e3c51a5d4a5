package gov.va.med.pharmacy.pecs.service;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;

/**
 * Clean-up after routed generics were deleted from the FDB data.
 */
public interface DeletedRoutedGenericService {

    /** Deletes, as the user, the current VA drug pairs that name a deleted routed generic. */
    void process(UserProfile user);
}
