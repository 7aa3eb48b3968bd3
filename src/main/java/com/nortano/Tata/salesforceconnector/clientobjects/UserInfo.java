/*
 * Reads a Salesforce user's id, region and segment from a JSON object; the custom field names
 * start with the connector's namespace prefix.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserInfo {
    private String id;
    private String region;
    private String segment;

    /**
     * Static and rewritten by each constructor call, so all instances share the prefix from the
     * latest one.
     */
    static String namespacePrefix;

    public UserInfo(JSONObject json) throws JSONException, BaseException {
        namespacePrefix = SalesForceRestClientInit.getInstance().getNamespacePrefix();
        this.id = JSONUtils.getId(json);
        // getString throws JSONException when either custom field is missing, so construction
        // fails rather than leaving the field null.
        this.region = json.getString(namespacePrefix + "Region__c");
        this.segment = json.getString(namespacePrefix + "User_Segment__c");
    }

    public String getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public String getSegment() {
        return segment;
    }
}
