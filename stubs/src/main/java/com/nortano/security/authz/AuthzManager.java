/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.security.authz;

import java.util.ArrayList;
import java.util.List;

import com.nortano.accountmanagement.UserWrapper;
import com.nortano.wf.BundleDefinition;
import com.nortano.wf.ResourcePrivilege;

/** Access is granted by role: a user holds a privilege when he has a role of the same name. */
public class AuthzManager {
    public static AuthzManager getInstance(UserWrapper uw) {
        return new AuthzManager();
    }

    public boolean checkAccess(UserWrapper uw, BundleDefinition definition, ResourcePrivilege privilege, boolean inherit) {
        return uw.hasRole(privilege.getName());
    }

    public List<Role> getAssignedActors(UserWrapper uw, int actorType, Object context) {
        List<Role> roles = new ArrayList<Role>();
        for (String r : uw.getRoles()) {
            roles.add(new Role(r));
        }
        return roles;
    }
}
