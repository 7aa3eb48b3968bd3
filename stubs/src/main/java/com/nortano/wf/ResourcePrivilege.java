/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

public class ResourcePrivilege {
    private final String name;

    public ResourcePrivilege(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
