/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

public class Group {
    private final int groupID;
    private final String name;
    private final String path;

    public Group(int groupID, String name, String path) {
        this.groupID = groupID;
        this.name = name;
        this.path = path;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getID() {
        return String.valueOf(groupID);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
