/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.security.common;

public class Privilege {
    private final String name;
    private final String clientPrivilegeName;

    public Privilege(String name, String clientPrivilegeName) {
        this.name = name;
        this.clientPrivilegeName = clientPrivilegeName;
    }

    public String getClientPrivilegeName() {
        return clientPrivilegeName;
    }

    public String getName() {
        return name;
    }
}
