/*
 * Names one Salesforce object by its type, limited to the SalesforceObjectTypeEnum constants, and
 * by its string id, with plain accessors for both.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

public class SalesforceMetaData {
    private SalesforceObjectTypeEnum objectType;
    protected String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public SalesforceObjectTypeEnum getObjectType() {
        return objectType;
    }

    public void setObjectType(SalesforceObjectTypeEnum objectType) {
        this.objectType = objectType;
    }
}
