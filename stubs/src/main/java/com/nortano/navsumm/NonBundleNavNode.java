/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.navsumm;

public class NonBundleNavNode extends AbstractNavNode {
    private final String jspPath;

    public NonBundleNavNode(String path, String jspPath) {
        super(path);
        this.jspPath = jspPath;
    }

    public String getJspPath() {
        return jspPath;
    }
}
