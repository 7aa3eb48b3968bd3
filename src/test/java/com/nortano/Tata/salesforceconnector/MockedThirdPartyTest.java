/*
 * Loads Salesforce info for bundle 201 with the mock third-party setting switched on. It checks
 * that the opportunity is loaded while the legal entity and the user info stay null. It also
 * checks that the legal entity scripts then fall back to the raw id or to an empty list.
 */
package com.nortano.Tata.salesforceconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.nortano.config.Config;

import standin.ScriptTest;

/** SfdcMockThirdPartyEntity.Enabled with a namespace prefix: third-party entities are not asked of Salesforce. */
public class MockedThirdPartyTest extends ScriptTest {
    @Test
    public void mockedEntitiesAreNotLoaded() throws Exception {
        // The legal entity's object and field names carry the tcl__ prefix, matching the prefix
        // configured below.
        salesforce("{'Opportunity':[{'Id':'006A','Name':'Cloud'}],'tcl__Legal_Entity__c':[{'Id':'a0L1','Name':'Acme Ltd',"
                + "'tcl__Account__c':'','tcl__Industry__c':'','tcl__Sub_Industry__c':'','tcl__Customer_Code__c':'C-9'}]}");
        // Both properties are set before the trigger runs, so the run sees them.
        Config.props.setProperty("SfdcMockThirdPartyEntity.Enabled", "true");
        Config.props.setProperty("salesforce.packge.namespace.prefix", "tcl__");
        world("{'users':[{'id':8,'email':'bob@tata.example'}],'clientMode':true,'bundle':201,'component':'ReqCSalesDetails',"
                + "'request':{'clientFilter':'ReqCSalesDetails-SFDCOppNumberEQUAL_TO006A|ReqCSalesDetails-sfdcCpNameEQUAL_TOa0L1'},"
                + "'extra':{'thisParameter':'a0L1'},'bundles':[{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':201,'stage':'Request'}]}");
        run("com.nortano.Tata.salesforceconnector.triggers.GetSalesforceInfo");
        SalesForceRestClientInit sf = SalesForceRestClientInit.getInstance();
        assertEquals("Cloud", sf.getOpportunity().getName());
        assertNull(sf.getLegalEntity());
        assertNull(sf.getUserInfo());
        // With no legal entity loaded, the id from thisParameter comes back as the name.
        assertEquals("a0L1", run("com.nortano.Tata.salesforceconnector.enums.legalEntity.GetEntityNameById"));
        assertEquals("{=}", run("com.nortano.Tata.salesforceconnector.enums.legalEntity.GetAllLegalEntities").toString());
    }
}
