/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {
    public static List<Group> getAllGroups() {
        return standin.World.groups;
    }

    public static Group getRootGroupByAcctID(UserEntity ue, int accountID) {
        return standin.World.groups.isEmpty() ? null : standin.World.groups.get(0);
    }

    public static List<Group> getSubgroups(UserEntity ue, Group parent) {
        List<Group> result = new ArrayList<Group>();
        for (Group g : standin.World.groups) {
            if (g.getPath().startsWith(parent.getPath() + "/")) {
                result.add(g);
            }
        }
        return result;
    }

    public static List<Group> getUserGroups(UserEntity ue, UserWrapper uw) {
        List<Group> result = new ArrayList<Group>();
        if (uw.getGroup() != null) {
            result.add(uw.getGroup());
        }
        return result;
    }
}
