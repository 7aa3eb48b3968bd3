/*
 * Pairs a contract tracking number with a list of SalesforceMetaData entries, each naming a
 * Salesforce object type and id.
 */
package com.nortano.Tata.salesforceconnector.clientobjects;

import java.util.ArrayList;
import java.util.List;

public class ContractSFDCMetaData {
    private String contractTrackingNumber;
    protected List<SalesforceMetaData> salesforceMetaData;

    /**
     * Creates the list on first access when none is set, so callers can append to the returned
     * list.
     */
    public List<SalesforceMetaData> getSalesforceMetaData() {
        if (salesforceMetaData == null) {
            salesforceMetaData = new ArrayList<SalesforceMetaData>();
        }
        return this.salesforceMetaData;
    }

    public void setSalesforceMetaData(List<SalesforceMetaData> value) {
        this.salesforceMetaData = value;
    }

    public String getContractTrackingNumber() {
        return contractTrackingNumber;
    }

    public void setContractTrackingNumber(String contractTrackingNumber) {
        this.contractTrackingNumber = contractTrackingNumber;
    }
}
