/*
 * Part of the platform stand-in: the in-memory world the stand-in platform classes answer from
 * (users, groups, bundles, message texts, the request), loaded from a JSON world file, and the
 * record of what the package did to it.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import com.nortano.accountmanagement.Group;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.config.Config;
import com.nortano.controller.ActionContext;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.PaginatedTable;
import com.nortano.mcp.Parameter;
import com.nortano.security.common.Privilege;
import com.nortano.security.common.WorkgroupPrivilege;
import com.nortano.tools.ReadOnlyCalendar;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.Task;

public class World {
    public static Map<String, UserWrapper> users = new LinkedHashMap<String, UserWrapper>();
    public static List<Group> groups = new ArrayList<Group>();
    public static List<BundleImpl> bundles = new ArrayList<BundleImpl>();
    public static Map<String, String> texts = new HashMap<String, String>();
    public static Map<String, Map<String, String>> enums = new HashMap<String, Map<String, String>>();
    public static Map<String, Map<String, String>> attributes = new HashMap<String, Map<String, String>>();
    public static Map<String, String> request = new HashMap<String, String>();
    public static Map<String, Object> extra = new HashMap<String, Object>();
    public static boolean clientMode;
    public static boolean importMode;
    public static boolean changed;
    public static UserEntity user;
    public static BundleImpl bundle;
    public static String component;
    public static Map<String, Object> instance;
    public static final List<String> events = new ArrayList<String>();

    public static void record(String event) {
        events.add(event);
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A root task whose one child, the given stage, is active. */
    public static Task tasks(String stage) {
        Task root = new Task("root", "active", false, new ArrayList<String>());
        if (stage != null && !stage.isEmpty()) {
            root.addChild(new Task(stage, "active", false, new ArrayList<String>()));
        }
        return root;
    }

    public static void load(File file) throws IOException, JSONException {
        load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static void load(String json) throws JSONException {
        JSONObject w = new JSONObject(json);
        events.clear();
        new File(Config.getProperty("base"), "temp").mkdirs();
        new File(Config.getProperty("base"), Config.getProperty("attachments")).mkdirs();
        groups = new ArrayList<Group>();
        Map<String, Group> groupById = new HashMap<String, Group>();
        JSONArray gs = w.optJSONArray("groups");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            JSONObject g = gs.getJSONObject(i);
            Group group = new Group(g.getInt("id"), g.getString("name"), g.optString("path", "/" + g.getString("name")));
            groups.add(group);
            groupById.put(group.getID(), group);
        }
        users = new LinkedHashMap<String, UserWrapper>();
        JSONArray us = w.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            UserWrapper uw = new UserWrapper(u.getInt("id"), u.optString("first"), u.optString("last"), u.optString("email"),
                    u.optString("title"), strings(u.optJSONArray("roles")), groupById.get(u.optString("group")),
                    Locale.forLanguageTag(u.optString("locale", "en_US").replace('_', '-')));
            users.put(uw.getUserIDStr(), uw);
        }
        // The current user is the world's user entry, or the first user listed when there is none.
        // With no users it stays null.
        user = users.isEmpty() ? null : new UserEntity(users.get(w.optString("user", users.keySet().iterator().next())));
        clientMode = w.optBoolean("clientMode");
        importMode = w.optBoolean("import");
        changed = w.optBoolean("changed");
        texts = stringMap(w.optJSONObject("texts"));
        request = stringMap(w.optJSONObject("request"));
        enums = new HashMap<String, Map<String, String>>();
        attributes = new HashMap<String, Map<String, String>>();
        JSONObject es = w.optJSONObject("enums");
        for (Iterator<?> it = es == null ? null : es.keys(); it != null && it.hasNext();) {
            String k = (String) it.next();
            enums.put(k, stringMap(es.getJSONObject(k)));
        }
        JSONObject as = w.optJSONObject("attributes");
        for (Iterator<?> it = as == null ? null : as.keys(); it != null && it.hasNext();) {
            String k = (String) it.next();
            attributes.put(k, stringMap(as.getJSONObject(k)));
        }
        bundles = new ArrayList<BundleImpl>();
        JSONArray bs = w.optJSONArray("bundles");
        for (int i = 0; bs != null && i < bs.length(); i++) {
            bundles.add(bundle(bs.getJSONObject(i)));
        }
        bundle = null;
        for (BundleImpl b : bundles) {
            if (String.valueOf(b.getTrackingNumber()).equals(System.getProperty("bundle", w.optString("bundle")))) {
                bundle = b;
            }
        }
        component = w.optString("component", bundle == null ? null : bundle.getInfoComponentName());
        instance = bundle == null ? null : bundle.instances(component).isEmpty() ? bundle.first(component, true)
                : bundle.instances(component).get(w.optInt("instance"));
        extra = new HashMap<String, Object>();
        JSONObject ex = w.optJSONObject("extra");
        for (Iterator<?> it = ex == null ? null : ex.keys(); it != null && it.hasNext();) {
            String k = (String) it.next();
            Object v = ex.get(k);
            extra.put(k, "actionContext".equals(k) ? new ActionContext(v.toString())
                    : "thisParameter".equals(k) ? new FQNodeInstance(bundle, component, instance, v.toString())
                    : "table".equals(k) ? new PaginatedTable() : v);
        }
    }

    private static BundleImpl bundle(JSONObject b) throws JSONException {
        Task root;
        JSONArray ts = b.optJSONArray("tasks");
        if (ts == null) {
            root = tasks(b.optString("stage"));
        } else {
            root = new Task("root", "active", false, new ArrayList<String>());
            for (int i = 0; i < ts.length(); i++) {
                JSONObject t = ts.getJSONObject(i);
                root.addChild(new Task(t.getString("name"), t.optString("state", "pending"), t.optBoolean("approval"),
                        strings(t.optJSONArray("writers"))));
            }
        }
        int trk = b.getInt("trackingNumber");
        BundleImpl bundle = new BundleImpl(b.getString("bo"), b.optString("module", b.getString("bo")), b.optString("info", "info"), trk,
                b.optInt("id", trk), b.optString("name"), b.optString("owner", null), root, b.optBoolean("new"), b.optString("document", null));
        bundle.parent = b.optString("parent", null);
        bundle.category = b.optString("category", bundle.category);
        JSONObject comps = b.optJSONObject("components");
        for (Iterator<?> it = comps == null ? null : comps.keys(); it != null && it.hasNext();) {
            String comp = (String) it.next();
            JSONArray list = comps.optJSONArray(comp);
            if (list == null) {
                list = new JSONArray().put(comps.getJSONObject(comp));
            } else {
                bundle.multicards.add(comp);
            }
            bundle.instances(comp);
            for (int i = 0; i < list.length(); i++) {
                bundle.instances(comp).add(values(list.getJSONObject(i)));
            }
        }
        JSONObject wg = b.optJSONObject("workgroup");
        for (Iterator<?> it = wg == null ? null : wg.keys(); it != null && it.hasNext();) {
            String priv = (String) it.next();
            JSONObject p = wg.getJSONObject(priv);
            WorkgroupPrivilege wp = new WorkgroupPrivilege(new Privilege(priv, p.getString("client")));
            wp.actors.addAll(strings(p.optJSONArray("actors")));
            bundle.workgroup.privileges.put(priv, wp);
        }
        return bundle;
    }

    /** A value is a string, a yyyy-MM-dd date, or {"value": internal, "display": text}. */
    private static Map<String, Object> values(JSONObject o) throws JSONException {
        Map<String, Object> inst = new LinkedHashMap<String, Object>();
        for (Iterator<?> it = o.keys(); it.hasNext();) {
            String k = (String) it.next();
            Object v = o.get(k);
            if (v instanceof JSONObject) {
                JSONObject p = (JSONObject) v;
                inst.put(k, new Parameter(k, p.optString("value"), p.optString("display", null)));
            } else if (v.toString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                ReadOnlyCalendar c = new ReadOnlyCalendar();
                c.clear();
                String[] d = v.toString().split("-");
                c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
                inst.put(k, c);
            } else {
                inst.put(k, v instanceof Boolean ? v : v.toString());
            }
        }
        return inst;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    private static Map<String, String> stringMap(JSONObject o) throws JSONException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Iterator<?> it = o == null ? null : o.keys(); it != null && it.hasNext();) {
            String k = (String) it.next();
            map.put(k, o.getString(k));
        }
        return map;
    }
}
