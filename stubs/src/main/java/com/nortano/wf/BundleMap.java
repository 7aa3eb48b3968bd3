/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** The bundles of one BO, keyed by tracking number. */
public class BundleMap extends LinkedHashMap<String, Bundle> {
    public Bundle getBundleFromNameIDTag(String name) {
        for (Bundle b : values()) {
            if (name.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }

    public Iterator<Bundle> iterator() {
        return values().iterator();
    }
}
