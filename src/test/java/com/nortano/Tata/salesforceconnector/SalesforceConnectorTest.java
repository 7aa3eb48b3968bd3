package com.nortano.Tata.salesforceconnector;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ScriptTest;

/** The connector's REST client against the Salesforce stand-in: pick-lists and the contract-progress Task. */
public class SalesforceConnectorTest extends ScriptTest {
    @BeforeClass
    public static void start() throws Exception {
        salesforce("{'Account':[{'Id':'001A','Name':'Acme'},{'Id':'001B','Name':'Globex'}],"
                + "'Opportunity':[{'Id':'006A','Name':'Acme Cloud','AccountId':'001A'},{'Id':'006B','Name':'Globex VPN','AccountId':'001B'},"
                + "{'Id':'006C','Name':'Acme Voice','AccountId':'001A'}]}");
        world("{'users':[{'id':8}],'clientMode':true,'bundle':201,'component':'ReqCSalesDetails','bundles':[{'bo':'CSalesBO',"
                + "'info':'ReqCSalesDetails','trackingNumber':201,'stage':'Request','components':{'ReqCSalesDetails':"
                + "{'SFDCOppNumber':'006A','accName':{'value':'001A','display':'Acme'}}}}]}");
    }

    private static Map<String, String> options(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void accountListHoldsNoneAndEveryAccount() throws Exception {
        assertEquals(options("None", "None", "001A", "Acme", "001B", "Globex"),
                run("com.nortano.Tata.salesforceconnector.enums.account.GetSFDCAccounts"));
    }

    @Test
    public void opportunityListHoldsOnlyTheChosenAccountsOpportunities() throws Exception {
        assertEquals(options("None", "None", "006A", "Acme Cloud", "006C", "Acme Voice"),
                run("com.nortano.Tata.salesforceconnector.enums.opportunity.GetSFDCOpportunities"));
    }

    @Test
    public void contractProgressTaskIsCreatedOnTheOpportunity() throws Exception {
        assertEquals(true, run("com.nortano.Tata.salesforceconnector.triggers.CreateSFDCTask"));
        JSONObject task = salesforce.records("Task").getJSONObject(0);
        assertEquals("006A", task.getString("WhatId"));
        assertEquals("201 CSalesBO Contract Progress", task.getString("Subject"));
        assertEquals("In Progress", task.getString("Status"));
        assertEquals("set /SFDCTaskId = " + task.getString("Id"), events().get(0));
    }
}
