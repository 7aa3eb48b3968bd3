/*
 * Each test rebuilds the world through contract and then runs a script by class name. contract
 * adds the shared directory records and a current record 101 of the given business object. The
 * test then checks the script's boolean or string result, or the events it recorded. NDA fields
 * live in ReqCNDADetails and Sales fields in ReqCSalesDetails. Extra components are spliced in
 * after that card.
 */
package com.nortano.Tata.xp.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.ScriptTest;

/** Contract-rule jobs J13–J23, J30 and J39 on NDA (TNDABO, ReqCNDADetails) and Sales (CSalesBO, ReqCSalesDetails) records. */
public class ContractRulesTest extends ScriptTest {
    private static final String X = "com.nortano.Tata.xp.commands.";
    private static final String S = X + "Sales.";
    /**
     * These are the directory records the rules look up. Of the two EUR rates, only 802 at 1.25 is
     * Active. Legal entity 601 is in Singapore and has both an NDA region and a separate product
     * region; 602 is in India. VP approver 501 is Active and 502 is Inactive.
     */
    private static final String DIRECTORIES = "{'bo':'TCurrencyBO','info':'I','trackingNumber':801,'components':{'I':{'name':'EUR - Euro','currencyConversion':'9','dirStatus':'Inactive'}}},"
            + "{'bo':'TCurrencyBO','info':'I','trackingNumber':802,'components':{'I':{'name':'EUR - Euro','currencyConversion':'1.25','dirStatus':'Active'}}},"
            + "{'bo':'TLegalEntityBO','info':'I','trackingNumber':601,'components':{'I':{'name':'TATA COMMUNICATIONS (INTERNATIONAL) PTE LTD',"
            + "'dirAdr1':'Tai Seng','dirAdr2':'','dirCity':'Singapore','dirState':'','dirCountry':'Singapore','dirZip':'5341',"
            + "'legalEntNDARegion':'APAC','legalEntProdRegion':'Asia Pacific'},'ReqTPCountries':[{'tpc':'Singapore'}]}},"
            + "{'bo':'TLegalEntityBO','info':'I','trackingNumber':602,'components':{'I':{'name':'TATA COMMUNICATIONS LTD','dirAdr1':'VSB',"
            + "'dirAdr2':'Fort','dirCity':'Mumbai','dirState':'MH','dirCountry':'India','dirZip':'4000','legalEntNDARegion':'India'},"
            + "'ReqTPCountries':[{'tpc':'India'}]}},"
            + "{'bo':'TVPApproverBO','info':'I','trackingNumber':501,'components':{'I':{'dirStatus':'Active','approverType':'VP'}}},"
            + "{'bo':'TVPApproverBO','info':'I','trackingNumber':502,'components':{'I':{'dirStatus':'Inactive','approverType':'VP'}}}";

    /** A world whose current bundle 101 has these info values and components; stage Request unless given. */
    private static void contract(String bo, String stage, String info, String components) throws Exception {
        // The info component follows the business object, so NDA fields and Sales fields land in
        // different cards.
        String comp = "TNDABO".equals(bo) ? "ReqCNDADetails" : "ReqCSalesDetails";
        // User 7 holds the Legal Commercial and Administrator roles. The texts give some message
        // keys a readable value, and sfdcCpCtry maps country codes to names. A non-empty
        // components string must start with a comma, because it is spliced after the info card.
        world("{'users':[{'id':7,'first':'Ann','last':'Lee','roles':['Legal Commercial','Administrator']}],'bundle':101,'component':'" + comp + "',"
                + "'texts':{'MessageRQ14RequestComplete.header':'No paper','MessageErrorValidateVPApprover.body':'Bad VP','CofIsNotUploaded':'No COF'},"
                + "'enums':{'sfdcCpCtry':{'IN':'India','SG':'Singapore'}},'bundles':[" + DIRECTORIES + ",{'bo':'" + bo + "','info':'" + comp
                + "','trackingNumber':101,'stage':'" + stage + "','components':{'" + comp + "':{" + info + "}" + components + "}}]}");
    }

