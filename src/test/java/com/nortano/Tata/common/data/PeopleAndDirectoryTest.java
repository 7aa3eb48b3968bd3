/*
 * Runs people and directory scripts by class name against a world described as JSON, then checks
 * their return values and the events they record. Each test rebuilds the world through the local
 * helper, which places three users of group 3 around request bundle 101. Results are compared
 * through toString, so entry order is part of what is checked.
 */
package com.nortano.Tata.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.ScriptTest;

/** People and directory jobs J29 and J31–J35. */
public class PeopleAndDirectoryTest extends ScriptTest {
    /**
     * Package prefix for the enum scripts run below.
     */
    private static final String E = "com.nortano.Tata.common.data.enums.";
    /**
     * The three users differ in title and role, and the tests rely on this: only users 8 and 9
     * hold a Sales Support role, and user 9's title is Clerk.
     */
    private static final String USERS = "'groups':[{'id':3,'name':'Sales','path':'/T/S'}],'users':["
            + "{'id':7,'first':'Ann','last':'Lee','email':'ann@t.example','title':'Counsel','roles':['Legal Commercial'],'group':3},"
            + "{'id':8,'first':'Bob','last':'Stone','email':'bob@t.example','title':'Sales Manager','roles':['Sales Support NDA'],'group':3},"
            + "{'id':9,'first':'Al','last':'Zed','email':'al@t.example','title':'Clerk','roles':['Sales Support Lead'],'group':3}]";

    /**
     * user is the current user's id and current holds bundle 101's component C. bundles is
     * appended after bundle 101, so it must be empty or start with a comma. extra becomes the
     * script parameters.
     */
    private static void world(String user, String current, String bundles, String extra) throws Exception {
        world("{" + USERS + ",'user':" + user + ",'bundle':101,'component':'C','extra':{" + extra + "},'bundles':["
                + "{'bo':'TNDABO','info':'C','trackingNumber':101,'owner':'8','stage':'Request','components':{'C':{" + current + "}}}" + bundles + "]}");
    }

    @Test
    public void j29OwnerBusinessUnitAndTitleFollowTheRequester() throws Exception {
        // Setting user 9 as requester moves ownership to user 9 and group 3, and the business unit
        // then takes user 9's title.
        world("7", "'requestor':{'value':'9','display':'Al Zed'}", "", "");
        assertEquals(true, run("com.nortano.Tata.xp.commands.ChangeOwningGroupCmd"));
        assertEquals("ownership of 101 changed: group 3, user 9", events().get(0));
        run("com.nortano.Tata.common.data.triggers.info.SetBUIfRequestorChanged");
        assertEquals("set /bussUnit = Clerk", events().get(1));
        assertEquals("Clerk", run("com.nortano.Tata.xp.commands.GetContractCreatorTitle"));
    }

    @Test
    public void j31MyOpenTasksFollowTheUsersRole() throws Exception {
        // Each bundle is linked to a different user: 102 names user 7 as attorney, 103 names user
        // 8 as sales support, and 104 has an active approval task that user 9 can write.
        String others = ",{'bo':'TNDABO','info':'C','trackingNumber':102,'stage':'Negotiate','components':{'C':{'assignedAttorney':'Ann Lee'}}},"
                + "{'bo':'TNDABO','info':'C','trackingNumber':103,'components':{'C':{'salesSupport':'Bob Stone'}}},"
                + "{'bo':'TNDABO','info':'C','trackingNumber':104,'tasks':[{'name':'Approval','state':'active','approval':true,'writers':['9']}]}";
        world("7", "", others, "");
        assertEquals("selected [102]", run("com.nortano.Tata.navigation.MyOpenTaskFilter"));
        world("8", "", others, "");
        assertEquals("selected [103]", run("com.nortano.Tata.navigation.MyOpenTaskFilter"));
        world("9", "", others, "");
        assertEquals("selected [104]", run("com.nortano.Tata.navigation.MyOpenTaskFilter"));
        assertEquals("selected [104]", run("com.nortano.Tata.navigation.UserHasEditPriv"));
    }

    @Test
    public void j32UserListsAreSortedByName() throws Exception {
        // The requester map lists all three users as "Last, First" sorted by last name. The
        // sales-support map lists only users 8 and 9, sorted by first name. The paged list keeps
        // only user 8, matched by "stone".
        world("7", "", "", "'table':'','pageNumber':1,'numberOfRecords':10,'searchCriteria':'stone'");
        assertEquals("{=, 7=Lee, Ann, 8=Stone, Bob, 9=Zed, Al}", run(E + "userlists.ListRequesterUsers").toString());
        assertEquals("{=, /users[userID='9']=Al Zed, /users[userID='8']=Bob Stone}", run(E + "userlists.UserRoleContainsSalesSupport").toString());
        assertEquals("header [User ID, Name, Email], 1 records, rows [[, , ], [8, Bob Stone, bob@t.example]]",
                run(E + "userlists.UserPPList").toString());
    }

