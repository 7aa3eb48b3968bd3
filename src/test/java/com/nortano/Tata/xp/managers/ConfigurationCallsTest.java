/*
 * Calls, by Class#method name, the public static manager methods that the platform's configuration
 * invokes. Each runs over contract 101 with two users in groups. The tests check return values,
 * recorded events and one written file. Some tests change World's static state between calls
 * (clientMode, card fields, the bundle parent), so the order of calls inside a test matters.
 */
package com.nortano.Tata.xp.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import com.nortano.ps.xp.managers.PSManager;
import com.nortano.wf.BundleProxy;

import standin.ScriptTest;
import standin.World;

/** J40–J45: the public static methods the platform's configuration calls by name. */
public class ConfigurationCallsTest extends ScriptTest {
    private static final String T = "com.nortano.Tata.xp.managers.TATAManager#";
    private static final String M = "com.nortano.Tata.xp.managers.MessageHelper#";
    private static final String PS = "com.nortano.ps.xp.managers.PSManager#";
    /**
     * User 8 is in group 1. User 9 is in group 2 and holds the EditRequest role. The group paths
     * nest Legal and Admin under the first group.
     */
    private static final String USERS = "'users':[{'id':8,'first':'Bob','last':'Stone','email':'bob@t.example','group':1},"
            + "{'id':9,'first':'Al','last':'Zed','email':'al@t.example','roles':['EditRequest'],'group':2}],'groups':[{'id':1,'name':'Tata','path':'/T'},"
            + "{'id':2,'name':'Legal','path':'/T/Legal'},{'id':3,'name':'Admin','path':'/T/Admin'}]";
    /**
     * These are the ad hoc approval mail templates, found by name. {name} in a subject is filled
     * with the record name, as the asserted subjects show.
     */
    private static final String MAILS = ",{'bo':'EmailTemplateBO','info':'E','trackingNumber':990,'name':'AdHoc Approval Request','components':{'E':"
            + "{'subject':'Approve {name}','body':'See {adHocNodeLink}'}}},"
            + "{'bo':'EmailTemplateBO','info':'E','trackingNumber':991,'name':'AdHoc Approval Completed','components':{'E':{'subject':'Approved {name}','body':'Done'}}},"
            + "{'bo':'EmailTemplateBO','info':'E','trackingNumber':992,'name':'AdHoc Approval Reminder','components':{'E':{'subject':'Reminder {name}','body':'Pending'}}},"
            + "{'bo':'EmailTemplateBO','info':'E','trackingNumber':993,'name':'AdHoc Approval Record Changes (including Cancellation)',"
            + "'components':{'E':{'subject':'Cancelled {name}','body':'No longer needed'}}}";

    /** Contract 101 (current component comp), with these components and further bundles. */
    private static void contract(String user, String comp, String components, String bundles, String world) throws Exception {
        // user is a user id. A non-empty bundles must start with a comma and a non-empty world
        // must end with one, since both are spliced into the JSON as given.
        world("{" + USERS + ",'user':" + user + ",'bundle':101,'component':'" + comp + "'," + world + "'bundles':[{'bo':'TNDABO','info':'ReqCNDADetails',"
                + "'trackingNumber':101,'id':1001,'name':'NDA Acme','stage':'Request','components':{" + components + "}}" + bundles + "]}");
    }

