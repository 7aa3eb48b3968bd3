/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

import java.util.Collections;
import java.util.List;

import com.nortano.wf.Bundle;

public class EntityManager {
    /** The permission is held as a role of the user. */
    public static boolean checkUserPermissionWithForeignVisibilityCheck(UserEntity ue, String permission, Bundle bundle) {
        return ue.hasRole(permission);
    }

    public static List<Account> collectAllActiveUserAccounts() {
        return Collections.singletonList(new Account());
    }

    public static Account getActiveAccount() {
        return new Account();
    }

    public static UserEntity getSystemEntity() {
        return standin.World.user;
    }
}
