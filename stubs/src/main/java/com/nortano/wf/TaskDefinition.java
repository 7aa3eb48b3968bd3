/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

public class TaskDefinition {
    private final String name;

    public TaskDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
