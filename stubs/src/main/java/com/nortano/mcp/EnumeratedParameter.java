/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.util.Map;

public class EnumeratedParameter {
    private final Map<String, String> possibleValues;

    public EnumeratedParameter(Map<String, String> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public Map<String, String> getPossibleValueMap() {
        return possibleValues;
    }
}
