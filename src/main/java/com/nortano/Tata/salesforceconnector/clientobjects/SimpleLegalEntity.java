/*
 * Reads a legal entity's Id, Name and second registered street line from a Salesforce record. The
 * street field's name carries the package namespace prefix taken from SalesForceRestClientInit.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SimpleLegalEntity {
    String name;
    String id;
    String address2;
    /**
     * Static, so one value is shared by all instances and is overwritten each time the JSON
     * constructor runs.
     */
    static String namespacePrefix;

    public SimpleLegalEntity(JSONObject json) throws JSONException, BaseException {
        namespacePrefix = SalesForceRestClientInit.getInstance().getNamespacePrefix();

        this.id = JSONUtils.getId(json);
        this.name = JSONUtils.getName(json);
        // With prefix "x__", the field read here is x__Registered_Address_Street_2__c.
        this.address2 = JSONUtils.getValue(json, namespacePrefix + "Registered_Address_Street_2__c");
    }

    public SimpleLegalEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress2() {
        return address2;
    }
}
