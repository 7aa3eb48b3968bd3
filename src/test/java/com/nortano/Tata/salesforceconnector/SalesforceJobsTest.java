/*
 * Runs the Salesforce connector scripts in client mode. start seeds the Salesforce records once
 * for the class, and client rebuilds the world with request bundle 201 and a client filter. Each
 * test runs scripts by class name and checks their return values, their recorded events and, for
 * tasks, the records on the Salesforce side. loaded runs GetSalesforceInfo so that the
 * SalesForceRestClientInit singleton holds the records named in FILTER.
 */
package com.nortano.Tata.salesforceconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nortano.error.BaseException;

import standin.ScriptTest;

/** Jobs J01–J12 and SetSRFInfoTotalCost in client mode against the Salesforce stand-in. */
public class SalesforceJobsTest extends ScriptTest {
    /**
     * Script package prefix; D adds the default-value scripts below it.
     */
    private static final String P = "com.nortano.Tata.salesforceconnector.";
    private static final String D = P + "defaultValueScripts.";
    /**
     * The filter is a list of pipe-separated conditions of the form component-fieldEQUAL_TOvalue.
     * This one names opportunity 006A, account 001A and the seeded legal entity.
     */
    private static final String FILTER = "ReqCSalesDetails-SFDCOppNumberEQUAL_TO006A|ReqCSalesDetails-accNameEQUAL_TO001A"
            + "|ReqCSalesDetails-sfdcCpNameEQUAL_TOa0L000000000000001";

    @BeforeClass
    public static void start() throws Exception {
        // The tests depend on these seeds. 006A has no description and EUR amounts, two product
        // rows give "VPN,Cloud" in seed order, the user's email matches the world user, and EUR
        // converts at 0.8. Two attachments belong to 006A, and the third belongs to COF document
        // record a0DA.
        salesforce("{'Account':[{'Id':'001A','Name':'Acme & Co'},{'Id':'001B','Name':'Globex'}],"
                + "'Opportunity':[{'Id':'006A','Name':'Cloud','AccountId':'001A','Type':'New','Description':null,"
                + "'CurrencyIsoCode':'EUR','Annual_Contract_Value__c':12000000,'Total_Contract_Value__c':3.6E7},"
                + "{'Id':'006B','Name':'VPN','AccountId':'001B'}],"
                + "'Legal_Entity__c':[{'Id':'a0L000000000000001','Name':'Acme Ltd','Account__c':'001A','Industry__c':'IT',"
                + "'Sub_Industry__c':'SW','Registered_Address_Country__c':'India','Registered_Address_Street__c':'1 Main',"
                + "'Customer_Code__c':'C-9'}],"
                + "'Products_Services__c':[{'Opportunity_Name__c':'006A','Product_Type__c':'VPN'},{'Opportunity_Name__c':'006A','Product_Type__c':'Cloud'}],"
                + "'User':[{'Id':'005A','email':'bob@tata.example','Region__c':'APAC','User_Segment__c':'Carrier'}],"
                + "'CurrencyType':[{'IsoCode':'EUR','ConversionRate':0.8}],"
                + "'Attachment':[{'Id':'00PA','Name':'a.pdf','ParentId':'006A','Body':'A'},{'Id':'00PB','Name':'b.exe','ParentId':'006A','Body':'B'},"
                + "{'Id':'00PC','Name':'cof.pdf','ParentId':'a0DA','Body':'C'}],"
                + "'Documents_Attachments__c':[{'Id':'a0DA','Opportunity_Name__c':'006A','RecordType':{'Name':'COF'}}]}");
    }

