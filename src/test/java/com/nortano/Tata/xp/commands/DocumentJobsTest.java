/*
 * Drives the document generation, link, numbering, renewal and India-sync scripts over a world
 * built by contract. That world holds three templates, a record of the same type with tracking
 * 100, a Sales record 150, two service schedules and the current record. Tests that need files
 * write them under the directories Config names before running. They then check the recorded
 * events or the files produced.
 */
package com.nortano.Tata.xp.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

import com.nortano.config.Config;

import standin.ScriptTest;
import standin.World;

/** Document, link and numbering jobs J24–J28 and J36–J38. */
public class DocumentJobsTest extends ScriptTest {
    private static final String X = "com.nortano.Tata.xp.commands.";
    private static final String C = "com.nortano.Tata.common.data.";
    /**
     * Templates are looked up by name. NDA India has one Inactive and one Active boilerplate file;
     * NDA US and SS for Colocation have one each.
     */
    private static final String TEMPLATES = "{'bo':'TemplateMgmtBO','info':'T','trackingNumber':701,'components':{'T':{'name':'NDA India'},"
            + "'ReqNewBoilerplate':[{'fileName':'India old.docx','status':'Inactive'},{'fileName':'India.docx','status':'Active'}]}},"
            + "{'bo':'TemplateMgmtBO','info':'T','trackingNumber':702,'components':{'T':{'name':'NDA US'},'ReqNewBoilerplate':[{'fileName':'US.docx'}]}},"
            + "{'bo':'TemplateMgmtBO','info':'T','trackingNumber':703,'components':{'T':{'name':'SS for Colocation'},'ReqNewBoilerplate':[{'fileName':'Coloc.docx'}]}}";

    /**
     * Same as the full form, with no extra record-level fields.
     */
    private static void contract(String bo, int trk, String stage, String info, String components) throws Exception {
        contract(bo, trk, stage, info, components, "");
    }

    /**
     * The current record gets tracking trk, id trk × 10 (1010 for 101), and a name that generated
     * file names reuse. fields is spliced just before components, so a non-empty value must end
     * with a comma.
     */
    private static void contract(String bo, int trk, String stage, String info, String components, String fields) throws Exception {
        String comp = "TNDABO".equals(bo) ? "ReqCNDADetails" : "ReqCSalesDetails";
        world("{'users':[{'id':7,'first':'Ann','last':'Lee'}],'bundle':" + trk + ",'component':'" + comp + "','bundles':[" + TEMPLATES + ","
                + "{'bo':'" + bo + "','info':'" + comp + "','trackingNumber':100,'id':1000,'components':{'" + comp + "':{}}},"
                + "{'bo':'CSalesBO','info':'ReqCSalesDetails','trackingNumber':150,'id':1500,'components':{'ReqCSalesDetails':{}}},"
                + "{'bo':'TServScheduleBO','info':'S','trackingNumber':951,'components':{'S':{'servSchName':'SS for Colocation'},"
                + "'ReqDServScheduleApprovers':[{'servSchApprvr':'Ann Lee'},{'servSchApprvr':''}]}},"
                + "{'bo':'TServScheduleBO','info':'S','trackingNumber':952,'components':{'S':{'servSchName':'MPLS'},"
                + "'ReqDServScheduleApprovers':[{'servSchApprvr':'Cid Park'}]}},"
                + "{'bo':'" + bo + "','module':'Data','info':'" + comp + "','trackingNumber':" + trk + ",'id':" + (trk * 10) + ",'name':'Acme NDA',"
                + "'stage':'" + stage + "'," + fields + "'components':{'" + comp + "':{" + info + "}" + components + "}}]}");
    }

    /**
     * Writes a small file into the attachments directory under Config's base path, overwriting any
     * file of that name. This lets scripts find a draft by its server file name.
     */
    private static File attachment(String name) throws Exception {
        File f = new File(Config.getProperty("base") + "/" + Config.getProperty("attachments"), name);
        Files.write(f.toPath(), "draft".getBytes());
        return f;
    }