    private static void nda(String info, String components) throws Exception {
        contract("TNDABO", "Request", info, components);
    }

    private static void sales(String info, String components) throws Exception {
        contract("CSalesBO", "Request", info, components);
    }

    @Test
    public void j13AmountsAreConvertedWithTheActiveCurrencyRate() throws Exception {
        // Amount fields hold the currency and the value, separated by '|'.
        sales("'totalOpport':'EUR|1000','capexOpexAmount':'EUR|8'", "");
        run(X + "SetTotalOpportUSD");
        run(X + "SetCapexOpexUSD");
        // Only the Active rate counts: 1000 × 1.25 = 1250.0 and 8 × 1.25 = 10.0. The Inactive rate
        // of 9 would have given 9000.
        assertEquals("[set /totalOpportUSD = 1250.0, set /capexOpexAmountUSD = 10.0]", events().toString());
    }

    @Test
    public void j14TataLegalEntityByCounterpartyCountryElsePteLtd() throws Exception {
        // India is in entity 602's country list, so 602 becomes the entity and its NDA region
        // India is copied.
        nda("'cpCtry':'India'", "");
        run("com.nortano.Tata.common.data.triggers.info.SetLegalEntityFieldsBasedOnCountry");
        assertTrue(events().contains("set /entity = /bundles[@name='602']"));
        assertTrue(events().contains("set /legalRegion = India"));
        // No entity lists Brazil, so the default 601 is used. leCtry takes SG, the code that
        // sfdcCpCtry maps to Singapore, which is 601's country.
        sales("'cpCtry':'Brazil'", "");
        run("com.nortano.Tata.salesforceconnector.defaultValueScripts.SetLegalEntityName");
        assertTrue(events().contains("set /entity = /bundles[@name='601']"));
        assertTrue(events().contains("set /leCtry = SG"));
        // With no country at all, the Sales default still picks 601. The region it sets is 601's
        // product region, Asia Pacific, not its NDA region APAC.
        sales("", "");
        run(S + "setSalesLegalEntityDefaultValueCmd");
        assertEquals("[set /entity = /bundles[@name='601'], set /legalRegion = Asia Pacific]", events().toString());
    }

    @Test
    public void j15NdaAgreementTypesIgnoreCase() throws Exception {
        nda("'agrType':'NDA-Customer/Supplier Provided'", "");
        assertEquals(true, run(X + "isThirdPartyNDA"));
        nda("'agrType':'NDA-Standard'", "");
        assertEquals(false, run(X + "isThirdPartyNDA"));
        // Mixed case still matches the custom-from-legal agreement type.
        nda("'agrType':'nda-custom FROM legal'", "");
        assertEquals(true, run(X + "isCustomDocumentLegal"));
        assertEquals(true, run(X + "isCustomDocumentLegal_OR_ThirdPartyNDA"));
        assertEquals(false, run(X + "NOT_isCustomDocumentLegal_AND_ThirdPartyNDA"));
        assertEquals(true, run(X + "NOT_isStandardDocument"));
        assertEquals(false, run(X + "isSpecialPurposeNDA"));
    }

    @Test
    public void j16SalesDocumentAndAgreementTypes() throws Exception {
        // MSASS counts as one of MSA, SS or MSASS, while COF below does not.
        sales("'docType':'Sales-Standard Template','agrType':'MSASS','thirdPartyPaper':'No'", "");
        assertEquals(true, run(S + "isSalesDocumentTypeStandard"));
        assertEquals(false, run(S + "NOT_isSalesDocumentTypeStandard"));
        assertEquals(true, run(S + "isAgrTypeMSAorSSorMSASS"));
        assertEquals(true, run(X + "NOT_isCustomDocumentLegal_AND_ThirdPartySales"));
        sales("'docType':'Sales-Customer Provided Document for Legal Review','agrType':'COF'", "");
        assertEquals(false, run(S + "NOT_isSalesDocumentTypeCustomerProvided"));
        assertEquals(false, run(S + "isAgrTypeMSAorSSorMSASS"));
    }

