/*
 * Holds a Salesforce Account's Id and Name. They are either read from a REST JSON record through
 * JSONUtils or filled in with the no-argument constructor and setters.
 */
package com.nortano.Tata.salesforceclient.client.objects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Account {
    private String id;
    private String name;

    public Account() {
    }

    /**
     * Any JSONException raised by JSONUtils while reading the record is passed on to the caller.
     */
    public Account(JSONObject json) throws JSONException {
        this.id = JSONUtils.getId(json);
        this.name = JSONUtils.getName(json);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
