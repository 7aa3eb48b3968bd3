/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.security.common;

import java.util.LinkedHashMap;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;

/** A bundle's workgroup (the platform never names this type; the name is the stand-in's). */
public class Workgroup {
    public final Map<String, WorkgroupPrivilege> privileges = new LinkedHashMap<String, WorkgroupPrivilege>();

    public Map<String, WorkgroupPrivilege> getWorkgroupPrivileges(UserEntity ue) {
        return privileges;
    }
}
