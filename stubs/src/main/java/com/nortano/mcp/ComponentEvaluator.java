/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNode;
import com.nortano.fq.FQNodeInstance;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleProxy;

import standin.World;

/** Evaluates against one component instance of a bundle; paths follow BundleImpl.read. */
public class ComponentEvaluator implements FQNodeEvaluator {
    protected final BundleImpl bundle;
    protected final UserEntity user;
    private final String comp;
    private final Map<String, Object> inst;
    private final Map<String, Object> extra;

    public ComponentEvaluator(BundleImpl bundle, UserEntity user, String comp, Map<String, Object> inst, Map<String, Object> extra) {
        this.bundle = bundle;
        this.user = user;
        this.comp = comp;
        this.inst = inst;
        this.extra = extra;
    }

    public ComponentEvaluator addNode(String path) {
        String c = path.replace("bundle/", "").replace("/", "");
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        bundle.instances(c).add(node);
        bundle.multicards.add(c);
        World.record("card added: " + c);
        return new ComponentEvaluator(bundle, user, c, node, extra);
    }

    public void deleteNode() {
        bundle.instances(comp).remove(inst);
        World.record("card deleted: " + comp);
    }

    public Object get(String param) {
        return BundleImpl.display(bundle.read(inst, param));
    }

    public BundleProxy getBundleProxy() {
        return new BundleProxy(bundle, user);
    }

    public Object getEntityHandshake() {
        return null;
    }

    public ComponentEvaluator[] getNodes(String path) {
        String c = path.replace("bundle/", "").replace("/", "");
        List<ComponentEvaluator> nodes = new ArrayList<ComponentEvaluator>();
        for (Map<String, Object> node : bundle.instances(c)) {
            nodes.add(new ComponentEvaluator(bundle, user, c, node, extra));
        }
        return nodes.toArray(new ComponentEvaluator[0]);
    }

    public Object getParameterValueObject(String param) {
        return BundleImpl.raw(bundle.read(inst, param));
    }

    public String getUniquePath() {
        return bundle.getUniquePath().getPath() + "/" + comp;
    }

    public UserEntity getUser() {
        return user;
    }

    /** A parameter (its display form when printed); a path ending in /internal gives the internal value. */
    public Object getValue(String path) {
        Object v = bundle.read(inst, path);
        if (v == null || v instanceof Parameter || path.endsWith("/internal") || path.endsWith("activeTaskName")) {
            return v;
        }
        return new Parameter(path, v, v instanceof Calendar ? World.format((Calendar) v) : null);
    }

    /** True when no other bundle of the same BO holds this instance's value of the parameter. */
    public boolean hasUniqueParameterValue(String param) {
        Object mine = BundleImpl.raw(inst.get(param));
        for (BundleImpl b : World.bundles) {
            if (b != bundle && b.getDefinitionName().equals(bundle.getDefinitionName()) && b.first(comp, false) != null
                    && mine != null && mine.equals(BundleImpl.raw(b.first(comp, false).get(param)))) {
                return false;
            }
        }
        return true;
    }

    public void save() {
        World.record("saved: " + comp);
    }

    public void setDateValue(String path, Calendar value) {
        bundle.write(inst, path, value);
    }

    public void setDateValue(String path, Calendar value, boolean fireEvents) {
        bundle.write(inst, path, value);
    }

    public void setValue(String path, String value) {
        bundle.write(inst, path, value);
    }

    public void setValue(String path, String value, boolean fireEvents) {
        bundle.write(inst, path, value);
    }

    public Map<String, Object> getExtraVariables() {
        return extra;
    }

    public FQNode getNode() {
        return new FQNodeInstance(bundle, comp, inst);
    }

    public Object getValueGetter() {
        return getBundleProxy();
    }
}