    @Test
    public void j24NdaTemplateIsChosenByLegalRegion() throws Exception {
        // India selects the NDA India template, and of its two boilerplates only the Active one,
        // India.docx, is used.
        contract("TNDABO", 101, "Request", "'agrType':'NDA-Standard','legalRegion':'India'", "");
        run(X + "GenerateDocumentCmd");
        assertTrue(events().get(0).startsWith("contract generated from template India.docx"));
        // A region with no template of its own falls back to the US template.
        contract("TNDABO", 101, "Request", "'agrType':'NDA-Standard','legalRegion':'Bermuda'", "");
        run(X + "GenerateDocumentCmd");
        assertTrue(events().get(0).startsWith("contract generated from template US.docx"));
        // A supplier-provided NDA generates nothing, so no event is recorded.
        contract("TNDABO", 101, "Request", "'agrType':'NDA-Customer/Supplier Provided','legalRegion':'India'", "");
        run(X + "GenerateDocumentCmd");
        assertEquals(0, events().size());
    }

    @Test
    public void j24DraftBecomesAPdfReadyForSignature() throws Exception {
        attachment("101_draft.docx");
        contract("TNDABO", 101, "Request", "'agrType':'NDA-Standard'", ",'ReqContractAttachment':[{'serverFileName':'101_draft.docx'}]");
        run(X + "GeneratePDFDocumentCmd");
        // The PDF name is the record name plus _Ready for Signature.pdf. The converted file is
        // written under temp with a gen prefix.
        assertTrue(events().contains("set /fileName = Acme NDA_Ready for Signature.pdf"));
        assertTrue(events().contains("set /category = Final Contract Draft"));
        assertTrue(new File(Config.getProperty("base") + "/temp/genAcme NDA_Ready for Signature.pdf").isFile());
    }

    @Test
    public void j24GeneratedPackageFilesBecomePdfs() throws Exception {
        File pkg = new File(Config.getProperty("base") + "/package-101");
        pkg.mkdirs();
        Files.write(new File(pkg, "Acme NDA.docx").toPath(), "nda".getBytes());
        // The package directory is passed as the record's document field; it holds the one docx to
        // convert.
        contract("TNDABO", 101, "Assemble", "'agrType':'NDA-Custom from Legal'", "", "'document':'" + pkg.getPath() + "',");
        run(X + "GeneratePDFNonStandardThirdPartyNDA");
        assertTrue(events().contains("set /fileName = Acme NDA_Ready for Signature.pdf"));
    }

    @Test
    public void j25SalesDraftFromTheServiceScheduleTemplate() throws Exception {
        // An SS agreement on its own paper uses the template named after the chosen colocation
        // schedule.
        contract("CSalesBO", 201, "Request", "'agrType':'SS','thirdPartyPaper':'No'", ",'ReqCSalServiceSchedules':{'colocAndHostingServs':'SS for Colocation'}");
        run(X + "Sales.GenerateSalesDocumentCmd");
        assertTrue(events().get(0).startsWith("contract generated from template Coloc.docx"));
    }

    @Test
    public void j26ApproversOfTheChosenSchedules() throws Exception {
        // Two schedules are separated by '|', and only the first matches schedule 951. Of 951's
        // two approver rows the blank one adds nothing, so one card is added, filled and saved.
        contract("CSalesBO", 201, "Request", "", ",'ReqCSalServiceSchedules':{'colocAndHostingServs':'SS for Colocation|SS Hosted'}");
        run(X + "SalesAddServScheduleApproversCmd");
        assertEquals("[card added: ReqCSalServiceScheduleApprovers, set /productApprover = Ann Lee, saved: ReqCSalServiceScheduleApprovers]",
                events().toString());
    }

    @Test
    public void j27SupplierPaperIsRegisteredAndCheckedIn() throws Exception {
        // attachFile has a stored value and a display name, and the record's fileName takes the
        // display name.
        contract("TNDABO", 101, "Request", "'agrType':'NDA-Customer/Supplier Provided','attachFile':{'value':'20261210120000acme.docx','display':'acme.docx'}", "");
        run(X + "UploadAndCheckInSupplierProvidedDocs");
        assertTrue(events().contains("set /fileName = acme.docx"));
        assertTrue(events().contains("set /uploadedBy = Ann Lee"));
        // Check-in to the document store comes last and names contract 101.
        assertTrue(events().get(events().size() - 1).startsWith("ECM checkinContractDocument: contract 101 file "));
    }