    @Test
    public void j33StoredIdsShowAsNames() throws Exception {
        // thisParameter holds a stored user id, which the display scripts show as "Last, First" or
        // "First Last". The parameter scripts return the id unchanged, and an unknown id such as
        // 42 gives "".
        world("7", "", "", "'thisParameter':'8'");
        assertEquals("Stone, Bob", run(E + "userlists.DisplayOwningUserFromID"));
        assertEquals("Stone, Bob", run(E + "userlists.DisplayUserLastFirstNameFromID"));
        assertEquals("Bob Stone", run(E + "userlists.DisplayRequesterUserFromID"));
        assertEquals("8", run(E + "ParameterGetDispValue"));
        assertEquals("8", run("com.nortano.ps.commonUtils.data.enums.ParameterGetDispValue"));
        world("7", "", "", "'thisParameter':'42'");
        assertEquals("", run(E + "userlists.DisplayRequesterUserFromID"));
    }

    @Test
    public void j34DirectoryListsLeaveOutInactiveAndCurrentRecords() throws Exception {
        // Entity 302 and signer 403 are inactive, and entity 303 carries the name held in the
        // current record's entityName. Every signer is tied to the entity selected in the current
        // record.
        String dirs = ",{'bo':'EntityBO','info':'D','trackingNumber':301,'components':{'D':{'status':'Active','name':'Tata A','vendorNumber':'V1','country':'IN','level2':'Asia','state':'MH'}}},"
                + "{'bo':'EntityBO','info':'D','trackingNumber':302,'components':{'D':{'status':'Inactive','name':'Tata B','vendorNumber':'V2','country':'IN','level2':'Asia','state':'MH'}}},"
                + "{'bo':'EntityBO','info':'D','trackingNumber':303,'components':{'D':{'status':'Active','name':'Tata C','vendorNumber':'V3','country':'US','level2':'Americas','state':'TX'}}},"
                + "{'bo':'TsignerBO','info':'S','trackingNumber':401,'components':{'S':{'status':'Active','signerName':'Zoe'},'ReqSignerLETier':[{'entity':'Tata A'}]}},"
                + "{'bo':'TsignerBO','info':'S','trackingNumber':402,'components':{'S':{'status':'Active','signerName':'Max'},'ReqSignerLETier':[{'entity':'Tata A'}]}},"
                + "{'bo':'TsignerBO','info':'S','trackingNumber':403,'components':{'S':{'status':'Inactive','signerName':'Old'},'ReqSignerLETier':[{'entity':'Tata A'}]}}";
        world("7", "'entityName':'Tata C','entity':{'value':'/entities/301','display':'Tata A'}", dirs,
                "'table':'','pageNumber':1,'numberOfRecords':10,'searchCriteria':'*'");
        assertEquals("header [Record #, Name, SAP Vendor #, Country, State/Province, Reporting Geography], 1 records, rows [[301, Tata A, V1, IN, MH, Asia]]",
                run(E + "EntityPPList_Rel1").toString());
        // Only the two active signers of the selected entity remain, ordered by name.
        assertEquals("{=, 402=Max, 401=Zoe}", run(E + "userlists.ListSignorUsers").toString());
        // A second world in which the search text finds a record marked as a parent company.
        world("7", "'name':'Initech','isParentCompany':'No'", ",{'bo':'NikeCounterpartyBO','info':'D','trackingNumber':311,'components':{'D':"
                + "{'status':'Active','name':'Globex Holdings','vendorNumber':'V9','country':'US','isParentCompany':'Yes'}}}",
                "'table':'','pageNumber':1,'numberOfRecords':10,'searchCriteria':'globex'");
        assertTrue(run(E + "ParentCounterPartyList").toString().contains("[311, Globex Holdings, V9, US]"));
    }

    @Test
    public void j35StatesByCountry() throws Exception {
        // Each script reads its own country field, so one world covers three countries. France
        // yields only the empty entry.
        world("7", "'sfdcCpCtry':'IN','dirCountry':'Canada','custNoticeCountry':'France'", "", "");
        assertTrue(run(E + "BusinessStateList").toString().contains("Maharashtra"));
        assertTrue(run("com.nortano.Tata.CounterpartyBO.enums.CounterpartyStatesListDir").toString().contains("CA-ON"));
        assertEquals("{=}", run("com.nortano.Tata.CustomerBO.enums.CustNoticeStatesListDir").toString());
    }
}
