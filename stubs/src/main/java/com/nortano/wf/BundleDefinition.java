/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.nortano.definition.Definition;

/** The definition of a bundle's BO: its module holds the bundle's components. */
public class BundleDefinition {
    private final BundleImpl bundle;

    public BundleDefinition(BundleImpl bundle) {
        this.bundle = bundle;
    }

    public List<ResourcePrivilege> getPrivileges() {
        return Arrays.asList(new ResourcePrivilege("Read"), new ResourcePrivilege("Edit"));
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
