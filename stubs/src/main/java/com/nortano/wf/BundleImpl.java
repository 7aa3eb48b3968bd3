/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.definition.Definition;
import com.nortano.fq.FQNode;
import com.nortano.fq.FQNodeInstance;
import com.nortano.fq.FQNodeListImpl;
import com.nortano.fq.UniquePath;
import com.nortano.mcp.Attachment;
import com.nortano.mcp.Parameter;
import com.nortano.security.common.Workgroup;

import standin.World;

/**
 * A contract or directory record: its BO name, tracking number, id, name, owner, tasks and components
 * (component name to its instances; an instance maps parameter name to value, a Parameter where the
 * value has an internal and a display form).
 */
public class BundleImpl implements Bundle {
    private final String bo;
    private final String module;
    private final String infoComponent;
    private final int trackingNumber;
    private final int id;
    private final String name;
    public String ownerId;
    private final Task rootTask;
    private final boolean isNew;
    private final String document;
    public final Map<String, List<Map<String, Object>>> components = new LinkedHashMap<String, List<Map<String, Object>>>();
    public final Workgroup workgroup = new Workgroup();
    /** The components that are multicards (lists of cards, possibly empty). */
    public final Set<String> multicards = new HashSet<String>();
    public String parent;
    public String category = "M";

    public BundleImpl(String bo, String module, String infoComponent, int trackingNumber, int id, String name,
            String ownerId, Task rootTask, boolean isNew, String document) {
        this.bo = bo;
        this.module = module;
        this.infoComponent = infoComponent;
        this.trackingNumber = trackingNumber;
        this.id = id;
        this.name = name;
        this.ownerId = ownerId;
        this.rootTask = rootTask;
        this.isNew = isNew;
        this.document = document;
    }

