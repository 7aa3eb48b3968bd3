/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.nortano.error.BaseException;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleMap;

import standin.World;

/** The session of one user: it sees the world's users and bundles. */
public class UserEntity {
    private final UserWrapper user;

    public UserEntity(UserWrapper user) {
        this.user = user;
    }

    public Account getAccount() {
        return new Account();
    }

    public Map<String, UserWrapper> getAccountUsers() throws BaseException {
        return World.users;
    }

    public String[] getAllRoles() {
        return user.getRoles().toArray(new String[0]);
    }

    public Map<String, UserWrapper> getAllUsers() {
        return World.users;
    }

    public Bundle getBundleForTrackingNumber(int trackingNumber) {
        for (BundleImpl b : World.bundles) {
            if (b.getTrackingNumber() == trackingNumber) {
                return b;
            }
        }
        return null;
    }

    public BundleMap getBundleMap(String bo) {
        BundleMap map = new BundleMap();
        for (BundleImpl b : World.bundles) {
            if (b.getDefinitionName().equals(bo)) {
                map.put(String.valueOf(b.getTrackingNumber()), b);
            }
        }
        return map;
    }

    public Locale getLocale() {
        return user.getPreferredLocale();
    }

    public String getSessionID() {
        return "session-" + user.getUserID();
    }

    public String getUserEmail() {
        return user.getEmail();
    }

    public String getUserName() {
        return user.getFirstLastName();
    }

    public UserWrapper getUserWrapper() {
        return user;
    }

    /** Answers paths of the form /accountUsers/*[ID='n']/email. */
    public Object getValueByPath(String path) {
        Matcher m = Pattern.compile("/accountUsers/\\*\\[ID='([^']*)'\\]/email").matcher(path);
        UserWrapper uw = m.matches() ? World.users.get(m.group(1)) : null;
        return uw == null ? "" : uw.getEmail();
    }

    public boolean hasRole(String role) {
        return user.hasRole(role);
    }
}