    @Test
    public void j17CollaborationRouting() throws Exception {
        sales("'collabRequired':'Yes','docType':'Sales-Standard Template'", "");
        assertEquals(true, run(S + "isInternalCollaborationRequired"));
        assertEquals(true, run(S + "isFinalBackToCollaborate"));
        assertEquals(false, run(S + "isFinalBackToRequest"));
    }

    @Test
    public void j18LegalReviewStatusDefaults() throws Exception {
        nda("'agrType':'NDA-Customer/Supplier Provided'", "");
        // A supplier-provided NDA needs legal review; a Sales record on the standard template does
        // not.
        assertEquals("Required", run(X + "setLegalStatusDefaultValueCmd"));
        sales("'docType':'Sales-Standard Template'", "");
        assertEquals("Not Required", run(S + "setSalesLegalStatusDefaultValueCmd"));
    }

    @Test
    public void j19AdditionalCounterpartiesNeedACard() throws Exception {
        // addCounterparties Yes is satisfied only once the ReqCNDAAddlCP list has a card, so an
        // empty list fails.
        nda("'addCounterparties':'Yes'", ",'ReqCNDAAddlCP':[]");
        assertEquals(false, run(X + "isAddlCounterpartiesRequired"));
        nda("'addCounterparties':'Yes'", ",'ReqCNDAAddlCP':[{'name':'Initech'}]");
        assertEquals(true, run(X + "isAddlCounterpartiesRequired"));
        // With No, the Sales check passes without any counterparty cards.
        sales("'addCounterparties':'No'", "");
        assertEquals(true, run(S + "isSalesAddlCounterpartiesRequired"));
    }

    @Test
    public void j20ESignatureNeedsExecuteStageAndASigner() throws Exception {
        // Launch needs the Execute stage and an internal signer email. A sent document without a
        // signer fails, and a signer without docStatus passes. The Request stage fails even when
        // both are present.
        contract("TNDABO", "Execute", "", ",'ReqSignature':{'useEsig':'Yes','docStatus':'SENT','addCPSignors':'yes','internalSigner1Email':'a@t'}");
        assertEquals(true, run(X + "ESignatureLaunchAvailable"));
        assertEquals(true, run(X + "isShowAddlSignatures"));
        contract("TNDABO", "Execute", "", ",'ReqSignature':{'useEsig':'Yes','docStatus':'SENT'}");
        assertEquals(false, run(X + "ESignatureLaunchAvailable"));
        contract("TNDABO", "Execute", "", ",'ReqSignature':{'useEsig':'Yes','internalSigner1Email':'a@t'}");
        assertEquals(true, run(X + "ESignatureLaunchAvailable"));
        contract("TNDABO", "Request", "", ",'ReqSignature':{'useEsig':'Yes','docStatus':'SENT','internalSigner1Email':'a@t'}");
        assertEquals(false, run(X + "ESignatureLaunchAvailable"));
        nda("'useEsig':'Yes'", "");
        assertEquals(true, run(X + "isUseEsig"));
    }

    @Test
    public void j21DuplicateNdaOnlyAtRequestAndWhileLive() throws Exception {
        // Record 101 is current. Record 102 shares its counterparty and is Draft; record 103
        // shares only the name N1. The info validation finds 102 as a live duplicate, and
        // validateUniqueName fails on the shared name.
        world("{'users':[{'id':7}],'bundle':101,'component':'ReqCNDADetails','bundles':["
                + "{'bo':'TNDABO','info':'ReqCNDADetails','trackingNumber':101,'stage':'Request','components':{'ReqCNDADetails':{'cpName':'Acme','contractStatus':'Draft','name':'N1'}}},"
                + "{'bo':'TNDABO','info':'ReqCNDADetails','trackingNumber':102,'components':{'ReqCNDADetails':{'cpName':'Acme','contractStatus':'Draft','name':'N2'}}},"
                + "{'bo':'TNDABO','info':'ReqCNDADetails','trackingNumber':103,'components':{'ReqCNDADetails':{'cpName':'Globex','contractStatus':'Draft','name':'N1'}}}]}");
        assertEquals(true, run(X + "NDARequestInfoValidationCommand"));
        assertEquals(false, run("com.nortano.Tata.common.data.triggers.validateUniqueName"));
        // Index 1 is record 102 in bundles order. Marking it Expired removes the only live
        // duplicate, so the validation turns false.
        standin.World.bundles.get(1).first("ReqCNDADetails", false).put("contractStatus", "Expired");
        assertEquals(false, run(X + "NDARequestInfoValidationCommand"));
    }