    /**
     * Returns today minus days in World's date format, so daysAgo(0) is today.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return World.format(c);
    }

    @Test
    public void j40StageTipsAndPopUps() throws Exception {
        contract("8", "ReqCNDADetails", "'ReqCNDADetails':{}", "", "'texts':{'MessageRQ2Request':'Fill in the request','MessageRQ2RequestSFDC':"
                + "'Fill in from Salesforce','MessageRQ8PopUp.header':'Saved','MessageRQ8PopUp.body':"
                + "'Request saved: l.{txt:Inbox, nav:veryLazyInbox/}l.{txt:Gone,nav:nowhere/}'},");
        // Outside client mode the plain tip text is set; once clientMode is switched on, the SFDC
        // variant is set.
        run(M + "setMessageRQ2Request");
        World.clientMode = true;
        run(M + "setMessageRQ2Request");
        // The first l.{...} token becomes an inbox link whose actv is dashboard/ plus the nav
        // value. The second token is left as written.
        run(M + "showMessageRQ8PopUp");
        assertEquals("[set /reqStageTip = Fill in the request, set /reqStageTip = Fill in from Salesforce, "
                + "message shown: SUCCESS \"Saved\" \"<br>Request saved: <a href=\"http://127.0.0.1:8080/clm/inbox.jsp?actv=dashboard/veryLazyInbox/\" "
                + "style='color: blue; text-decoration: underline; font-weight : bold'>Inbox</a>l.{txt:Gone,nav:nowhere/}\"]", events().toString());
    }

    @Test
    public void j41AdHocApprovalIsRequestedThenAnswered() throws Exception {
        // User 8 asks user 9 for approval, with status and isApproved empty.
        contract("8", "ReqAdHocApproval", "'ReqCNDADetails':{},'ReqAdHocApproval':[{'approvalRequestor':\"/users[userID='8']\","
                + "'approver':\"/users[userID='9']\",'status':'','isApproved':''}]", MAILS, "");
        run(T + "doProcessAdHocApprovalRequest");
        assertTrue(events().contains("set /status = pending"));
        // The approver gets mail built from the request template, and validation fails while the
        // approval is pending.
        assertTrue(events().toString().contains("mail sent: to [al@t.example] cc [] subject \"Approve NDA Acme\""));
        assertEquals(false, run(M + "doValidateAdHocApproval"));
        // Cancellation uses the record-changes template.
        run(T + "sendEmailAdHocApprovalDeleted");
        assertTrue(events().get(events().size() - 1).contains("subject \"Cancelled NDA Acme\""));
        // Setting isApproved on the current card and processing again completes the approval. The
        // mail then goes to the requester rather than the approver.
        World.instance.put("isApproved", "Yes");
        run(T + "doProcessAdHocApprovalRequest");
        assertTrue(events().contains("set /status = approved"));
        assertTrue(events().get(events().size() - 1).startsWith("mail sent: to [bob@t.example] cc [] subject \"Approved NDA Acme\""));
    }

    @Test
    public void j41RemindersOnlyAfterThreeDays() throws Exception {
        String approval = "'ReqAdHocApproval':[{'approver':\"/users[userID='9']\",'approvalRequestDate':'%s','approvalRequiredBy':'2099-01-01',"
                + "'reminderFrequency':'2','isOverdueNotifSent':false}]";
        // A request one day old sends no reminder. At four days old the reminder goes out and
        // lastNotifSendDate is set to today.
        contract("8", "ReqCNDADetails", String.format(approval, daysAgo(1)), MAILS, "");
        run(T + "doSendEmailApprovalPending");
        assertEquals(0, events().size());
        contract("8", "ReqCNDADetails", String.format(approval, daysAgo(4)), MAILS, "");
        run(T + "doSendEmailApprovalPending");
        assertTrue(events().toString().contains("subject \"Reminder NDA Acme\""));
        assertTrue(events().contains("set /lastNotifSendDate = " + daysAgo(0)));
    }

    @Test
    public void j42ApproverAndAttorneyChecks() throws Exception {
        String dirs = ",{'bo':'TVPApproverBO','info':'D','trackingNumber':501,'components':{'D':{'dirStatus':'Inactive','approverType':'VP'}}}";
        contract("9", "ReqCNDADetails", "'ReqCNDADetails':{'vpApproverTrNum':'501','assignedAttorney':\"/users[userID='9']\"},"
                + "'ReqSRFInfo':{'DOPLevelApproverTrNum':'0'}", dirs, "'texts':{'MessageErrorValidateVPApprover.body':'Choose an active VP'},");
        // Directory 501 is Inactive here, so the VP check fails and the error ends with the
        // configured body text.
        assertEquals(false, run(T + "validateDirGMVPApprover"));
        assertTrue(events().get(events().size() - 1).endsWith("\"<br>Choose an active VP\""));
        assertEquals(true, run(T + "isDOPLevelApproverValid"));
        // User 9 is the assigned attorney, so both checks pass; as user 8 they fail.
        assertEquals(true, run(T + "isCheckUserInAssignedAttorney"));
        assertEquals(true, run(T + "isCurUserHasEditAccess"));
        contract("8", "ReqCNDADetails", "'ReqCNDADetails':{'assignedAttorney':\"/users[userID='9']\"}", "", "");
        assertEquals(false, run(T + "isCheckUserInAssignedAttorney"));
        assertEquals(false, run(T + "isCurUserHasEditAccess"));
    }

    @Test
    public void j43SalesTermsAndDates() throws Exception {
        contract("8", "ReqCSalesDetails", "'ReqCNDADetails':{'term':'5','agrType':'NDA-Standard'},'ReqCSalesDetails':{'MSATerm':'36',"
                + "'COFTerm':'','MSAExpDate':'2029-12-31','paymentTerms':'30','disputePeriod':'0'},'ReqAuthoringGenerateContract':[]", "", "");
        // COFTerm is empty and the returned term is MSATerm, 36.
        assertEquals("36", run(T + "setSRFTerm"));
        run(T + "setSRFTermSave");
        run(T + "setSalesEndDate");
        assertEquals("[set CSalesData/ReqSRFInfo/SRFTerm = 36, set /endDate = 2029-12-31]", events().toString());
        assertEquals(false, run(T + "isTermGreaterThree"));
        assertEquals(false, run(T + "paymTermAndDispPeriodValidate"));
        // The generate-contract list is empty, and the check fails.
        assertEquals(false, run(T + "validateContractIsGenerated"));
    }

    @Test
    public void j44DuplicatesAreListedAndAmendmentIsDetached() throws Exception {
        contract("8", "ReqCNDADetails", "'ReqCNDADetails':{'parentContractID':\"/bundles[@name='102']\"}",
                ",{'bo':'TNDABO','info':'ReqCNDADetails','trackingNumber':100,'id':1000},{'bo':'TCPBO','info':'C','trackingNumber':801,"
                + "'name':'Acme  Corp'},{'bo':'TCPBO','info':'C','trackingNumber':802,'name':'Acme Corp'},{'bo':'TCPBO','info':'C',"
                + "'trackingNumber':803,'name':'Beta Ltd'}", "");
        // The duplicates file is written to ../tomcat_temp. The file is deleted in finally, so a
        // failed assertion does not leave it behind. The directory is removed only if this test
        // created it.
        File dir = new File("../tomcat_temp");
        boolean made = dir.mkdir();
        File duplicates = new File(dir, "Duplicated_TCPBO.txt");
        try {
            run(T + "getDuplicatedCP", "TCPBO", "TCPBO");
            List<String> lines = Files.readAllLines(duplicates.toPath());
            assertEquals(2, lines.size());
            // The first line is not checked. The second names one of the two counterparties whose
            // names differ only by a doubled space.
            assertTrue(lines.get(1), lines.get(1).matches("801 - Acme  Corp|802 - Acme Corp"));
        } finally {
            duplicates.delete();
            if (made) {
                dir.delete();
            }
        }
        // A parent link is set directly and then removed. The event names child and parent, and
        // the bundle's parent goes back to null.
        World.bundle.parent = "100";
        run(T + "deleteParent");
        assertEquals("[parent removed: 101 from 100]", events().toString());
        assertEquals(null, World.bundle.parent);
        contract("8", "ReqCNDADetails", "'ReqCNDADetails':{'entity':\"/bundles[@name='751']\",'cpName':\"/bundles[@name='801']\",'legEntityTrNum':'751',"
                + "'legEntityAlias':'Old','thPartyTrNum':'801','thPartyAlias':'TP'}", ",{'bo':'TLegalEntityBO','info':'L','trackingNumber':751,"
                + "'components':{'L':{'legalEntityAlias':'TCL'}}},{'bo':'TCPBO','info':'C','trackingNumber':801,'components':{'C':{'thirdPartyAlias':'TP'}}}", "");
        // Entity 751 now has alias TCL while the card holds Old, so the alias and tracking number
        // are written. The third-party alias TP already matches and is left alone, and an UpdateBO
        // event follows.
        run(T + "updateAliasNDA");
        assertEquals("[set ReqCNDADetails/legEntityAlias = TCL, set ReqCNDADetails/legEntityTrNum = 751, event UpdateBO on 101]", events().toString());
    }

    @Test
    public void j45StagesAndGroups() throws Exception {
        // The task states decide the answers. The first and last active tasks are Negotiate and
        // Approval, and Assemble is the rejected one. TaskAuthAmendWF marks an amendment.
        world("{" + USERS + ",'user':9,'bundle':101,'bundles':[{'bo':'TNDABO','info':'C','trackingNumber':101,'components':{'C':"
                + "{'bundleCreationWfEvent':'TaskAuthAmendWF'}},'tasks':[{'name':'Request','state':'complete'},{'name':'Assemble','state':'rejected'},"
                + "{'name':'Negotiate','state':'active'},{'name':'Approval','state':'active'},{'name':'Execute'}]}]}");
        assertEquals("Negotiate", run(PS + "getActiveFirstStageName"));
        assertEquals("Approval", run(PS + "getActiveLastStageName"));
        assertEquals("[Request, Assemble, Negotiate, Approval, Execute]", run(PS + "getStagesList").toString());
        assertEquals("Assemble", run(PS + "getRejectedStageName"));
        assertEquals(true, run(PS + "isAmendmentWorkflow"));
        // Current user 9 belongs to group 2, Legal, the only group listed.
        assertEquals("{2=Legal}", run(PS + "getSecurityGroupList").toString());
        assertEquals("http://127.0.0.1:8080/clm/controller.jsp?actn=viewSummary&actv=TNDABO/101", run(PS + "getContractURL"));
        // The same URL comes back when the method is called directly with an Evaluator over the
        // current bundle and user.
        assertEquals("http://127.0.0.1:8080/clm/controller.jsp?actn=viewSummary&actv=TNDABO/101", PSManager.getContractURL(
                new standin.Evaluator(new BundleProxy(World.bundle, World.user), World.user, World.extra)));
    }
}
