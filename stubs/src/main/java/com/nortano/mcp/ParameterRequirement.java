/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

public class ParameterRequirement {
    private final String internalName;

    public ParameterRequirement(String internalName) {
        this.internalName = internalName;
    }

    /** The world's parameter attributes (for example isReadOnlyScript). */
    public Object getAttribute(String attribute) {
        java.util.Map<String, String> attributes = standin.World.attributes.get(internalName);
        return attributes == null ? null : attributes.get(attribute);
    }

    public String getInternalName() {
        return internalName;
    }
}