    @Test
    public void j22NdaRequestNeedsThirdPartyPaperAndAValidVpApprover() throws Exception {
        // VP 501 is Active, but there is no ThirdPartyPaper attachment, so the exit check fails
        // with the RQ14 message.
        nda("'agrType':'NDA-Customer/Supplier Provided','vpApproverTrNum':'501'", "");
        assertEquals(false, run(X + "NDARequestExitValidationCmd"));
        // The body key has no entry in texts, so the key itself is shown after the <br>.
        assertTrue(events().contains("message shown: ERROR \"No paper\" \"<br>MessageRQ14RequestComplete.body\""));
        // The paper is present but VP 502 is Inactive, so the VP error is shown. account.formError
        // also has no text and appears as its key.
        nda("'agrType':'NDA-Customer/Supplier Provided','vpApproverTrNum':'502'", ",'ReqAttachment':[{'category':'ThirdPartyPaper'}]");
        assertEquals(false, run(X + "NDARequestExitValidationCmd"));
        assertTrue(events().contains("message shown: ERROR \"account.formError\" \"<br>Bad VP\""));
        nda("'agrType':'NDA-Customer/Supplier Provided','vpApproverTrNum':'501'", ",'ReqAttachment':[{'category':'ThirdPartyPaper'}]");
        assertEquals(true, run(X + "NDARequestExitValidationCmd"));
        assertEquals(false, run(X + "UploadContractAttachment"));
        // A custom-from-legal NDA passes once ReqContractAttachment holds a file.
        nda("'agrType':'NDA-Custom from Legal'", ",'ReqContractAttachment':[{'fileName':'draft.docx'}]");
        assertEquals(true, run(X + "CheckIsDocAttachedNDALegal"));
    }

    @Test
    public void j23CofOnlySalesNeedACofAttachment() throws Exception {
        sales("'agrType':'COF Only','docType':'Sales-Standard Template'", "");
        // COF Only without a COF-category attachment fails. The last event is the message with the
        // CofIsNotUploaded text and an empty body.
        assertEquals(false, run(S + "SalesRequestExitValidationCmd"));
        assertEquals("message shown: ERROR \"No COF\" \"\"", events().get(events().size() - 1));
        sales("'agrType':'COF Only','docType':'Sales-Standard Template'", ",'ReqAttachment':[{'category':'COF-Big Machines'}]");
        assertEquals(true, run(S + "SalesRequestExitValidationCmd"));
        // A customer-provided document with an empty assignedAttorney fails the assemble exit. The
        // message carries the header key because texts has no value for it.
        sales("'agrType':'MSA','docType':'Sales-Customer Provided Document for Legal Review'", ",'ReqContractAttachment':[{'fileName':'c.docx'}],'ReqSalesLegal':{'assignedAttorney':''}");
        assertEquals(false, run(S + "AssembleExitValidationCmd"));
        assertTrue(events().get(events().size() - 1).contains("MessageSalesAssignedAttorney.header"));
    }

    @Test
    public void j30AndJ39RoleConditions() throws Exception {
        // No fields are set; the checks pass on user 7's roles alone.
        nda("", "");
        assertEquals(true, run(X + "isLegalCommercial"));
        assertEquals(true, run(X + "isUserHasRoleContainLegal"));
        assertEquals(true, run("com.nortano.Tata.common.data.paramAttributes.attributeIsUserAdmin"));
        assertEquals(true, run("com.nortano.ps.commonUtils.data.alwaysTrue"));
    }
}
