package com.nortano.Tata.salesforceclient.client.objects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A Salesforce Attachment record; its body is read separately. ParentId is only there when it was queried.
 */
public class Attachment {
    private String id;
    private String name;
    private String parentId;

    public Attachment(JSONObject json) throws JSONException {
        this.id = JSONUtils.getId(json);
        this.name = JSONUtils.getName(json);
        // When ParentId was not queried, the field holds an empty string rather than staying
        // unset. Callers comparing parent ids therefore need no null check for that case.
        this.parentId = json.has("ParentId") ? JSONUtils.getValue(json, "ParentId") : "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