    private static void client(String filter, String values) throws Exception {
        // User 8 holds the Workgroup Editor role while bundle 201's Reader workgroup already lists
        // /S/8. Bundle 202 has no opportunity, and directory bundle 901 shares the legal entity's
        // name and customer code C-9.
        world("{'users':[{'id':8,'email':'bob@tata.example','roles':['Workgroup Editor'],'group':3}],'groups':[{'id':3,'name':'Sales','path':'/S'}],"
                + "'clientMode':true,'request':{'clientFilter':'" + filter + "'},'bundle':201,'component':'ReqCSalesDetails',"
                + "'enums':{'sfdcCpCtry':{'IN':'India'}},'extra':{'thisParameter':'001A'},'texts':{'SyncClientError.body':'No access'},"
                + "'bundles':[{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':201,'stage':'Manage',"
                + "'workgroup':{'Editor':{'client':'Edit'},'Reader':{'client':'Read','actors':['/S/8']}},"
                + "'components':{'ReqCSalesDetails':{" + values + "}}},"
                + "{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':202,'components':{'ReqCSalesDetails':{'SFDCOppNumber':''}}},"
                + "{'bo':'TCPBO','info':'I','trackingNumber':901,'components':{'I':{'name':'Acme Ltd','customerId':'C-9','dirStatus':'Active','dirCity':'Pune','dirCountry':'India',"
                + "'dirAdr1':'','dirZip':'411001'}}}]}");
    }

    private static void loaded() throws Exception {
        client(FILTER, "'SFDCOppNumber':'006A'");
        run(P + "triggers.GetSalesforceInfo");
    }

    @Test
    public void j01LoadsTheRecordsNamedInTheClientFilter() throws Exception {
        loaded();
        SalesForceRestClientInit sf = SalesForceRestClientInit.getInstance();
        assertEquals("Cloud", sf.getOpportunity().getName());
        assertEquals("Acme & Co", sf.getAccount().getName());
        assertEquals("C-9", sf.getLegalEntity().getCustomerId());
        assertEquals("APAC", sf.getUserInfo().getRegion());
    }

    @Test
    public void noneInTheClientFilterLoadsNothing() throws Exception {
        // The trigger reads NONE and otherValue as no selection, so the singleton's opportunity
        // and legal entity end up null.
        client("ReqCSalesDetails-SFDCOppNumberEQUAL_TONONE|ReqCSalesDetails-sfdcCpNameEQUAL_TOotherValue", "");
        run(P + "triggers.GetSalesforceInfo");
        assertNull(SalesForceRestClientInit.getInstance().getOpportunity());
        assertNull(SalesForceRestClientInit.getInstance().getLegalEntity());
    }