    /** The instances of a component, created empty on first use. */
    public List<Map<String, Object>> instances(String comp) {
        List<Map<String, Object>> list = components.get(comp);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            components.put(comp, list);
        }
        return list;
    }

    /** The first instance of a component, created when create is set. */
    public Map<String, Object> first(String comp, boolean create) {
        List<Map<String, Object>> list = instances(comp);
        if (list.isEmpty() && create) {
            list.add(new LinkedHashMap<String, Object>());
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object raw(Object v) {
        return v instanceof Parameter ? ((Parameter) v).getRawValue() : v;
    }

    public static Object display(Object v) {
        return v instanceof Parameter ? ((Parameter) v).getDisplayValue() : v;
    }

    /**
     * The path rules: "param" and "/param" name the current instance, "Comp/param" the first instance of Comp,
     * "Module/Comp/param" the same; a trailing "/internal" reads the internal value, a leading "bundle/" is
     * dropped, and "activeTaskName" is the active task. Answers the stored value (Parameter, String, Calendar).
     */
    public Object read(Map<String, Object> current, String path) {
        String p = strip(path);
        if ("activeTaskName".equals(p)) {
            return getActiveTaskName();
        }
        String[] parts = p.split("/");
        String param = parts[parts.length - 1];
        Map<String, Object> inst = parts.length > 1 ? first(parts[parts.length - 2], false)
                : current != null ? current : first(infoComponent, false);
        Object v = inst == null ? null : inst.get(param);
        if (v == null && parts.length == 1 && "trackingNumber".equals(param)) {
            return String.valueOf(trackingNumber);
        }
        if (v == null && parts.length == 1 && "name".equals(param)) {
            return name;
        }
        return path.endsWith("/internal") ? raw(v) : v;
    }

    public void write(Map<String, Object> current, String path, Object value) {
        String[] parts = strip(path).split("/");
        Map<String, Object> inst = parts.length > 1 ? first(parts[parts.length - 2], true) : current;
        inst.put(parts[parts.length - 1], value);
        World.record("set " + path + " = " + (value instanceof Calendar ? World.format((Calendar) value) : value));
    }

    private static String strip(String path) {
        String p = path.startsWith("bundle/") ? path.substring(7) : path;
        p = p.startsWith("/") ? p.substring(1) : p;
        return p.endsWith("/internal") ? p.substring(0, p.length() - 9) : p;
    }

    public String getActiveTaskName() {
        Task t = rootTask.firstActiveSimple();
        return t == null ? "" : t.getDefinition().getName();
    }

    public Object get(String param) {
        return display(stored(param));
    }

    public String getAbsoluteJXPath() {
        return "/bundles[@name='" + trackingNumber + "']";
    }

    public List<Bundle> getAllChildrenBundles(UserEntity ue) {
        List<Bundle> result = new ArrayList<Bundle>();
        for (BundleImpl b : World.bundles) {
            if (String.valueOf(trackingNumber).equals(b.parent)) {
                result.add(b);
            }
        }
        return result;
    }

    public List<Bundle> getAllParentBundles(UserEntity ue) {
        List<Bundle> result = new ArrayList<Bundle>();
        for (BundleImpl b : World.bundles) {
            if (String.valueOf(b.trackingNumber).equals(parent)) {
                result.add(b);
            }
        }
        return result;
    }

    public BundleDefinition getBundleDefinition() {
        return new BundleDefinition(this);
    }

    public Definition getDefinition() {
        return new Definition(bo);
    }

    public String getDefinitionName() {
        return bo;
    }

    public String getModuleName() {
        return module;
    }

    public String getInfoComponentName() {
        return infoComponent;
    }

    /** The generated document package, when the world gives one. */
    public Object getDocument(UserEntity ue) {
        return document == null ? null : new Attachment(document);
    }

    public FQNode.FQNodeList getFQChildren(UserEntity ue, String path) {
        String comp = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        FQNodeListImpl list = new FQNodeListImpl();
        for (Map<String, Object> inst : instances(comp)) {
            list.add(new FQNodeInstance(this, comp, inst));
        }
        return list;
    }

    public Object getFirstMatchingFQChild(UserEntity ue, String param) {
        return raw(stored(param));
    }

    /** The stored value of a parameter in the info component, else in the first component that has it. */
    private Object stored(String param) {
        Map<String, Object> info = first(infoComponent, false);
        if (info != null && info.containsKey(param)) {
            return info.get(param);
        }
        for (List<Map<String, Object>> list : components.values()) {
            for (Map<String, Object> inst : list) {
                if (inst.containsKey(param)) {
                    return inst.get(param);
                }
            }
        }
        return "trackingNumber".equals(param) ? String.valueOf(trackingNumber) : "name".equals(param) ? name : null;
    }

    public Task getFirstSimpleActiveTask(UserEntity ue) {
        return rootTask.firstActiveSimple();
    }

    public Object getHomeContext() {
        UserWrapper owner = (UserWrapper) getOwner();
        return owner == null ? null : owner.getGroup();
    }

    public int getId() {
        return id;
    }

    public Parameter getInfoComponentParam(String param) {
        Object v = read(null, param);
        return v instanceof Parameter ? (Parameter) v : v == null ? null : new Parameter(param, v, null);
    }

    public String getInfoComponentValue(UserEntity ue, String param) {
        Object v = raw(read(null, param));
        return v == null ? null : v.toString();
    }

    public Object getInfoValueObject(String param) {
        return raw(read(null, param));
    }

    public Calendar getModifiedDate() {
        return World.now();
    }

    public Object[] getMulticardComponentsByName(String comp) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> inst : instances(comp)) {
            result.add(new FQNodeInstance(this, comp, inst));
        }
        return result.toArray();
    }

    public String getName() {
        return name;
    }

    public Object getOwner() {
        return World.users.get(ownerId);
    }

    public Object getParameterValueObjectFromAnyComponent(String comp, String param) {
        return raw(read(null, comp + "/" + param));
    }

    public Object[] getParameterValueObjectsFromAnyMulticardComponent(String comp, String param) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> inst : instances(comp)) {
            if (inst.get(param) != null) {
                result.add(raw(inst.get(param)));
            }
        }
        return result.toArray();
    }

    public Task getRootTask() {
        return rootTask;
    }

    public int getTrackingNumber() {
        return trackingNumber;
    }

    public UniquePath getUniquePath() {
        return new UniquePath(bo + "/" + trackingNumber);
    }

    public Workgroup getWorkgroup(UserEntity ue) {
        return workgroup;
    }

    public boolean isAmendment(boolean deep) {
        return parent != null;
    }

    public boolean canAccessBundle(UserEntity ue) {
        return true;
    }

    public String getCategory() {
        return category;
    }

    public Task getCurrentTask(UserEntity ue) {
        return rootTask.firstActiveSimple();
    }

    /** The display form of a value, by path. */
    public Object getValue(UserEntity ue, String path) {
        return display(read(null, path));
    }

    /** The user owns the active task of an approval when the world lists him among its writers. */
    public boolean isActiveParTaskOwner(UserEntity ue) {
        Task t = rootTask.firstActiveSimple();
        return t != null && t.hasMyWriteEvents(ue);
    }

    public boolean isNew() {
        return isNew;
    }

    public void removeParent(UserEntity ue, Bundle parentBundle, java.sql.Connection con) {
        parent = null;
        World.record("parent removed: " + trackingNumber + " from " + (parentBundle == null ? null : parentBundle.getTrackingNumber()));
    }
}
