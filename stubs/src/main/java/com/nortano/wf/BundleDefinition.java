/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.nortano.definition.Definition;

import standin.World;

/** The definition of a bundle's BO: its module holds the bundle's components. */
public class BundleDefinition {
    private final BundleImpl bundle;

    public BundleDefinition(BundleImpl bundle) {
        this.bundle = bundle;
    }

    /** Read, Edit, and Edit<task> for each task of this BO's bundles in the world. */
    public List<ResourcePrivilege> getPrivileges() {
        Set<String> names = new LinkedHashSet<String>(Arrays.asList("Read", "Edit"));
        for (BundleImpl b : World.bundles) {
            if (b.getDefinitionName().equals(bundle.getDefinitionName())) {
                addEditPrivileges(b.getRootTask(), names);
            }
        }
        List<ResourcePrivilege> privileges = new ArrayList<ResourcePrivilege>();
        for (String name : names) {
            privileges.add(new ResourcePrivilege(name));
        }
        return privileges;
    }

    private static void addEditPrivileges(Task task, Set<String> names) {
        for (Task t : task.children) {
            names.add("Edit" + t.getDefinition().getName());
            addEditPrivileges(t, names);
        }
    }

    public Object get(String name) {
        return bundle.getFQChildren(null, name).getNodeAt(0);
    }

    public Definition getDataDefinitionList(String name) {
        return getModuleDefinition();
    }

    public String getDisplayName(Locale locale) {
        return bundle.getDefinitionName();
    }

    public Definition getModuleDefinition() {
        return new Definition(bundle.getModuleName(), bundle.components.keySet());
    }
}
