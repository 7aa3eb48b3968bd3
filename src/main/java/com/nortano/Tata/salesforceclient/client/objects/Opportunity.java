/*
 * Maps one queried Opportunity record into plain strings. Type, Description and the billing entity
 * are copied through JSONUtils, while the two contract amounts go through currencyValue, which
 * attaches the record's ISO code. Only id and name can be changed after construction.
 */
package com.nortano.Tata.salesforceclient.client.objects;

import com.nortano.Tata.salesforceclient.client.util.JSONUtils;

import java.math.BigDecimal;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * A Salesforce Opportunity. The contract values are platform currency strings: ISO code|amount.
 */
public class Opportunity {
    /**
     * These are the custom field names as read from the record. No namespace prefix is added to
     * them.
     */
    static final String ANNUAL_CNTR_VALUE = "Annual_Contract_Value__c";
    static final String TOTAL_CNTR_VALUE = "Total_Contract_Value__c";
    static final String BILLING_ENTITY = "Billing_Entity__c";

    private String id;
    private String name;
    private String type;
    private String description;
    private String annualCntrValue;
    private String totalCntrValue;
    private String billingEntity;

    public Opportunity() {
    }

    public Opportunity(JSONObject json) throws JSONException {
        this.id = JSONUtils.getId(json);
        this.name = JSONUtils.getName(json);
        this.type = JSONUtils.getValue(json, "Type");
        this.description = JSONUtils.getValue(json, "Description");
        this.annualCntrValue = currencyValue(json, ANNUAL_CNTR_VALUE);
        this.totalCntrValue = currencyValue(json, TOTAL_CNTR_VALUE);
        this.billingEntity = JSONUtils.getValue(json, BILLING_ENTITY);
    }

    /**
     * An empty field returns "" with no currency code. Otherwise an amount such as 3.6E7 with code
     * EUR becomes "EUR|36000000", because toPlainString drops the exponent. Text that is not a
     * number makes BigDecimal throw NumberFormatException.
     */
    private static String currencyValue(JSONObject json, String field) throws JSONException {
        String amount = JSONUtils.getValue(json, field);
        if (amount.isEmpty()) {
            return "";
        }
        return JSONUtils.getISOCurrencyCode(json) + "|" + new BigDecimal(amount).toPlainString();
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

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getAnnualCntrValue() {
        return annualCntrValue;
    }

    public String getTotalCntrValue() {
        return totalCntrValue;
    }

    public String getBillingEntity() {
        return billingEntity;
    }
}
