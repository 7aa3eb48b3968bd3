/*
 * Lists the three Salesforce object types handled here, each carrying the API name that toString
 * and getValue return.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

public enum SalesforceObjectTypeEnum {
    Account("Account"),
    Opportunity("Opportunity"),
    Legal_Entity__c("Legal_Entity__c");

    private final String value;

    SalesforceObjectTypeEnum(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Makes an exact, case-sensitive match on each API name; for example, "Legal_Entity__c" gives
     * Legal_Entity__c, while unknown text or null throws IllegalArgumentException.
     */
    public static SalesforceObjectTypeEnum fromValue(String value) {
        for (SalesforceObjectTypeEnum objectType : SalesforceObjectTypeEnum.values()) {
            if (objectType.value.equals(value)) {
                return objectType;
            }
        }
        throw new IllegalArgumentException("Incorrect value " + value + " for SalesforceMetaData ObjectType attribute!");
    }

    /**
     * Compares by value, and is true only for the matching constant because all the values differ.
     */
    public boolean isAccount() {
        return value.equals(Account.value);
    }

    public boolean isOpportunity() {
        return value.equals(Opportunity.value);
    }

    public boolean isLegal_Entity__c() {
        return value.equals(Legal_Entity__c.value);
    }
}
