/*
 * Runs whole scripts by class name against worlds built from JSON, plus a seeded record server
 * where one is needed. The three checks cover a duplicate among Sales records, a simple legal
 * entity named in a client filter, and the title of the assemble-upload message.
 */
package com.nortano.Tata.xp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.ScriptTest;

/** The slips mended in place: each test fails on the first commit's code. */
public class SlipsTest extends ScriptTest {
    private static final String SIMPLE = "com.nortano.Tata.salesforceconnector.defaultValueScripts.simpleLegalEntity.GetSFDCSimpleLegalEntity";

    /**
     * Builds two Draft Sales records for the same customer: the current one, tracking 201, with
     * agreement type MSA, and tracking 202 with agrType2. The caller decides whether the pair
     * matches.
     */
    private static void sales(String agrType2) throws Exception {
        world("{'users':[{'id':8}],'bundle':201,'bundles':["
                + "{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':201,'components':{'ReqCSalesDetails':"
                + "{'customerName':'Acme','agrType':'MSA','trackingNumber':'201','contractStatus':'Draft'}}},"
                + "{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':202,'components':{'ReqCSalesDetails':"
                + "{'customerName':'Acme','agrType':'" + agrType2 + "','contractStatus':'Draft'}}}]}");
    }

    @Test
    public void salesDuplicateIsFoundAmongTheSalesRecords() throws Exception {
        sales("MSA");
        // Both records share customer, status and agreement type, so the validation reports a
        // duplicate. With SS on the second record it does not.
        assertEquals(true, run("com.nortano.Tata.xp.commands.SalesRequestInfoValidationCommand"));
        sales("SS");
        assertEquals(false, run("com.nortano.Tata.xp.commands.SalesRequestInfoValidationCommand"));
    }

    @Test
    public void simpleLegalEntityOfTheClientFilterIsLoaded() throws Exception {
        salesforce("{'Opportunity':[{'Id':'006A','Name':'Acme Cloud'}],"
                + "'Simple_Legal_Entity__c':[{'Id':'a0S1','Name':'Acme Holdings','Registered_Address_Street_2__c':'Suite 5'}]}");
        // The client filter holds two conditions separated by '|'. Each is component-field, then
        // EQUAL_TO, then the value: opportunity 006A and legal entity a0S1, both seeded on the
        // server above.
        world("{'users':[{'id':8,'email':'bob@tata.example'}],'clientMode':true,'bundle':201,'component':'ReqCSalesDetails',"
                + "'request':{'clientFilter':'ReqCSalesDetails-SFDCOppNumberEQUAL_TO006A|ReqCSalesDetails-sfdcCpNameEQUAL_TOa0S1'},"
                + "'bundles':[{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':201,'stage':'Request'}]}");
        run("com.nortano.Tata.salesforceconnector.triggers.GetSalesforceInfo");
        assertEquals("Suite 5", run(SIMPLE + "Address2"));
        assertEquals("a0S1", run(SIMPLE + "Id"));
        // The URL is built from the server's own port and the record Id, with the record Name as
        // the link text.
        assertEquals("<a href=\"http://127.0.0.1:" + salesforce.getPort() + "/a0S1\" target =\"_new\">Acme Holdings</a>", run(SIMPLE + "Url"));
    }

    @Test
    public void assembleUploadMessageHasTheHeaderAsTitle() throws Exception {
        world("{'users':[{'id':8}],'bundle':201,'texts':{'MessageAS4DocUploaded.header':'Uploaded','MessageAS4DocUploaded.body':'Go on.'},"
                + "'bundles':[{'bo':'CSalesBO','trackingNumber':201}]}");
        run("com.nortano.Tata.xp.managers.MessageHelper#showMessageAS11Assemble");
        // The header text becomes the title, and the body follows a <br>.
        assertEquals("message shown: SUCCESS \"Uploaded\" \"<br>Go on.\"", events().get(0));
    }
}