    @Test
    public void unknownOpportunityEndsInABaseException() throws Exception {
        // 006Z is not seeded, so the data call answers 404. send turns the JSON error into a
        // message starting "404 NOT_FOUND", the script wraps it in a BaseException, and run
        // surfaces that as an InvocationTargetException.
        client("ReqCSalesDetails-SFDCOppNumberEQUAL_TO006Z", "");
        try {
            run(P + "triggers.GetSalesforceInfo");
            fail("an unknown opportunity must not load");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof BaseException);
            assertTrue(e.getCause().getCause().getMessage().startsWith("404 NOT_FOUND"));
        }
    }

    @Test
    public void j02OpportunityDefaults() throws Exception {
        loaded();
        assertEquals("006A", run(D + "GetSFDCOpportuinityId"));
        // The null description comes back as an empty string.
        assertEquals("", run(D + "GetSFDCOpportunityDescription"));
        assertEquals("EUR|12000000", run(D + "GetSFDCAnnual"));
        // 3.6E7 is expanded to 36000000 by Opportunity's currency formatting, while 12000000 stays
        // as it is.
        assertEquals("EUR|36000000", run(D + "GetSFDCTotal"));
        assertEquals("VPN,Cloud", run(D + "GetSFDCProductType"));
    }

    @Test
    public void j03AccountDefaults() throws Exception {
        loaded();
        assertEquals("001A", run(D + "GetSFDCAccountId"));
        // The link points at the Salesforce server the test talks to. The account name is
        // HTML-escaped, so & becomes &amp;.
        assertEquals("<a href=\"http://127.0.0.1:" + salesforce.getPort() + "/001A\" target =\"_new\">Acme &amp; Co</a>",
                run(D + "GetSFDCAccountURL"));
    }

    @Test
    public void j04LegalEntityDefaults() throws Exception {
        loaded();
        assertEquals("C-9", run(D + "GetSFDCLegalEntityCustomerId"));
        assertEquals("1 Main", run(D + "simpleLegalEntity.GetSFDCSimpleLegalEntityAddress1"));
        // The seeded country India is turned back into its code IN through the world's sfdcCpCtry
        // enum.
        assertEquals("IN", run(D + "simpleLegalEntity.GetSFDCSimpleLegalEntityCountry"));
    }

    @Test
    public void j05SubBusinessUnitIsMappedFromTheUserSegment() throws Exception {
        // Each pair is a user segment and the sub-business unit it maps to. A segment that matches
        // no rule, such as Retail, gives SFDC Other.
        String[][] cases = {{"Carrier", "GCS/Service Provider-International"}, {"Enterprise Gold", "GES/Enterprise-International"},
            {"Enterprise MES", "MES-International"}, {"Retail", "SFDC Other"}};
        for (String[] c : cases) {
            // The seeded User record is changed in place, and each case runs a fresh
            // GetSalesforceInfo.
            salesforce.records("User").getJSONObject(0).put("User_Segment__c", c[0]);
            loaded();
            assertEquals(c[1], run(D + "GetSFDCSubBusUnit"));
        }
        assertEquals("APAC", run(D + "GetSFDCUserRegion"));
    }

    @Test
    public void j06PickListsAndNamesById() throws Exception {
        loaded();
        // The account pick list starts with None and holds both accounts. The opportunity list is
        // limited to the selected account 001A, so 006B is left out.
        assertEquals("{None=None, 001A=Acme & Co, 001B=Globex}", run(P + "enums.account.GetSFDCAccounts").toString());
        client(FILTER, "'accName':{'value':'001A','display':'Acme & Co'}");
        assertEquals("{None=None, 006A=Cloud}", run(P + "enums.opportunity.GetSFDCOpportunities").toString());
        assertEquals("Acme & Co", run(P + "enums.account.GetSFDCAccountNameByID"));
        assertEquals("{=, a0L000000000000001=Acme Ltd}", run(P + "enums.legalEntity.GetAllLegalEntities").toString());
    }

    @Test
    public void j07CounterpartyFromTheSelectedLegalEntity() throws Exception {
        loaded();
        client(FILTER, "'sfdcCpName':{'value':'a0L000000000000001','display':'Acme Ltd'}");
        // Selecting the legal entity sets its customer code. The counterparty fields are then
        // copied from directory bundle 901, whose customer id matches.
        run(P + "triggers.onchange.SetSFDCDataOnChange");
        run("com.nortano.Tata.common.data.triggers.info.SetThirdPartyIdFromSfdc");
        assertTrue(events().contains("set /SFDCCpUniqueId = C-9"));
        assertTrue(events().contains("set /cpName = /bundles[@name='901']"));
        assertTrue(events().contains("set /cpCity = Pune"));
        assertTrue(events().contains("set /cpAdr2 = "));
        // An id that Salesforce does not know clears the unique id, and that clearing is the last
        // recorded event.
        client(FILTER, "'sfdcCpName':{'value':'a0L000000000000009','display':'Gone Ltd'}");
        run(P + "triggers.onchange.SetSFDCDataOnChange");
        assertEquals("set /SFDCCpUniqueId = ", events().get(events().size() - 1));
    }

    @Test
    public void j08ContractProgressTaskFollowsTheContract() throws Exception {
        client(FILTER, "'SFDCOppNumber':'006A','updateStatus':'Sent','docStatus':'SENT'");
        run(P + "triggers.CreateSFDCTask");
        // The newest Task is fetched before the update scripts run, and the later asserts read the
        // same object, so they see the changes made to it on the Salesforce side.
        JSONObject task = salesforce.records("Task").getJSONObject(salesforce.records("Task").length() - 1);
        assertEquals("006A", task.getString("WhatId"));
        assertEquals("set /SFDCTaskId = " + task.getString("Id"), events().get(0));
        run(P + "activationCA.UpdateSFDCTask");
        run(P + "triggers.onchange.UpdateSFDCTaskDocusignDetails");
        assertEquals("Completed", task.getString("Status"));
        assertTrue(task.getString("Description").contains("Stage: Manage"));
        assertTrue(task.getString("Description").contains("Signature Status: Sent"));
    }

    /**
     * Gives direct access to the current world's field values, so a test can change one without
     * rebuilding the world.
     */
    private static Map<String, Object> instance() {
        return standin.World.instance;
    }

    @Test
    public void j09OpportunityAttachmentsBecomeAttachmentCards() throws Exception {
        client(FILTER, "'SFDCOppNumber':'006A','oppAttachmentTypes':'Attachment','oppName':'006A'");
        run(P + "triggers.GetSFDCAttachments");
        // Of the two attachments on 006A, only a.pdf becomes a card; b.exe is left out.
        assertTrue(events().contains("set /fileName = a.pdf"));
        assertTrue(!events().contains("set /fileName = b.exe"));
        instance().put("oppAttachmentTypes", "COF");
        // With type COF, the card comes from the attachment on the COF document record linked to
        // 006A.
        run(P + "triggers.GetSFDCDocAttachments");
        assertTrue(events().contains("set /category = COF-Big Machines"));
        instance().put("oppName", "None");
        run(P + "triggers.GetSFDCDocAttachments");
        assertTrue(events().get(events().size() - 1).contains("An Opportunity is not associated with this record."));
        // Without SFDCOppNumber, the attachment trigger returns false and records no event.
        client(FILTER, "'oppAttachmentTypes':'Attachment'");
        assertEquals(false, run(P + "triggers.GetSFDCAttachments"));
        assertEquals(0, events().size());
    }

    @Test
    public void j10VisibleOnlyInsideSalesforce() throws Exception {
        client(FILTER, "");
        assertEquals(true, run(P + "condition.IsSFDCComponentVisible"));
        assertEquals(true, run(P + "condition.IsSFDCFieldsVisible"));
        standin.World.clientMode = false;
        assertEquals(false, run(P + "condition.IsSFDCComponentVisible"));
    }

    @Test
    public void j11ListShowsTheOpportunitysContractsElseThoseWithoutOne() throws Exception {
        client(FILTER, "'SFDCOppNumber':'006A'");
        assertEquals("selected [201]", run(P + "contractFilter.SalesforceContractFilter"));
        // When the filter names objName Account and no opportunity, the list shows bundle 202, the
        // contract without an opportunity.
        client("ReqCSalesDetails-accNameEQUAL_TO001A|objNameEQUAL_TOAccount", "'SFDCOppNumber':'006A'");
        assertEquals("selected [202]", run(P + "contractFilter.SalesforceContractFilter"));
        assertEquals(true, run(P + "filterlogic.IsSourcrSFDCAccount#isObjNameAccount"));
    }

    @Test
    public void j12SalesforcePrivilegeDecidesTheWorkgroup() throws Exception {
        client("PrivilegeEQUAL_TOAll", "");
        // Privilege All together with the Editor role moves user 8 from the Reader workgroup to
        // the Editor workgroup.
        assertEquals(true, run(P + "actionscripts.SyncClientAccessToWorkgroup"));
        assertEquals("[workgroup Editor += /S/8, workgroup Reader -= /S/8]", events().toString());
        client("PrivilegeEQUAL_TOAll", "");
        // With no roles the sync fails, and the recorded message ends with the configured
        // SyncClientError.body text.
        standin.World.user.getUserWrapper().getRoles().clear();
        assertEquals(false, run(P + "actionscripts.SyncClientAccessToWorkgroup"));
        assertTrue(events().get(0).endsWith("\"<br>No access\""));
    }

    @Test
    public void srfTotalCostIsConvertedToUsd() throws Exception {
        client(FILTER, "'SRFDoesDocInvolve':'Capex','estTotContrVal':'EUR|400'");
        // Capex costs are converted at the EUR rate of 0.8, so 400 / 0.8 = 500.0 USD. Neither
        // gives 0.0.
        assertEquals("USD|500.0", run(D + "SetSRFInfoTotalCost"));
        instance().put("SRFDoesDocInvolve", "Neither");
        assertEquals("USD|0.0", run(D + "SetSRFInfoTotalCost"));
    }
}
