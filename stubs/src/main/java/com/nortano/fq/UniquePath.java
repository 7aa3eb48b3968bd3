/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

/** The unique path of a node (the platform never names this type; the name is the stand-in's). */
public class UniquePath {
    private final String path;

    public UniquePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
