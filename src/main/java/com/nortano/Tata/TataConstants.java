/*
 * Collects the constants shared across the application: workflow stage names, region and template
 * labels, agreement, document and attachment types, status texts, and the extra-variable keys that
 * the paginated list expressions read. It extends PSConstants, so anything that implements or
 * refers to this interface also sees those inherited constants. As interface fields, each member
 * is implicitly public, static and final. The String values are compile-time constants, which are
 * copied into the classes that use them, so changing a value means recompiling those classes.
 */
package com.nortano.Tata;

import com.nortano.ps.commonUtils.PSConstants;

public interface TataConstants extends PSConstants {
    public static final String WFSTAGE_REQUEST = "Request";
    public static final String WFSTAGE_ASSEMBLE = "Assemble";
    public static final String WFSTAGE_NEGOTIATE = "Negotiate";
    public static final String WFSTAGE_EXECUTE = "Execute";
    public static final String WFSTAGE_MANAGE = "Manage";

    public static final String REGION_INDIA = "India";
    public static final String REGION_APAC = "APAC";
    public static final String REGION_EUROPE = "Europe";
    public static final String REGION_MEAST = "Middle East";
    public static final String REGION_AFRICA = "Africa";
    public static final String REGION_AMERICAS = "Americas";
    public static final String REGION_BERMUDA = "Bermuda";
    public static final String SS_TYPE_COLOCATION_SERVICE = "SS for Colocation";
    public static final String SS_TYPE_HOSTING_STORAGE_VIRTUALIZATION_IP_CONNECTIVITY = "SS for Hosting Storage Virtualization IP Connectivity";
    public static final String SS_TYPE_HOSTED_CONTRACT_CENTRE_SERVICE = "SS Hosted Contact Centre Service";
    public static final String SS_TYPE_BUSINESS_MESSAGING_COLLABORATION_SERVICES = "SS Business Messaging Collaboration Services";
    public static final String SS_TYPE_MANAGED_SECURITY_SERVICES = "SS for Managed Security Services";
    public static final String SS_TYPE_MANAGED_GVPN_SERVICES = "SS for Managed GVPN Service";
    public static final String TEMPLATE_REGION_INDIA = "NDA India";
    public static final String TEMPLATE_REGION_APAC_EU_MEAST_AFRICA = "NDA APAC";
    public static final String TEMPLATE_REGION_AMERICAS_BERMUDA = "NDA US";
    public static final String ROLE_baseAdmin = "Administrator";
    public static final String ROLE_LegalCommercial = "Legal Commercial";
    /**
     * Agreement status texts; any comparison against them is exact and case-sensitive unless the
     * caller chooses to ignore case.
     */
    public static final String statusDraft = "Draft";
    public static final String statusExecuted = "Executed";
    public static final String statusTerminated = "Terminated";
    public static final String statusExpired = "Expired";
    public static final String statusAmended = "Amended";
    public static final String statusPendingReview = "Pending Review";
    public static final String statusAwaitingSignature = "Awaiting Signature";
    public static final String statusPendingApproval = "Pending Approval";
    /**
     * Holds the same text as statusExecuted, so no code can tell the two apart by value.
     */
    public static final String statusActivated = "Executed";
    /**
     * EntityPPList_Rel1 and ParentCounterPartyList add a row only when a bundle's status equals
     * this text, ignoring case; "Inactive" and missing statuses (which become "null") are left
     * out.
     */
    public static final String DIR_STATUS_ACTIVE = "Active";
    public static final String DIR_STATUS_INACTIVE = "Inactive";
    public static final String ESIGN_STAT_REJECTED_BY_SIGNER = "Rejected by Signer";
    public static final String ESIGN_STAT_REJECTED_UPDATE_STAGE = "Update Stage Rejected";
    public static final String ESIGN_STAT_TRANSACTION_CANCELLED = "EchoSign Transaction Cancelled";
    public static final String ESIGN_ACTIVE_TRANSACTION = "ACTIVE ECHOSIGN TRANSACTION";
    public static final String ATTACHMENT_SIGNED_CONTRACT = "Signed Contract";
    public static final String ATTACHMENT_FINAL_CONTRACT_DRAFT = "Final Contract Draft";
    /**
     * The value "ThirdPartyPaper" has no spaces, so it never equals ATTACHMENT_THIRD_PARTY_PAPER's
     * "Third Party Paper" in an exact comparison.
     */
    public static final String ATTACHMENT_CUSTOMER_PROVIDED = "ThirdPartyPaper";
    public static final String ATTACHMENT_THIRD_PARTY_PAPER = "Third Party Paper";
    public static final String SALES_ATTACHMENT_CUSTOMER_PROVIDED = "Customer/Supplier Provided";
    public static final String SALES_ATTACHMENT_COF_NEW = "COF-New Order";
    public static final String SALES_ATTACHMENT_COF_ORDER = "COF-Change Order";
    public static final String SALES_ATTACHMENT_TERMINATION_NOTICE = "Termination Notice";
    public static final String SALES_AGRTYPE_MSA = "MSA";
    public static final String SALES_AGRTYPE_SS = "SS";
    public static final String SALES_AGRTYPE_MSASS = "MSASS";
    public static final String SALES_AGRTYPE_COF = "COF";
    public static final String SALES_AGRTYPE_CD = "CD";
    public static final String SALES_DOCTYPE_STANDARD = "Sales-Standard Template";
    public static final String SALES_DOCTYPE_CUSTOMER_PROVIDED = "Sales-Customer Provided Document for Legal Review";
    public static final String SALES_DOCTYPE_CUSTOM_DOCUMENT_HELP = "Sales-Custom Document/Help from Legal";
    public static final String BOTYPE_NDA = "TNDABO";
    public static final String BOTYPE_SALES = "TSalesBO";

    public static final String LEGAL_STATUS_ACTION_REQUIRED = "Required";
    public static final String LEGAL_STATUS_NO_ACTION_REQUIRED = "Not Required";

    public static final String NDA_AGRTYPE_STANDARD = "NDA-Standard";
    public static final String NDA_AGRTYPE_CUSTOMER_PROVIDED = "NDA-Customer/Supplier Provided";
    public static final String NDA_AGRTYPE_CUSTOMER_FROM_LEGAL = "NDA-Custom from Legal";
    public static final String NDA_AGRTYPE_SPECIAL_PURPOSE = "Special Purpose NDA";

    /**
     * ParentCounterPartyList compares its "yes" and "no" flags against its own literals while
     * ignoring case, rather than using these keys.
     */
    public static final String YES_KEY = "Yes";
    public static final String NO_KEY = "No";

    /**
     * The only int constant here; every other member declared in this interface is a String.
     */
    public static final int WORKFLOW_OFFSET = 2;

    /**
     * These are the keys under which the list expressions look up the table, page number, page
     * size and search text in eval.getExtraVariables(). The caller must store a PaginatedTable,
     * two Integers and a String under them, or the casts and unboxing fail.
     */
    public static final String TABLE = "table";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String NUMBER_OF_RECORDS = "numberOfRecords";
    public static final String SEARCH_CRITERIA = "searchCriteria";
    public static final String TATA_LE_DEFAULT_VALUE = "ACME NETWORKS GROUP";
    public static final String DIRECTORY_SUFFIX = "BO";
    public static final String RSYNCTABKENAME = "ATTACHMENT";
    public static final String INDIACONTRACRTCOUNTRY = "India";
    public static final String ACTIVEFILESTATUS = "Active";
    public static final String INPROCESSFILESTATUS = "In Process";
    public static final String COMPLETEDFILESTATUS = "Completed";
}
