package com.nortano.Tata.salesforceconnector.clientobjects;

public enum SalesforceObjectTypeEnum {
    Account("Account"),
    Opportunity("Opportunity"),
    Legal_Entity__c("Legal_Entity__c");

    private final String value;

    SalesforceObjectTypeEnum(String action) {
        this.value = action;
    }

    public String toString() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    public static SalesforceObjectTypeEnum fromValue(String value) {
        for (SalesforceObjectTypeEnum actionEnum : SalesforceObjectTypeEnum.values()) {
            if (actionEnum.value.equals(value)) {
                return actionEnum;
            }
        }
        throw new IllegalArgumentException("Incorrect value " + value + " for SalesforceMetaData ObjectType attribute!");
    }

    public boolean isAccountr() {
        return value.equals(Account.value);
    }

    public boolean isOpportunity() {
        return value.equals(Opportunity.value);
    }

    public boolean isLegal_Entity__c() {
        return value.equals(Legal_Entity__c.value);
    }
}
