/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

import java.util.List;
import java.util.Locale;

/** A user record of the world: one numeric id serves as ID, user ID and map key. */
public class UserWrapper {
    private final int userID;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String title;
    private final List<String> roles;
    private final Group group;
    private final Locale locale;

    public UserWrapper(int userID, String firstName, String lastName, String email, String title, List<String> roles, Group group, Locale locale) {
        this.userID = userID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.title = title;
        this.roles = roles;
        this.group = group;
        this.locale = locale;
    }

    public String getAbsoluteJXPath() {
        return "/users[userID='" + userID + "']";
    }

    public String getEmail() {
        return email;
    }

    public String getFirstLastName() {
        return firstName + " " + lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public Group getGroup() {
        return group;
    }

    public String getID() {
        return getUserIDStr();
    }

    public String getLastName() {
        return lastName;
    }

    public Locale getPreferredLocale() {
        return locale;
    }

    public int getPrimaryGroupID() {
        return group == null ? 0 : group.getGroupID();
    }

    public String getTitle() {
        return title;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserIDStr() {
        return String.valueOf(userID);
    }

    public boolean hasRole(String role) {
        return roles.contains(role);
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getPath() {
        return (group == null ? "" : group.getPath()) + "/" + userID;
    }
}
