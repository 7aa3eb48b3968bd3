/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.definition;

public class DefinitionManager {
    public static DefinitionManager getInstance() {
        return new DefinitionManager();
    }

    public void initCoreDefinitions() {
    }
}
