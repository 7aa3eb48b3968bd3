/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.ws.ecm;

import java.util.List;

/** The new values of one component: its id is the component name. */
public class PropertyList {
    private String id;
    private List<PropertyType> properties;

    public void setId(String id) {
        this.id = id;
    }

    public void setProperty(List<PropertyType> properties) {
        this.properties = properties;
    }

    public String getId() {
        return id;
    }

    /** Name to value of the properties; empty when none were set. */
    public java.util.Map<String, String> values() {
        java.util.Map<String, String> map = new java.util.LinkedHashMap<String, String>();
        if (properties != null) {
            for (PropertyType p : properties) {
                map.put(p.name, p.value);
            }
        }
        return map;
    }
}
