/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.directemaillinks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DirectLink {
    final String action;
    final Map<String, String> parameters = new LinkedHashMap<String, String>();

    DirectLink(String action) {
        this.action = action;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    @Override
    public String toString() {
        return "action=" + action + (parameters.isEmpty() ? "" : "&") + parameters.toString().replaceAll("[{}]", "").replace(", ", "&");
    }
}
