/*
 * Carries a Salesforce Task in both directions. The JSONObject constructor reads a queried record
 * through JSONUtils, and Jackson writes the object back under the PascalCase names given on each
 * getter and setter. To send a partial update, start from the no-argument constructor and set only
 * the fields to change, since the constructor fills every field. Fields in incoming JSON that have
 * no property here, such as Salesforce's attributes block, are skipped when Jackson reads a Task.
 */
package com.nortano.Tata.salesforceclient.client.objects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A Salesforce Task. It is written with Jackson under the Salesforce field names, nulls left out,
 * so an update carries only the fields that are set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Task {
    private String id;
    private String whatId;
    private String subject;
    private String status;
    private String description;
    private String priority;

    public Task() {
    }

    /**
     * Every field is filled from the record, so an object built here and written back carries each
     * field for which JSONUtils returned a non-null value.
     */
    public Task(JSONObject json) throws JSONException {
        this.id = JSONUtils.getId(json);
        this.whatId = JSONUtils.getValue(json, "WhatId");
        this.subject = JSONUtils.getValue(json, "Subject");
        this.status = JSONUtils.getValue(json, "Status");
        this.description = JSONUtils.getValue(json, "Description");
        this.priority = JSONUtils.getValue(json, "Priority");
    }

    /**
     * The same name sits on the getter and the setter, so Jackson reads and writes this property
     * under one key.
     */
    @JsonProperty("Id")
    public String getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("WhatId")
    public String getWhatId() {
        return whatId;
    }

    @JsonProperty("WhatId")
    public void setWhatId(String whatId) {
        this.whatId = whatId;
    }

    @JsonProperty("Subject")
    public String getSubject() {
        return subject;
    }

    @JsonProperty("Subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("Status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("Priority")
    public String getPriority() {
        return priority;
    }

    @JsonProperty("Priority")
    public void setPriority(String priority) {
        this.priority = priority;
    }
}