    @Test
    public void j28LinksCarryTheTrackingNumber() throws Exception {
        contract("TNDABO", 101, "Request", "", ",'ReqAttachment':[{'category':'Final Contract Draft'}]");
        run(X + "setAssignToMeURL");
        run(X + "setDownloadContractURL");
        // Both links end with tracking number 101. The download link is written under the TNDAData
        // path.
        assertEquals("set /assignToMelink = http://127.0.0.1:8080/clm/assignToMe.jsp?trackingNumber=101", events().get(0));
        assertEquals("set TNDAData/ReqCNDADetails/documentLink = http://127.0.0.1:8080/clm/downloadContractDocs.jsp?trackingNumber=101", events().get(1));
        contract("TNDABO", 101, "Request", "", ",'ReqAttachment':[{'category':'template'}]");
        // With only a template-category attachment, the report variant writes an empty link.
        run(X + "setDownloadContractURLRep");
        assertEquals("set RREPData/ReqRRepDetails/documentLink = ", events().get(0));
    }

    @Test
    public void j36ContractNumberCountsEarlierRecordsOfTheSameType() throws Exception {
        contract("TNDABO", 101, "Request", "'bundleCreationWfEvent':'TaskCreate'", "");
        // Per the test name, only records of the same type count. One other TNDABO record,
        // tracking 100, gives 2.
        assertEquals(2, run(C + "paramAttributes.defaultContractIDNumber"));
        run(C + "triggers.info.oncreateSetContractId");
        run(C + "triggers.info.onsaveSetContractId");
        // There is a single event: the create and save triggers together set contractId once.
        assertEquals("[set /contractId = 2]", events().toString());
        contract("TNDABO", 101, "Request", "'bundleCreationWfEvent':'TaskAuthAmendWF'", "");
        // An amendment workflow event skips numbering entirely.
        run(C + "triggers.info.oncreateSetContractId");
        assertEquals(0, events().size());
    }

    @Test
    public void j37RenewalOnlyOnceTheEndDateHasPassed() throws Exception {
        // The end date has already passed and the term is 12 months. Renewal moves the end date
        // forward one year, marks renewed and saves.
        contract("TNDABO", 101, "Request", "'autoRenewal':'Yes','autoRenewalTerm':'12','endDate':'2020-03-31'", "");
        run("com.nortano.Tata.preconf.SetRenewal");
        assertEquals("[set /endDate = 2021-03-31, set /renewed = Yes, saved: ReqCNDADetails]", events().toString());
        // An empty term renews nothing.
        contract("TNDABO", 101, "Request", "'autoRenewal':'Yes','autoRenewalTerm':'','endDate':'2020-03-31'", "");
        run("com.nortano.Tata.preconf.SetRenewal");
        assertEquals(0, events().size());
        // An end date a year ahead is not yet due, so SetRenewal records nothing. The events come
        // only from SetInfoEndDate, which copies the date into the Data path and saves.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        contract("TNDABO", 101, "Request", "'autoRenewal':'Yes','autoRenewalTerm':'12','endDate':'" + World.format(later) + "'", "");
        run("com.nortano.Tata.preconf.SetRenewal");
        run(C + "triggers.SetInfoEndDate");
        assertEquals("[set Data/ReqCNDADetails/endDate = " + World.format(later) + ", saved: ReqCNDADetails]", events().toString());
    }

    @Test
    public void j38IndiaAttachmentsAreMarkedInManage() throws Exception {
        contract("CSalesBO", 201, "Manage", "'leCtry':'India'", ",'ReqAttachment':[{'fileName':'a.pdf'},{'fileName':'b.pdf'}]");
        // The record is in the Manage stage with leCtry India, so both attachments are marked
        // Active for sync, hence the count of 2.
        assertEquals(true, run(X + "Sales.isManageAndIsIndiaCountry"));
        run(X + "Sales.FillRSyncComponent");
        assertEquals(2, java.util.Collections.frequency(events(), "set /rsyncStatus = Active"));
        // The country code IN does not satisfy the check; the full name India does.
        contract("CSalesBO", 201, "Manage", "'leCtry':'IN'", "");
        assertEquals(false, run(X + "Sales.isManageAndIsIndiaCountry"));
    }
}
