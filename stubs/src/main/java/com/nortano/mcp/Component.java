/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.util.Map;

import com.nortano.wf.BundleImpl;

public class Component {
    private final Map<String, Object> inst;

    public Component(Map<String, Object> inst) {
        this.inst = inst;
    }

    public Object get(String param) {
        return BundleImpl.display(inst.get(param));
    }
}
