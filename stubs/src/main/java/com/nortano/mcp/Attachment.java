/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

/** A bundle's generated document package: here a folder of files. */
public class Attachment {
    private final String folder;

    public Attachment(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
