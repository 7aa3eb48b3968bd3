/*
 * Reads a legal entity record from a Salesforce JSON object into plain fields, or starts empty
 * through the no-argument constructor for use with the setters. Custom field names are built by
 * putting the connector's namespace prefix before each field name. Id and name are accepted in any
 * of the spellings JSONUtils checks. The address fields are read leniently, while account,
 * industry, sub-industry and customer code must be present.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class LegalEntity {
    String name;
    String id;
    String customerId;
    String accountId;
    String industry;
    String subindustry;
    String regAddressCountry;
    String regAddressCity;
    String regAddressState;
    String regAddressStreet;
    String regAddressZIP;
    /**
     * Static, so every construction from JSON overwrites the single prefix that all instances
     * share.
     */
    static String namespacePrefix;

    public LegalEntity(JSONObject json) throws JSONException, BaseException {
        // Fetched on every construction before any field is read, because every custom field name
        // depends on it.
        namespacePrefix = SalesForceRestClientInit.getInstance().getNamespacePrefix();

        this.id = JSONUtils.getId(json);
        this.name = JSONUtils.getName(json);
        // json.getString throws JSONException when the key is absent, so a record lacking this
        // field, the industry fields or the customer code fails construction.
        this.accountId = json.getString(namespacePrefix + "Account__c");
        this.industry = json.getString(namespacePrefix + "Industry__c");
        this.subindustry = json.getString(namespacePrefix + "Sub_Industry__c");

        // Address fields go through JSONUtils.getValue, which turns a missing, empty or literal
        // "null" value into an empty string instead of throwing, logging an error when the key is
        // missing.
        this.regAddressCountry = JSONUtils.getValue(json, namespacePrefix+ "Registered_Address_Country__c");
        this.regAddressCity = JSONUtils.getValue(json, namespacePrefix+"Registered_Address_City__c");
        this.regAddressState = JSONUtils.getValue(json, namespacePrefix+ "Registered_Address_State_Province__c");
        this.regAddressStreet = JSONUtils.getValue(json, namespacePrefix+ "Registered_Address_Street__c");
        this.regAddressZIP = JSONUtils.getValue(json, namespacePrefix+ "Registered_Address_Zip_Postal_Code__c");
        this.customerId = json.getString(namespacePrefix+ "Customer_Code__c");
    }

    public LegalEntity() {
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSubIndustry() {
        return subindustry;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setSubIndustry(String subindustry) {
        this.subindustry = subindustry;
    }

    /**
     * The address getters below return empty strings, not null, for fields absent from the JSON;
     * only the country has a setter.
     */
    public String getCountry() {
        return this.regAddressCountry;
    }

    public String getCity() {
        return this.regAddressCity;
    }

    public String getState() {
        return this.regAddressState;
    }

    public String getStreet() {
        return this.regAddressStreet;
    }

    public String getPostalCode() {
        return this.regAddressZIP;
    }

    public void setRegAddressCountry(String regAddressCountry) {
        this.regAddressCountry = regAddressCountry;
    }
}
