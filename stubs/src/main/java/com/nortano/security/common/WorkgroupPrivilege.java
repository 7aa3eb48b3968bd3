/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.security.common;

import java.util.LinkedHashSet;
import java.util.Set;

/** A privilege of a bundle's workgroup and the actors (user paths) holding it. */
public class WorkgroupPrivilege {
    private final Privilege privilege;
    public final Set<String> actors = new LinkedHashSet<String>();

    public WorkgroupPrivilege(Privilege privilege) {
        this.privilege = privilege;
    }

    public Privilege getPrivilege() {
        return privilege;
    }
}
