/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.definition.Definition;
import com.nortano.mcp.Component;
import com.nortano.mcp.EnumeratedParameter;
import com.nortano.mcp.Parameter;
import com.nortano.wf.BundleImpl;

import standin.World;

/** One component instance of a bundle, or (with a value) one parameter of it. */
public class FQNodeInstance extends Component implements FQNode {
    private final BundleImpl bundle;
    private final String comp;
    private final Map<String, Object> inst;
    private final Object value;

    public FQNodeInstance(BundleImpl bundle, String comp, Map<String, Object> inst) {
        this(bundle, comp, inst, null);
    }

    public FQNodeInstance(BundleImpl bundle, String comp, Map<String, Object> inst, Object value) {
        super(inst);
        this.bundle = bundle;
        this.comp = comp;
        this.inst = inst;
        this.value = value;
    }

    public Definition getDefinition() {
        return new Definition(comp);
    }

    public Object getFirstMatchingFQChild(UserEntity ue, String param) {
        return BundleImpl.raw(inst.get(param));
    }

    public String getValue() {
        Object v = BundleImpl.raw(value);
        return v == null ? null : v.toString();
    }

    /** A parameter with possible values (the world's enums) answers as an EnumeratedParameter. */
    public Object getValueByPath(String path) {
        if (World.enums.containsKey(path)) {
            return new EnumeratedParameter(World.enums.get(path));
        }
        return BundleImpl.raw(bundle.read(inst, path));
    }

    public boolean isNew() {
        return bundle.isNew();
    }

    public UniquePath getUniquePath() {
        return new UniquePath(bundle.getUniquePath().getPath() + "/" + comp);
    }

    public FQNodeList getFQChildrenForScripting(UserEntity ue) {
        FQNodeListImpl list = new FQNodeListImpl();
        for (Map.Entry<String, Object> e : inst.entrySet()) {
            list.add(e.getValue() instanceof Parameter ? e.getValue() : new Parameter(e.getKey(), e.getValue(), null));
        }
        return list;
    }
}
