/*
 * Provides static workflow helpers for contract records of the NDA kind (TNDABO) and the sales
 * kind (CSalesBO). They are called with a component or node evaluator and either answer yes or no
 * for stage validation or change the record. Most predicates read one field through the bundle
 * proxy, turn it into text with + "" and compare it with a fixed label. Document work runs from
 * template lookup (getActiveTemplateVersion, getFileName) to contract generation through
 * ServiceAPI, then to PDF conversion through AttachmentManager or ThreadTask threads, whose
 * results come back through the shared fileMap and are attached as ReqAttachment cards. Other
 * groups copy alias fields from directory records, build links and messages, and run the ad hoc
 * approval flow, whose tracked field list is cached in a static field on first use.
 */
package com.nortano.Tata.xp.managers;

import com.aspose.words.Document;
import com.nortano.Tata.TataConstants;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.LegalEntity;
import com.nortano.Tata.salesforceconnector.triggers.onchange.SetSFDCDataOnChange;
import com.nortano.accountmanagement.EntityManager;
import com.nortano.accountmanagement.Group;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.authoring.TemplateManager;
import com.nortano.config.Config;
import com.nortano.config.HostInfo;
import com.nortano.controller.ActionContext;
import com.nortano.controller.ActionManager;
import com.nortano.directemaillinks.DirectLink;
import com.nortano.directemaillinks.DirectLinkManager;
import com.nortano.document.docpackage.DocumentPackage;
import com.nortano.document.docpackage.DocumentPackageReader;
import com.nortano.document.docpackage.FileDescriptor;
import com.nortano.email.EmailBOManager;
import com.nortano.email.EmailManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNode;
import com.nortano.fq.FQNodeInstance;
import com.nortano.fq.FQNodeListImpl;
import com.nortano.fq.UserProxy;
import com.nortano.jxpath.JXPathUserRoot;
import com.nortano.mcp.Attachment;
import com.nortano.mcp.AttachmentManager;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.ComponentEvaluatorExt;
import com.nortano.mcp.EnumeratedParameter;
import com.nortano.mcp.Parameter;
import com.nortano.mcp.ParameterRequirement;
import com.nortano.navsumm.AbstractNavNode;
import com.nortano.navsumm.NavSummManager;
import com.nortano.navsumm.NonBundleNavNode;
import com.nortano.pdf.EncryptPDF;
import com.nortano.persistence.DBFacade;
import com.nortano.ps.commonUtils.CurrencyUtils;
import com.nortano.ps.commonUtils.UserUtils;
import com.nortano.ps.xp.managers.PSManager;
import com.nortano.security.authz.AuthzManager;
import com.nortano.spring.SpringServiceProvider;
import com.nortano.spring.services.DocumentPackageService;
import com.nortano.spring.services.FileService;
import com.nortano.tools.ReadOnlyCalendar;
import com.nortano.tools.Validator;
import com.nortano.url.QueryStringParam;
import com.nortano.user.ServiceAPI;
import com.nortano.user.messages.MsgTypeEnum;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleDefinition;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleMap;
import com.nortano.wf.BundleProxy;
import com.nortano.wf.ResourcePrivilege;
import com.nortano.wf.Task;
import com.nortano.wf.TaskDefinition;
import com.nortano.ws.NortanoWSUtils;
import com.nortano.ws.client.WordToPDF.CLMWordToPDFSoap;
import com.nortano.ws.ecm.ECMServiceException;
import com.nortano.ws.ecm.PropertyList;
import com.nortano.ws.ecm.PropertyType;
import com.nortano.ws.ecm.WSManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Nearly every member is static, so callers mostly use the class directly. The only instance
 * members are runGenerationInThread and correctEndOfMonth.
 */
public final class TATAManager extends PSManager implements TataConstants {
    /**
     * Created lazily by getInstance. extractFilesAndGeneratePDFInSales builds its own instance
     * through the private constructor instead of using this one.
     */
    private static TATAManager instance = null;
    private static final Logger logger 		= Logger.getLogger(TATAManager.class);
    /**
     * Map from country name to country code for getOOBCountryCode. It is filled on the first call
     * that gets a name rather than a code and is then kept for the life of the class.
     */
    private static Map<String, String> ctryListOOBNameToCode = null;
    /**
     * Internal names of the ad hoc approval parameters whose read-only script name starts with
     * isApprover. doExtractAdHocApprovalFieldNames fills it once, and
     * getParamNamesWhereValuesChanged iterates it, so that method can only run after the list has
     * been filled.
     */
    private static volatile List<String> adHocApprovalFields = null;
    /**
     * Cached link to the dashboard inbox nav node, computed by setNavInbox. It is computed again
     * only while it is still empty.
     */
    public static String navDashboard = "";
    /**
     * Hands PDFs from ThreadTask workers back to the request thread. Each worker puts its result
     * under its own AttachmentInfo, and the caller removes the entry after join. Several workers
     * may write at the same time, hence the concurrent map; a failed conversion puts nothing.
     */
    private static final Map<AttachmentInfo, File> fileMap = new ConcurrentHashMap<AttachmentInfo, File>();
    /**
     * Monitor that serialises remote working-folder creation and upload across generation threads.
     * Conversion and download run outside it.
     */
    private static volatile Object pdfGenerateLock = new Object();

    private TATAManager() {

    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized TATAManager getInstance() {
        if (instance == null) {
            instance = new TATAManager();
        }
        return instance;
    }

    public static boolean checkAgrType(ComponentEvaluator ce, String agreementType) {
        // Concatenating with an empty string turns a missing parameter into the text null rather
        // than throwing. The comparison ignores case.
        String agrType = ce.getParameterValueObject("agrType") + "";
        return agrType.equalsIgnoreCase(agreementType);
    }

    /**
     * Reads agrType from the record's info through the bundle proxy, so the answer does not depend
     * on which node is being evaluated.
     */
    public static boolean checkAgrType(FQNodeEvaluator fe, String agreementType) {
        BundleProxy bp = getBundleProxy(fe);
        String agrType = (String) bp.getInfoValueObject("agrType");
        return agrType.equalsIgnoreCase(agreementType);
    }

    /**
     * The NDA type predicates pass fixed labels to checkAgrType. The ComponentEvaluator overloads
     * read the current component; the FQNodeEvaluator overloads read the bundle info.
     */
    public static boolean isNDAAgrType_Standard(ComponentEvaluator ce) {
        return checkAgrType(ce, "NDA-Standard");
    }

    public static boolean isNDAAgrType_CustomerProvided(ComponentEvaluator ce) {
        return checkAgrType(ce, "NDA-Customer/Supplier Provided");
    }

    public static boolean isNDAAgrType_SpecialPurpose(ComponentEvaluator ce) {
        return checkAgrType(ce, "Special Purpose NDA");
    }

    public static boolean isNDAAgrType_CustomDocumentLegal(ComponentEvaluator ce) {
        return checkAgrType(ce, "NDA-Custom from Legal");
    }

    public static boolean isNDAAgrType_Standard(FQNodeEvaluator fe) {
        return checkAgrType(fe, "NDA-Standard");
    }

    public static boolean isNDAAgrType_CustomerProvided(FQNodeEvaluator fe) {
        return checkAgrType(fe, "NDA-Customer/Supplier Provided");
    }

    public static boolean isNDAAgrType_SpecialPurpose(FQNodeEvaluator fe) {
        return checkAgrType(fe, "Special Purpose NDA");
    }

    public static boolean isNDAAgrType_CustomDocumentLegal(FQNodeEvaluator fe) {
        return checkAgrType(fe, "NDA-Custom from Legal");
    }

    /**
     * The sales type predicates use the same exact-label test, ignoring case. For example MSA does
     * not match a stored MSASS, and MSASS has its own predicate.
     */
    public static boolean isSalAgrType_MSA(FQNodeEvaluator fe) {
        return checkAgrType(fe, "MSA");
    }

    public static boolean isSalAgrType_SS(FQNodeEvaluator fe) {
        return checkAgrType(fe, "SS");
    }

    public static boolean isSalAgrType_MSASS(FQNodeEvaluator fe) {
        return checkAgrType(fe, "MSASS");
    }

    public static boolean isSalAgrType_COF(FQNodeEvaluator fe) {
        return checkAgrType(fe, "COF");
    }

    public static boolean isSalAgrType_CD(FQNodeEvaluator fe) {
        return checkAgrType(fe, "CD");
    }

    public static boolean isaddCPSignors(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        // Reads addCPSignors from a ReqSignature component. It is true only for Yes in any case; a
        // missing value becomes the text null and gives false.
        String addCPSignors = ((bp.getParameterValueObjectFromAnyComponent("ReqSignature", "addCPSignors")) + "");
        return addCPSignors.equalsIgnoreCase("Yes");
    }

    public static boolean isaddTataComSignors(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String addTataComSignors = ((bp.getParameterValueObjectFromAnyComponent("ReqSignature", "addTataComSignors")) + "");
        return addTataComSignors.equalsIgnoreCase("Yes");
    }

    /**
     * Picks an NDA template name by legal region, finds the template record with that name and
     * generates a Word contract from its selected version. It returns true even when no template
     * file is found or a BaseException is caught, so a workflow step calling it is not stopped;
     * failures are only logged.
     */
    public static boolean generateWordContract(FQNodeEvaluator fqNode) {
        try {
            log("Start generateWordContract(" + fqNode.getNode().getUniquePath());
            BundleProxy bp = getBundleProxy(fqNode);
            String boDefName = getBundle(bp).getDefinitionName();
            UserEntity ue = getUser(fqNode);
            String tmplName = "";
            Bundle tmplBO = null;
            // Region mapping: India gives NDA India; APAC, Europe, Middle East or Africa give NDA
            // APAC; Americas or Bermuda give NDA US. Any other region leaves tmplName empty. The
            // comparison ignores case.
            String region = bp.getValue("legalRegion/internal") + "";
            if ("India".equalsIgnoreCase(region)) {
                tmplName = "NDA India";
            } else if ("APAC".equalsIgnoreCase(region)
                    || "Europe".equalsIgnoreCase(region)
                    || "Middle East".equalsIgnoreCase(region)
                    || "Africa".equalsIgnoreCase(region)) {
                tmplName = "NDA APAC";
            } else if ("Americas".equalsIgnoreCase(region)
                    || "Bermuda".equalsIgnoreCase(region)) {
                tmplName = "NDA US";
            }
            // The loop does not break on a match, so if two template records share the name, the
            // last one the iterator returns is used.
            BundleMap wfs = getUser(fqNode).getBundleMap(TemplateMgmtBO);
            Iterator bi = wfs.iterator();
            while (bi.hasNext()) {
                Bundle tmpl = (Bundle) bi.next();
                String name = tmpl.getFirstMatchingFQChild(ue, "name") + "";
                if (tmplName.equals(name)) {
                    tmplBO = tmpl;
                }
            }	//for TemplateMgmtBO

            String useTemplate = getFileName(ue, boDefName, tmplBO);
            System.out.println("useTemplate = _" + useTemplate + "_");

            log("Generating contract with " + tmplBO + " for " + getBundle(bp).getUniquePath());

            // getFileName returns an empty string when tmplBO is null or has no template versions,
            // which leads to the not-found branch.
            if (useTemplate != null && (!"".equals(useTemplate))) {
                getServiceAPI().generateContract(getBundle(bp), ue, useTemplate);
            } else {
                log("Template not found: " + useTemplate);
                System.out.println("Template not found: " + useTemplate);
            }
        } catch (BaseException e) {
            error(e);
        }
        return true;
    }

    /**
     * Sales counterpart of generateWordContract. The template name is the selected
     * colocAndHostingServs value itself when it is one of four fixed schedule names, compared
     * ignoring case; otherwise tmplName stays empty. The rest of the flow, including always
     * returning true, is the same.
     */
    public static boolean generateSalesWordContract(FQNodeEvaluator fqNode) {
        try {
            log("Start generateWordContract(" + fqNode.getNode().getUniquePath());
            BundleProxy bp = getBundleProxy(fqNode);
            String boDefName = getBundle(bp).getDefinitionName();
            UserEntity ue = getUser(fqNode);
            String tmplName = "";
            Bundle tmplBO = null;
            String colocAndHostingServs = (bp.getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "colocAndHostingServs")) + "";
            if (colocAndHostingServs.equalsIgnoreCase("SS for Colocation")) {
                tmplName = "SS for Colocation";
            } else if (colocAndHostingServs.equalsIgnoreCase("SS for Hosting Storage Virtualization IP Connectivity")) {
                tmplName = "SS for Hosting Storage Virtualization IP Connectivity";
            } else if (colocAndHostingServs.equalsIgnoreCase("SS Hosted Contact Centre Service")) {
                tmplName = "SS Hosted Contact Centre Service";
            } else if (colocAndHostingServs.equalsIgnoreCase("SS Business Messaging Collaboration Services")) {
                tmplName = "SS Business Messaging Collaboration Services";
            }
            BundleMap wfs = getUser(fqNode).getBundleMap(TemplateMgmtBO);
            Iterator bi = wfs.iterator();
            while (bi.hasNext()) {
                Bundle tmpl = (Bundle) bi.next();
                String name = tmpl.getFirstMatchingFQChild(ue, "name") + "";
                if (tmplName.equals(name)) {
                    tmplBO = tmpl;
                }
            }	//for TemplateMgmtBO

            // As in the NDA variant, the file name of the chosen template's selected version
            // decides whether generation runs.
            String useTemplate = getFileName(ue, boDefName, tmplBO);
            System.out.println("useTemplate = _" + useTemplate + "_");

            log("Generating contract with " + tmplBO + " for " + getBundle(bp).getUniquePath());

            if (useTemplate != null && (!"".equals(useTemplate))) {
                getServiceAPI().generateContract(getBundle(bp), ue, useTemplate);
            } else {
                log("Template not found: " + useTemplate);
                System.out.println("Template not found: " + useTemplate);
            }
        } catch (BaseException e) {
            error(e);
        }
        return true;
    }

    public static boolean generateWordSignatureForm(FQNodeEvaluator fqNode) {
        boolean retVal = false;
        try {
            log("Start generateWordSignatureForm(" + fqNode.getNode().getUniquePath());
            BundleProxy bp = getBundleProxy(fqNode);
            UserEntity ue = getUser(fqNode);
            String useTemplate = "Signature Request Form.docx";
            if (!"".equals(useTemplate)) {
                FQNodeInstance templateComponent = null;
                // Template lookup needs template management enabled; otherwise an error is logged
                // and false is returned without generating anything.
                if (Config.isTemplateManagementEnabled()) {
                    BundleMap wfs = ue.getBundleMap(TemplateMgmtBO);
                    // A template qualifies when its ReqTemplateMgmtInfo category equals the unique
                    // path of the current bundle's definition and its selected version's file name
                    // equals the fixed Signature Request Form.docx. The first such template ends
                    // the search.
                    for (Map.Entry<String, Bundle> entry : wfs.entrySet()) {
                        Bundle tmplBO = entry.getValue();
                        if (tmplBO == null) {
                            continue;
                        }
                        String templateCategory = (String) tmplBO.getParameterValueObjectFromAnyComponent("ReqTemplateMgmtInfo", "category");
                        String currentBundleCategory = getBundle(bp).getDefinition().getUniquePath().getPath();
                        if (templateCategory != null) {
                            if (templateCategory.equals(currentBundleCategory)) {
                                FQNodeListImpl fqList = (FQNodeListImpl) tmplBO.getFQChildren(ue, "ReqNewBoilerplate/");
                                // Template records with no ReqNewBoilerplate version are skipped,
                                // because getActiveTemplateVersion falls back to index 0 and needs
                                // a non-empty list.
                                if (fqList != null && fqList.size() > 0) {
                                    FQNodeInstance templComponent = getActiveTemplateVersion(tmplBO.getFQChildren(ue, "ReqNewBoilerplate/"));
                                    String fileName = (templComponent.getFirstMatchingFQChild(ue, "fileName")).toString();
                                    if (fileName.equals(useTemplate)) {
                                        templateComponent = templComponent;
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // retVal becomes true only after generateContract returns normally. A
                    // not-found template leaves it false.
                    if (templateComponent != null) {
                        getServiceAPI().generateContract(getBundle(bp), ue, useTemplate);
                        retVal = true;
                    } else {
                        log("Template not found: " + useTemplate);
                    }
                } else {
                    error("Can not generate document from Signature Request Form because property TEMPLATE_MANAGEMENT_ENABLED is set to False.");
                }
            } else {
                log("Template not found: " + useTemplate);
            }

        } catch (BaseException e) {
            error(e);
        }
        log("Completed generateWordSignatureForm.  Result=" + retVal);
        return retVal;
    }

    public static boolean generateAndAttachPDFFromLastAttachmentContract(FQNodeEvaluator fqNode) {
        ComponentEvaluator ce = (ComponentEvaluator) fqNode;
        BundleProxy bp = ce.getBundleProxy();
        String name = bp.getInfoValueObject("name") + "";
        // For example a record named R-1 gives R-1_Ready for Signature.pdf, filed under Final
        // Contract Draft. The conversion result is only logged; this method returns true either
        // way.
        String fileNamePDF = name + "_Ready for Signature.pdf";
        String attachmentCategory = "Final Contract Draft";
        log("Generation PDF Contract: " + fileNamePDF);
        boolean retVal = generateAndAttachPDFFromLastAttachment(ce, fileNamePDF, attachmentCategory);
        log("Completed PDF Contract generation.  Result=" + retVal);
        return true;
    }

    public static boolean generateAndAttachPDFFromLastAttachmentSigForm(FQNodeEvaluator fqNode) {
        ComponentEvaluator ce = (ComponentEvaluator) fqNode;
        BundleProxy bp = ce.getBundleProxy();
        String name = bp.getInfoValueObject("name") + "";
        String fileNamePDF = name + "_Signature Request Form.pdf";
        String attachmentCategory = "Signature Request Form";
        log("Generation PDF Signature Form: " + fileNamePDF);
        boolean retVal = generateAndAttachPDFFromLastAttachment(ce, fileNamePDF, attachmentCategory);
        log("Completed PDF Signature Form generation.  Result=" + retVal);
        return true;
    }

    /**
     * Converts the last contract attachment to PDF and attaches the result.
     *
     * @param fileNamePDF Name of PDF to be generated
     */
    private static boolean generateAndAttachPDFFromLastAttachment(ComponentEvaluator ce, String fileNamePDF, String attachCategory) {
        // The last element of the ReqContractAttachment array is taken as the latest contract
        // document. With no cards, or with a blank serverFileName, nothing is converted and true
        // is returned.
        ComponentEvaluator[] attachmentNodes = ce.getNodes("bundle/ReqContractAttachment");
        int nodeIndx = attachmentNodes.length;

        if (nodeIndx > 0) {
            // Concatenation turns a missing serverFileName into the text null, which is not blank
            // and is passed on to conversion.
            String serverFileName = (attachmentNodes[nodeIndx - 1].getValue("serverFileName")) + "";
            if (!serverFileName.equals("")) {
                return generateAndAttachPDF(ce, serverFileName, fileNamePDF, attachCategory);
            }
        } else {
            log("Contract document is not found");
        }
        return true;
    }

    /**
     * Generated PDF goes to the attachment directory; it is copied to the temp folder and attached.
     *
     * @param serverFileName Name of file to be converted to PDF
     * @param fileNamePDF Name of PDF to be generated
     */
    private static boolean generateAndAttachPDF(ComponentEvaluator ec, String serverFileName, String fileNamePDF, String attachCategory) {
        // The source is <base>/<attachments>/<serverFileName> from Config. The code then reads the
        // PDF from the same path with its extension replaced by pdf.
        String basePath = Config.getProperty("base");
        String attachmentPath = Config.getProperty("attachments");
        String srcFilePath = basePath + "/" + attachmentPath + "/" + serverFileName;
        //convert file extension from .docx, .doc to .pdf
        String fileExtension = srcFilePath.substring(srcFilePath.lastIndexOf(".") + 1);
        // Cuts off the text after the last dot and appends pdf. For example, for .../c.docx the
        // extension is docx (4 chars), which leaves .../c. and gives .../c.pdf.
        String strPDFPath = srcFilePath.substring(0, srcFilePath.length() - fileExtension.length()) + "pdf";
        try {
            // The returned text is only logged at debug level. Success is judged by whether the
            // expected PDF can be opened in the copy step below.
            String strResult = AttachmentManager.getInstance().generatePDF(srcFilePath, ec.getUser());
            logger.debug("Result of PDF generation: " + strResult);
            File srcFile = new File(strPDFPath);
            // The copy goes to <base>/temp/ with a gen prefix. The card below stores that prefixed
            // name as tempServerFileName and the plain PDF name as fileName.
            File destFile = new File(basePath + "/temp/" + "gen" + fileNamePDF);
            FileChannel source = null;
            FileChannel destination = null;
            // transferFrom copies source.size() bytes from position 0. Any failure is logged and
            // returns false before an attachment card is created.
            try {
                source = new FileInputStream(srcFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } catch (Exception e) {
                error("Error transferring file.", e);
                return false;
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
            try {
                // Adds a new ReqAttachment card with the PDF name, the temp name, the category
                // passed in and the current time as docDate, then saves it. A failure here returns
                // false after the temp copy already exists.
                ComponentEvaluator reqAttachment = ec.addNode("ReqAttachment/");
                reqAttachment.setValue("/fileName", fileNamePDF);
                reqAttachment.setValue("/tempServerFileName", "gen" + fileNamePDF);
                reqAttachment.setValue("/category", attachCategory);

                reqAttachment.setDateValue("/docDate", Calendar.getInstance(), false);
                reqAttachment.save();
            } catch (Exception e) {
                logger.error("Error attaching PDF: " + fileNamePDF + " Error: " + e.getMessage());
                return false;
            }
        } catch (Exception e) {
            logger.error("Error generating PDF: " + fileNamePDF + " Error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the fileName of the template record's selected version (see
     * getActiveTemplateVersion). It returns an empty string when tmplBO is null or has no
     * ReqNewBoilerplate children; a missing fileName becomes the text null.
     */
    public static String getFileName(UserEntity ue, String boName, Bundle tmplBO) {
        String retval = "";
        if (tmplBO != null) {
            FQNodeListImpl fqList = null;

            fqList = (FQNodeListImpl) tmplBO.getFQChildren(ue, "ReqNewBoilerplate/");
            if (fqList != null && fqList.size() > 0) {
                FQNodeInstance templateComponent = getActiveTemplateVersion(fqList);
                retval = (templateComponent.getFirstMatchingFQChild(ue, "fileName")) + "";
            }
        }
        log("getFileName returning: \"" + retval + "\"");
        return retval;
    }

    /**
     * Selects the template version to use: the only Active one, otherwise the first one.
     *
     * @param fqChildren List of Template Version records
     * @return selected template version
     */
    private static FQNodeInstance getActiveTemplateVersion(FQNode.FQNodeList fqChildren) {
        // Collects versions whose status is exactly Active, case-sensitive. For example, statuses
        // [Draft, Active] give the second version, while [Active, Active] or [Draft] give the
        // first child.
        Iterator iter = fqChildren.iterator();
        List results = new LinkedList();

        while (iter.hasNext()) {
            FQNode node = (FQNode) iter.next();
            String status = (node.getValueByPath("status")) + "";
            if (status.equals("Active")) {
                results.add(node);
            }
        }

        // Only a single Active version is preferred. With none or several Active versions, index 0
        // is returned, so callers pass a non-empty list.
        if (results.size() == 1) {
            return (FQNodeInstance) results.get(0);
        }
        return (FQNodeInstance) fqChildren.getNodeAt(0);
    }

    /**
     * True only when the current stage is exactly Request and another record of BODefName has the
     * same cpName and is neither Terminated nor Expired. If the current record itself is
     * Terminated or Expired, every candidate is skipped and the result is false.
     */
    public static boolean isNDARecordAlreadyExists(ComponentEvaluator ce, String BODefName) {
        boolean pass = false;
        UserEntity ue = ce.getUser();
        String cpName = (String) ce.getParameterValueObject("cpName");
        String curTrackingNumber = ce.getParameterValueObject("trackingNumber") + "";
        String contractStatus = ce.getParameterValueObject("contractStatus") + "";
        String atn = (ce.getValue("bundle/activeTaskName")) + "";

        BundleMap ndaMap = ue.getBundleMap(BODefName);
        Iterator bIter = ndaMap.iterator();
        while (bIter.hasNext()) {
            Bundle ndaBO = (Bundle) bIter.next();
            // The current record is recognised by comparing each tracking number as text with this
            // component's trackingNumber parameter.
            String trackingNum = Integer.toString(ndaBO.getTrackingNumber());
            if (trackingNum.equals(curTrackingNumber)) {
                continue;
            }
            String ndaStatus = ndaBO.getFirstMatchingFQChild(ue, "contractStatus") + "";
            if (ndaStatus.equalsIgnoreCase("Terminated") || ndaStatus.equalsIgnoreCase("Expired") || contractStatus.equalsIgnoreCase("Terminated") || contractStatus.equalsIgnoreCase("Expired")) {
                continue;
            }
            // Counterparty names are compared with equals, so case and spacing must match exactly.
            String ndacpName = ndaBO.getInfoComponentParam("cpName").getValue();
            if (cpName.equals(ndacpName)) {
                pass = true;
                break;
            }
        }
        if (pass && "Request".equals(atn)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sales duplicate check. It looks for another record of BODefName, not Terminated or Expired,
     * with the same customerName and agrType, both compared exactly. Unlike the NDA check it does
     * not depend on the active stage.
     */
    public static boolean isSalesRecordAlreadyExists(ComponentEvaluator ce, String BODefName) {
        boolean pass = false;
        UserEntity ue = ce.getUser();
        String cpName = ce.getValue("customerName") + "";
        String agrType = ce.getParameterValueObject("agrType") + "";
        String curTrackingNumber = ce.getParameterValueObject("trackingNumber") + "";
        String contractStatus = ce.getParameterValueObject("contractStatus") + "";

        BundleMap salesMap = ue.getBundleMap(BODefName);
        Iterator bIter = salesMap.iterator();
        while (bIter.hasNext()) {
            Bundle salesBO = (Bundle) bIter.next();
            String trackingNum = "" + salesBO.getTrackingNumber();
            if (trackingNum.equals(curTrackingNumber)) {
                continue;
            }
            String salesStatus = salesBO.getFirstMatchingFQChild(ue, "contractStatus") + "";
            if (salesStatus.equalsIgnoreCase("Terminated") || salesStatus.equalsIgnoreCase("Expired") || contractStatus.equalsIgnoreCase("Terminated") || contractStatus.equalsIgnoreCase("Expired")) {
                continue;
            }

            String salescpName = salesBO.getFirstMatchingFQChild(ue, "customerName") + "";
            String salesagrType = salesBO.getFirstMatchingFQChild(ue, "agrType") + "";
            // The first match ends the search. Records are read with getFirstMatchingFQChild, so
            // missing values become the text null on both sides.
            if (cpName.equals(salescpName) && agrType.equals(salesagrType)) {
                pass = true;
                break;
            }
        }
        return pass;
    }

    /**
     * Gathers every option selected in nine ReqCSalServiceSchedules fields. For each
     * TServScheduleBO record whose servSchName is among them, it adds one
     * ReqCSalServiceScheduleApprovers card per non-empty approver. The first card that fails to
     * save returns false and leaves earlier cards in place.
     */
    public static boolean salesAddServScheduleApprovers(ComponentEvaluator ce) {
        UserEntity ue = ce.getUser();
        ArrayList<String> allOptionsList = new ArrayList<String>();

        try {
            // get all options from 'Service Schedules'
            String[] colocAndHostingServs = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "colocAndHostingServs")) + "").split("[|]");
            String[] managedSecurityServices = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "managedSecurityServices")) + "").split("[|]");
            String[] vPNServices = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "vPNServices")) + "").split("[|]");
            String[] ethernetServices = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "ethernetServices")) + "").split("[|]");
            String[] internationalIPServices = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "internationalIPServices")) + "").split("[|]");
            String[] telepresenceServices = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "telepresenceServices")) + "").split("[|]");
            String[] dataContractsForIndia = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "dataContractsForIndia")) + "").split("[|]");
            String[] vNOSchedules = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "vNOSchedules")) + "").split("[|]");
            String[] otherSchedules = ((getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalServiceSchedules", "otherSchedules")) + "").split("[|]");

            allOptionsList.addAll(Arrays.asList(colocAndHostingServs));
            allOptionsList.addAll(Arrays.asList(managedSecurityServices));
            allOptionsList.addAll(Arrays.asList(vPNServices));
            allOptionsList.addAll(Arrays.asList(ethernetServices));
            allOptionsList.addAll(Arrays.asList(internationalIPServices));
            allOptionsList.addAll(Arrays.asList(telepresenceServices));
            allOptionsList.addAll(Arrays.asList(dataContractsForIndia));
            allOptionsList.addAll(Arrays.asList(vNOSchedules));
            allOptionsList.addAll(Arrays.asList(otherSchedules));
        } catch (BaseException e) {
            logger.error("Error getting Service Schedules fields' values. Error: " + e.getMessage());
            return false;
        }

        // Schedule names are matched exactly against the split option texts.
        BundleMap servScheduleMap = ue.getBundleMap("TServScheduleBO");
        Iterator bIter = servScheduleMap.iterator();

        while (bIter.hasNext()) {
            Bundle servScheduleBO = (Bundle) bIter.next();
            if (servScheduleBO != null) {
                String servSchName = servScheduleBO.getFirstMatchingFQChild(ue, "servSchName") + "";

                if (allOptionsList.contains(servSchName)) {
                    // Approvers come from every ReqDServScheduleApprovers card of the schedule
                    // record, each cast to String.
                    Object[] servSchApprvrObj = servScheduleBO.getParameterValueObjectsFromAnyMulticardComponent("ReqDServScheduleApprovers", "servSchApprvr");
                    String[] servSchApprvr = new String[servSchApprvrObj.length];
                    for (int i = 0; i < servSchApprvr.length; i++) {
                        servSchApprvr[i] = (String) servSchApprvrObj[i];
                    }
                    // Nothing is de-duplicated: an approver listed on two selected schedules gets
                    // two cards.
                    for (String s : servSchApprvr) {
                        if (!s.isEmpty()) {
                            try {
                                ComponentEvaluator reqCSalServiceScheduleApprovers = ce.addNode("ReqCSalServiceScheduleApprovers/");
                                reqCSalServiceScheduleApprovers.setValue("/productApprover", s);
                                reqCSalServiceScheduleApprovers.save();
                            } catch (Exception e) {
                                logger.error("Error creating Service Schedule Approvers card. Error: " + e.getMessage());
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Delegates to the inherited hasRole with the Legal Commercial role name.
     */
    public static boolean isLegalCommercial(FQNodeEvaluator fqNode) {
        UserEntity ue = fqNode.getUser();
        return hasRole(ue, "Legal Commercial");
    }

    /**
     * The component overload casts useEsig to String and accepts Yes in any case.
     */
    public static boolean isUseESignature(ComponentEvaluator ce) {
        String param = (String) ce.getParameterValueObject("useEsig");
        return "Yes".equalsIgnoreCase(param);
    }

    /**
     * The bundle overload reads the first ReqSignature component. A missing value becomes the text
     * null and so gives false.
     */
    public static boolean isUseESignature(FQNodeEvaluator fqNode) {
        String param = (getBundleProxy(fqNode).getParameterValueObjectFromAnyComponent("ReqSignature", "useEsig")) + "";
        return "Yes".equalsIgnoreCase(param);
    }

    public static boolean isInternalCollaborationRequired(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String collabRequired = (bp.getInfoValueObject("collabRequired") + "");
        return collabRequired.equalsIgnoreCase("Yes");
    }

    /**
     * Parses term as a double. For example, term 2 passes for any type, while term 5 passes only
     * for the customer-provided or legal custom NDA types. A missing or non-numeric term throws
     * NumberFormatException from parseDouble.
     */
    public static boolean isTermGreaterThree(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        double term = Double.parseDouble((bp.getInfoValueObject("term") + ""));
        if (term > 3) {
            return isNDAAgrType_CustomerProvided(fe) || isNDAAgrType_CustomDocumentLegal(fe);
        } else {
            return true;
        }
    }

    /**
     * The three document type predicates compare the docType info value, ignoring case, with fixed
     * labels.
     */
    public static boolean isSalesDocumentTypeStandard(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String salDocType = (bp.getInfoValueObject("docType") + "");
        return salDocType.equalsIgnoreCase("Sales-Standard Template");
    }

    public static boolean isSalesDocumentTypeSalesCustomLegal(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String salDocType = (bp.getInfoValueObject("docType") + "");
        return salDocType.equalsIgnoreCase("Sales-Custom Document/Help from Legal");
    }

    public static boolean isSalesDocumentTypeCustomerProvided(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String salDocType = (bp.getInfoValueObject("docType") + "");
        return salDocType.equalsIgnoreCase("Sales-Customer Provided Document for Legal Review");
    }

    /**
     * Case-sensitive: agrType must be exactly COF Only, or attCOF exactly lowercase yes.
     */
    public static boolean isAgrTypeCofOnlyOrAreYouAttCofYes(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String salAgrType = (bp.getInfoValueObject("agrType") + "");
        String areYouAttCof = (bp.getInfoValueObject("attCOF") + "");
        return "COF Only".equals(salAgrType) || "yes".equals(areYouAttCof);
    }

    public static boolean isAgrTypeCofOnly(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String salAgrType = (bp.getInfoValueObject("agrType") + "");
        return "COF Only".equals(salAgrType);
    }

    /**
     * Only customer-provided NDAs are checked, and other types pass. The record needs at least one
     * ReqAttachment card whose trimmed category is ThirdPartyPaper in any case.
     */
    public static boolean checkAttachmentNDAThirdParty(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        boolean result = true;

        if (isNDAAgrType_CustomerProvided(fe)) {
            result = false;
            try {
                // Category values come from every ReqAttachment card. Each is concatenated with an
                // empty string, so a null category becomes the text null and never matches.
                Object[] categories = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqAttachment", "category");
                if (categories != null && categories.length > 0) {
                    for (int i = 0; i < categories.length; i++) {
                        logger.debug("Checking attachment #" + i + " Category:" + categories[i]);
                        String curCategory = categories[i] + "";
                        curCategory = curCategory.trim();
                        if (curCategory.equalsIgnoreCase("ThirdPartyPaper")) {
                            result = true;
                        }
                    }
                    // On failure, queued success messages are replaced with the RQ14 completion
                    // message. An exception also gives false but shows no message.
                    if (!result) {
                        getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
                        MessageHelper.showMessageRQ14NDARequestComplete(fe);
                    }
                } else {
                    getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
                    MessageHelper.showMessageRQ14NDARequestComplete(fe);
                    result = false;
                }
            } catch (Exception e) {
                logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
                result = false;
            }
        }
        return result;
    }

    /**
     * The result of getComponents is cast to ArrayList. Null or an empty list means no contract
     * draft, which is logged at debug level.
     */
    private static boolean isCntrAttachAvailable(FQNodeEvaluator fe) {
        boolean result = true;
        BundleProxy bp = getBundleProxy(fe);
        Object obj = bp.getComponents("ReqContractAttachment");
        List listObj = (ArrayList) obj;
        if (listObj == null || listObj.size() == 0) {
            logger.debug("Validation failed: Contract Draft document isn't found on stage completion.");
            result = false;
        }
        return result;
    }

    /**
     * Only the standard sales document type needs a contract draft attachment at this point; other
     * types pass.
     */
    public static boolean checkSalesStandartDraft(FQNodeEvaluator fe) {
        if (isSalesDocumentTypeStandard(fe))
        {
            return isCntrAttachAvailable(fe);
        } else {
            return true;
        }
    }

    /**
     * Applies to customer-provided or legal custom sales documents that are not COF Only. A
     * contract attachment must exist and an assigned attorney must be set; each failure shows its
     * own error and returns false.
     */
    public static boolean validateAssembleExit(FQNodeEvaluator fe) {
        if ((isSalesDocumentTypeCustomerProvided(fe) || isSalesDocumentTypeSalesCustomLegal(fe)) && !isAgrTypeCofOnly(fe)) {
            if (!isCntrAttachAvailable(fe)) {
                getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
                MessageHelper.showErrorvValidateAssembleExit(fe);
                return false;
            }
            BundleProxy bp = getBundleProxy(fe);
            String assignedAttorney = "" + bp.getValue("CSalesData/ReqSalesLegal/assignedAttorney/internal");
            if (assignedAttorney == null || assignedAttorney.isEmpty()) {
                MessageHelper.showErrorMessageSalesAssignedAttorney(fe);
                return false;
            }
        }
        return true;
    }

    /**
     * Same ThirdPartyPaper attachment rule as the NDA check, applied to customer-provided sales
     * documents and without any UI message.
     */
    public static boolean checkAttachmentSalesForLegal(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        boolean result = true;

        if (isSalesDocumentTypeCustomerProvided(fe)) {
            result = false;
            try {
                Object[] categories = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqAttachment", "category");
                if (categories != null && categories.length > 0) {
                    for (int i = 0; i < categories.length; i++) {
                        logger.debug("Checking attachment #" + i + " Category:" + categories[i]);
                        String curCategory = categories[i] + "";
                        curCategory = curCategory.trim();
                        if (curCategory.equalsIgnoreCase("ThirdPartyPaper")) {
                            result = true;
                        }
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
                result = false;
            }
        }
        return result;
    }

    /**
     * For COF Only agreements, or when a COF is marked as attached, some attachment category must
     * start with COF after trimming and removing double quotes. The test is case-sensitive.
     */
    public static boolean checkAttachmentSalesForCOF(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        boolean result = true;

        if (isAgrTypeCofOnlyOrAreYouAttCofYes(fe)) {
            result = false;
            try {
                Object[] categories = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqAttachment", "category");
                if (categories != null && categories.length > 0) {
                    for (int i = 0; i < categories.length; i++) {
                        logger.debug("Checking attachment #" + i + " Category:" + categories[i]);
                        String curCategory = categories[i] + "";
                        curCategory = curCategory.trim();
                        // For example "COF-New Order" becomes COF-New Order and passes, while
                        // cof-new order fails.
                        curCategory = curCategory.replace("\"", "");
                        if (curCategory.startsWith("COF")) {
                            result = true;
                        }
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
                result = false;
            }
        }
        return result;
    }

    /**
     * For customer-provided NDAs, at least one ReqContractAttachment card must carry a fileName;
     * other types pass. An exception gives false.
     */
    public static boolean checkContractAttachmentNDAThirdParty(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        boolean result = true;

        if (isNDAAgrType_CustomerProvided(fe)) {
            try {
                Object[] fileName = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqContractAttachment", "fileName");
                if (fileName != null && fileName.length > 0) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
                result = false;
            }
        }
        return result;
    }

    /**
     * Same rule as the customer-provided check, applied to NDA-Custom from Legal.
     */
    public static boolean checkContractAttachmentNDALegal(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        boolean result = true;
        if (isNDAAgrType_CustomDocumentLegal(fe)) {
            try {
                Object[] fileName = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqContractAttachment", "fileName");
                if (fileName != null && fileName.length > 0) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
                result = false;
            }
        }
        return result;
    }

    /**
     * Scans attachments and returns true at the first one for which any rule holds. The rules are:
     * ThirdPartyPaper for Customer/Supplier Provided documents, COF-New Order or COF-Change Order
     * for COF agreements, Termination Notice when effTermination is set, or any attachment for SS,
     * MSA or CD agreements. With no attachments, or on an exception, the result is false.
     */
    public static boolean salesRequestExitValidation(FQNodeEvaluator fe) {
        boolean thirdPartyPaperAttached = false;
        boolean cofOrderAttached = false;
        boolean terminationNoticeAttached = false;
        boolean noAttachmentRequired = false;
        boolean result = false;

        try {
            BundleProxy bp = getBundleProxy(fe);
            String agrType = (bp.getInfoValueObject("agrType") + "");
            String salDocType = (bp.getInfoValueObject("salDocType") + "");
            // effTermination is cast to Calendar. A non-null value means a termination is
            // requested, so a Termination Notice attachment is enough.
            Calendar effTermination = (Calendar) bp.getParameterValueObjectFromAnyComponent("ReqCSalOpportunityDetails", "effTermination");
            Object[] categories = bp.getParameterValueObjectsFromAnyMulticardComponent("ReqAttachment", "category");
            if (categories != null && categories.length > 0) {
                for (int i = 0; i < categories.length; i++) {
                    logger.debug("Checking attachment #" + i + " Category:" + categories[i]);
                    String curCategory = categories[i] + "";
                    curCategory = curCategory.trim();
                    if (salDocType.equalsIgnoreCase("Customer/Supplier Provided")
                            && curCategory.equalsIgnoreCase("ThirdPartyPaper")) {
                        thirdPartyPaperAttached = true;
                    }
                    if (agrType.equalsIgnoreCase("COF")
                            && (curCategory.equalsIgnoreCase("COF-New Order") || curCategory.equalsIgnoreCase("COF-Change Order"))) {
                        cofOrderAttached = true;
                    }
                    if (null != effTermination && curCategory.equalsIgnoreCase("Termination Notice")) {
                        terminationNoticeAttached = true;
                    }
                    // This rule does not depend on the category, so for SS, MSA and CD agreements
                    // the first attachment of any category returns true.
                    if (agrType.equalsIgnoreCase("SS") || agrType.equalsIgnoreCase("MSA") || agrType.equalsIgnoreCase("CD")) {
                        noAttachmentRequired = true;
                    }
                    if (thirdPartyPaperAttached || cofOrderAttached || terminationNoticeAttached || noAttachmentRequired) {
                        result = true;
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("Error:" + e.getMessage() + " Location:" + e.getStackTrace()[0]);
        }
        return result;
    }

    /**
     * Reassigns the workflow to the user whose id is in requestor/internal, using that user's
     * group as the new owning group. The id is looked up among all users of the account. Any
     * failure, including an id not in the map, is caught as a Throwable, logged, and returns
     * false.
     */
    public static boolean changeOwningGroup(ComponentEvaluator
            ce) {
        UserEntity ue = ce.getUser();
        try {
            log("Start changing owning user.");

            String currentRequestorUserId = ce.getValue("requestor/internal").toString();

            // Keys of getAllUsers are compared with the raw requestor/internal text, so the stored
            // value must be in the same form as those keys.
            Map<String, UserWrapper> usersMap = ue.getAllUsers();
            UserWrapper currentRequestorUserWrapper = usersMap.get(currentRequestorUserId);

            int newUserIDInt = currentRequestorUserWrapper.getUserID();

            ServiceAPI.getServiceAPI().setUseCurrentTransaction(true);
            ServiceAPI.getServiceAPI().execWorkFlowOwnershipChange(
                    getBundle(ce),
                    getUser(ce),
                    currentRequestorUserWrapper.getGroup().getGroupID(),
                    newUserIDInt);
            return true;
        } catch (Throwable t) {
            error(t);
            return false;
        }
    }

    /**
     * Passes when no counterparty is chosen. Fails when the chosen text, lowercased, contains new
     * counterparty or n/a; for example "N/A - none" gives false.
     */
    public static boolean validateCounterparty(BundleProxy bp,
            UserEntity ue, String boName) {
        boolean retval = false;
        Bundle b = (Bundle) bp.getTargetRef();
        String counterpartyName = null;
        counterpartyName = (String) bp.getParameterValueObjectFromAnyComponent("ReqParties", "counterpartySelection");
        if (counterpartyName != null) {
            counterpartyName = counterpartyName.toLowerCase();
            if (counterpartyName.contains("new counterparty") || counterpartyName.contains("n/a")) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static boolean isThirdPartySales(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String thirdPartyPaper = (bp.getInfoValueObject("thirdPartyPaper") + "");
        return thirdPartyPaper.equalsIgnoreCase("Yes");
    }

    /**
     * Substring test on each role name, so any role containing Legal with that capital letter,
     * such as Legal Commercial, passes.
     */
    public static boolean isUserHasRoleContainLegal(FQNodeEvaluator fqNode) {
        UserEntity ue = fqNode.getUser();
        String legalRole = "Legal";
        String[] userRoles = ue.getAllRoles();

        for (String role : userRoles) {
            if (role.contains(legalRole)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same substring test, but for the user bound to the current request through
     * RequestStateHolder rather than to an evaluator.
     */
    public static boolean isCurUserHasRoleContainString(String legalRole) {
        UserEntity ue = RequestStateHolder.getUserEntity();
        String[] userRoles = ue.getAllRoles();

        for (String role : userRoles) {
            if (role.contains(legalRole)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the edit privilege from the current task. In CollaborateExt it is EditNegotiate for
     * TNDABO bundles and EditCollabExt for CSalesBO bundles; other bundle names leave it empty.
     * Any other task gives Edit plus the task's name, for example Request gives EditRequest.
     */
    public static boolean isCurUserHasEditAccess(BundleProxy bp) {
        BundleImpl curBundle = (BundleImpl) bp.getTargetRef();
        UserEntity user = RequestStateHolder.getUserEntity();
        String curTaskIntName;
        String editPrivilege;
        String bundleType;
        // A user who cannot access the bundle at all is refused before the current task is read.
        if (!curBundle.canAccessBundle(user)) {
            return false;
        } else {
            TaskDefinition curTaskDef = curBundle.getCurrentTask(user).getTaskDefinition();
            curTaskIntName = curTaskDef.getName();
            editPrivilege = "";
            bundleType = curBundle.getName();
            if ("CollaborateExt".equals(curTaskIntName)) {
                if (bundleType.contains("TNDABO")) {
                    editPrivilege = "EditNegotiate";
                } else if (bundleType.contains("CSalesBO")) {
                    editPrivilege = "EditCollabExt";
                }
            } else {
                editPrivilege = "Edit" + curTaskIntName;
            }
            if (hasUserPrivilege(user, curBundle, editPrivilege)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Looks for privileges of the bundle definition with exactly this name and returns true as
     * soon as the authorization manager grants one to the user.
     */
    public static boolean hasUserPrivilege(UserEntity ue, BundleImpl res, String privilege) {
        BundleDefinition def = res.getBundleDefinition();
        List<ResourcePrivilege> privileges = def.getPrivileges();
        AuthzManager authz = AuthzManager.getInstance(ue.getUserWrapper());
        for (ResourcePrivilege priv : privileges) {
            if (privilege.equals(priv.getName())) {
                if (authz.checkAccess(ue.getUserWrapper(),
                        def, priv, false)) {
                    return true;
                }
            }
        }
        // A name containing Simple_ is granted even when no such privilege exists or access was
        // denied.
        if (privilege.contains("Simple_")) {
            return true;
        }
        return false;
    }

    /**
     * Converts totalOpport to USD using the first Active record of BODefName whose name contains
     * the currency code, storing rate times amount in totalOpportUSD. For example, rate 0.012 and
     * amount 1000 give 12.0. The arithmetic is in float and the result is stored through
     * Float.toString.
     */
    public static boolean setTotalOpportUSD(ComponentEvaluator ce, String BODefName) {
        UserEntity ue = ce.getUser();
        String totalOpport = ce.getValue("totalOpport") + "";
        String currencyCode = CurrencyUtils.getCurrencyCodeFromCurrencyString(totalOpport);
        String currencyValue = CurrencyUtils.getValueFromCurrencyString(totalOpport);

        BundleMap currencyMap = ue.getBundleMap(BODefName);
        Iterator bIter = currencyMap.iterator();
        while (bIter.hasNext()) {
            Bundle currencyBO = (Bundle) bIter.next();
            if (null != currencyBO) {
                String dirStatus = currencyBO.getFirstMatchingFQChild(ue, "dirStatus") + "";
                // Currency records whose dirStatus is not Active, ignoring case, are skipped.
                if (!dirStatus.equalsIgnoreCase("Active")) {
                    continue;
                }
                String name = currencyBO.getFirstMatchingFQChild(ue, "name") + "";
                String currencyConversion = currencyBO.getFirstMatchingFQChild(ue, "currencyConversion") + "";
                // A USD amount, or a code with no matching rate, leaves totalOpportUSD unchanged.
                // Non-numeric rate or amount text throws NumberFormatException from Float.valueOf.
                if (name.contains(currencyCode) && !currencyCode.contentEquals("USD")) {
                    float conversionRate = Float.valueOf(currencyConversion);
                    float amount = Float.valueOf(currencyValue);

                    float result = conversionRate * amount;
                    ce.setValue("/totalOpportUSD", Float.toString(result));
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Same conversion for capexOpexAmount into capexOpexAmountUSD, reading rates from the
     * TCurrencyBO records.
     */
    public static boolean setCapexOpexAmountUSDConvertedCurrency(ComponentEvaluator ce) {
        UserEntity ue = ce.getUser();
        String capexOpexAmount = ce.getValue("capexOpexAmount") + "";
        String currencyCode = CurrencyUtils.getCurrencyCodeFromCurrencyString(capexOpexAmount);
        String currencyValue = CurrencyUtils.getValueFromCurrencyString(capexOpexAmount);

        BundleMap currencyMap = ue.getBundleMap("TCurrencyBO");
        Iterator bIter = currencyMap.iterator();
        while (bIter.hasNext()) {
            Bundle currencyBO = (Bundle) bIter.next();
            if (null != currencyBO) {
                String dirStatus = currencyBO.getFirstMatchingFQChild(ue, "dirStatus") + "";
                if (!dirStatus.equalsIgnoreCase("Active")) {
                    continue;
                }

                String name = currencyBO.getFirstMatchingFQChild(ue, "name") + "";
                String currencyConversion = currencyBO.getFirstMatchingFQChild(ue, "currencyConversion") + "";
                if (name.contains(currencyCode) && !currencyCode.contentEquals("USD")) {
                    float conversionRate = Float.valueOf(currencyConversion);
                    float amount = Float.valueOf(currencyValue);

                    float result = conversionRate * amount;
                    ce.setValue("/capexOpexAmountUSD", Float.toString(result));
                    break;
                }
            }
        }
        return true;
    }

    /**
     * True when the bundle has at least one component with the given requirement name; the result
     * of getComponents is cast to ArrayList.
     */
    public static boolean isComponentExist(FQNodeEvaluator fqNode, String compReqName) {
        BundleProxy bp = getBundleProxy(fqNode);
        Object comp = bp.getComponents(compReqName);
        ArrayList arr = (ArrayList) comp;
        return !arr.isEmpty();
    }

    /**
     * Passes when additional counterparties are not requested, or when they are and at least one
     * ReqCNDAAddlCP card exists.
     */
    public static boolean isAddCounterpartiesRequired(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String addlCounterparty = (bp.getInfoValueObject("addCounterparties") + "");
        return !addlCounterparty.equalsIgnoreCase("Yes") || (addlCounterparty.equalsIgnoreCase("Yes") && isComponentExist(fe, "ReqCNDAAddlCP"));
    }

    /**
     * Sales version of the same rule, requiring a ReqCSalAddlCP card.
     */
    public static boolean isSalesAddCounterpartiesRequired(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        String addlCounterparty = (bp.getInfoValueObject("addCounterparties") + "");
        return !addlCounterparty.equalsIgnoreCase("Yes") || (addlCounterparty.equalsIgnoreCase("Yes") && isComponentExist(fe, "ReqCSalAddlCP"));
    }

    /**
     * Compares the current user's ID with the numeric id that getUserIDFromString pulls out of the
     * assigned attorney's stored text. With no attorney set the extracted id is empty, so any user
     * with a non-empty ID gets false.
     */
    public static boolean isCheckUserInAssignedAttorney(BundleProxy bp) {
        UserEntity ue = RequestStateHolder.getUserEntity();
        String currentUserID = ue.getUserWrapper().getID();
        String assignedAttorney = "" + bp.getValue("TNDAData/ReqCNDADetails/assignedAttorney/internal");
        if (currentUserID.equals(getUserIDFromString(assignedAttorney))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first run of digits that follows userID=' or ID=. For example userID='42' gives
     * 42 and ID=7, gives 7; text with neither marker gives an empty string.
     */
    public static String getUserIDFromString(String input) {
        String userID = "";
        // Regular expression pattern to match numeric characters after "userID='" or "ID="
        Pattern pattern = Pattern.compile("(userID='|ID=)([0-9]+)");
        // Group 2 holds only the digits; the marker is group 1.
        Matcher matcher = pattern.matcher(input);
        // If pattern found, return the matched numeric string
        if (matcher.find()) {
            userID = matcher.group(2);
        }
        return userID;
    }
    
    /**
     * The bundle's owner is cast to UserWrapper, and its title is returned.
     */
    public static String GetContractCreatorTitle(FQNodeEvaluator eval) {
        ComponentEvaluator ev = (ComponentEvaluator)eval;
        BundleProxy bp = ev.getBundleProxy();
        Bundle b = (Bundle)bp.getTargetRef();
        UserWrapper owner = (UserWrapper)b.getOwner();
        return owner.getTitle();
    }

    /**
     * Stores an absolute assignToMe.jsp link with the tracking number as query parameter, built on
     * the host URL of the active account's private label.
     */
    public static boolean setAssignToMeURL(ComponentEvaluator ce) {
        BundleProxy bp = ce.getBundleProxy();
        Object number = bp.getInfoValueObject("trackingNumber");
        ce.setValue("/assignToMelink", HostInfo.getHostURL(EntityManager.getActiveAccount().getPrivateLabel()) + "/assignToMe.jsp?trackingNumber=" + number);
        return true;
    }

    /**
     * Writes the download link into paramLink while some ReqAttachment is categorised Signed
     * Contract or Final Contract Draft (any case), and clears it otherwise. The link therefore
     * disappears once those attachments are removed.
     */
    public static boolean setDownloadContractURL(ComponentEvaluator ce, String paramLink) {
        BundleProxy bp = ce.getBundleProxy();
        Object number = bp.getInfoValueObject("trackingNumber");

        ComponentEvaluator[] attachmentNodes = ce.getNodes("bundle/ReqAttachment");
        int nodeIndx = attachmentNodes.length;
        boolean isAttachmentExist = false;

        if (nodeIndx > 0) {
            for (ComponentEvaluator attachmentNode : attachmentNodes) {
                String fileCategory = (attachmentNode.getValue("category")) + "";
                if (fileCategory.equalsIgnoreCase("Signed Contract")
                        || fileCategory.equalsIgnoreCase("Final Contract Draft")) {
                    isAttachmentExist = true;
                    break;
                }
            }
        }

        // The link is a downloadContractDocs.jsp URL carrying the tracking number, on the host URL
        // of the active account's private label.
        if (isAttachmentExist) {
            ce.setValue(paramLink, HostInfo.getHostURL(EntityManager.getActiveAccount().getPrivateLabel()) + "/downloadContractDocs.jsp?trackingNumber=" + number);
        } else {
            ce.setValue(paramLink, "");
        }
        return true;
    }

    /**
     * Acts on customer-provided NDAs with an uploaded file. It adds a draft ReqContractAttachment
     * card while the record has no ReqAuthoringReconciliation card, then hands the file to
     * WSManager's checkinContractDocument processing under the tracking number. Errors are logged
     * and true is returned.
     */
    public static boolean uploadAndCheckInSupplierProvidedDocs(ComponentEvaluator ce) {
        String agrType = ce.getValue("agrType") + "";
        UserEntity ue = ce.getUser();
        String userFirstLastName = ue.getUserWrapper().getFirstLastName();
        if (agrType.equalsIgnoreCase("NDA-Customer/Supplier Provided")) {
            String serverFileName = ce.getValue("attachFile/internal") + "";
            if (serverFileName != null && !serverFileName.isEmpty()) {
                String basepath = Config.getProperty("basepath");
                String srcFilePath = AttachmentManager.getInstance().getAttachmentFileRoot() + "/" + serverFileName;
                File serverFile = new File(srcFilePath);
                String fileName = serverFile.getName();
                String shortFileName = fileName.substring(14);

                try {
                    WSManager wsManager = WSManager.getManager();
                    String sessionID = ue.getSessionID();
                    String trackNumber = ce.getParameterValueObject("trackingNumber") + "";

                    ComponentEvaluator[] authoringNodes = ce.getNodes("bundle/ReqAuthoringReconciliation");
                    int nodeIndx = authoringNodes.length;

                    // The draft card is added only while no reconciliation card exists, but the
                    // check-in below runs on every call.
                    if (nodeIndx <= 0) {
                        ComponentEvaluator reqAuthoring = ce.addNode("ReqContractAttachment/");
                        reqAuthoring.setValue("/serverFileName", serverFileName);
                        reqAuthoring.setValue("/tempServerFileName", fileName);

                        reqAuthoring.setDateValue("/docDate", Calendar.getInstance());
                        reqAuthoring.setValue("/fileName", shortFileName);
                        reqAuthoring.setValue("/extFileName", shortFileName);
                        reqAuthoring.setValue("/uploadedBy", userFirstLastName);
                        reqAuthoring.setValue("/documentState", "draft");
                        reqAuthoring.save();
                    }
                    // The user's session id and the absolute file path under the attachment root
                    // are passed to the check-in.
                    wsManager.processDocument(sessionID, "checkinContractDocument", trackNumber, srcFilePath);
                } catch (Exception e) {
                    logger.error("Error attaching ReqAuthoring document: " + fileName + " Error: " + e.getMessage());
                }
            }
        }
        return true;
    }
    /**
     * Cached web service port for remote Word to PDF conversion, created on first use by
     * getWord2PDFService.
     */
    private volatile static CLMWordToPDFSoap wordToPDFservice = null;

    /**
     * Unchecked cast of the Spring service lookup to the requested type.
     */
    private static <T> T getService(Class<? extends T> serviceClass) {
        return (T) SpringServiceProvider.getService(serviceClass);
    }

    /**
     * Synchronized lazy creation. If creation throws ECMServiceException, the error is logged and
     * null is returned; the field stays null, so the next call tries again.
     */
    private static synchronized CLMWordToPDFSoap getWord2PDFService() {
        try {
            if (null == wordToPDFservice) {
                wordToPDFservice = NortanoWSUtils.getWord2PDFService();
            }
            return wordToPDFservice;
        } catch (ECMServiceException e) {
            logger.error("Can not get Word2PDFService " + e.getMessage());
            return null;
        }
    }

    /**
     * Runnable that converts one document to PDF off the request thread. On success it publishes
     * the file in fileMap under its AttachmentInfo.
     */
    private static class ThreadTask implements Runnable {

        /**
         * Values needed by run() are captured in the constructor, which runs on the thread that
         * calls runGenerationInThread. The worker thread does not look them up itself.
         */
        private volatile String docAbsPath;
        private volatile UserEntity ue;
        private volatile AttachmentInfo attachmentInfo;
        private volatile String userName;
        private volatile String serverName;
        private volatile HttpServletRequest request;
        private volatile CLMWordToPDFSoap service;

        @Override
        public void run() {
            // A null result from a failed conversion leaves no entry in fileMap, and the caller
            // then gets null from fileMap.remove.
            File generatedPDF = generatePDFFile(docAbsPath, serverName, userName, service);
            if (generatedPDF != null) {
                TATAManager.fileMap.put(attachmentInfo, generatedPDF);
            }
        }

        /**
         * Create generation thread task
         *
         * @param docAbsPath path to Word to convert
         * @param ue CLM user
         * @param attachmentInfo helper object with needed info
         */
        public ThreadTask(String docAbsPath, UserEntity ue, AttachmentInfo attachmentInfo) {
            this.docAbsPath = docAbsPath;
            this.ue = ue;
            this.attachmentInfo = attachmentInfo;
            this.userName = ue.getUserName();
            // Reads the HTTP request bound to the calling thread to get the server name used in
            // the remote working-folder name, so this constructor expects to run inside a request.
            this.request = RequestStateHolder.getHttpRequest();
            this.serverName = request.getServerName();
            // The cached remote service is fetched on the calling thread. The local conversion
            // path in generatePDFFile does not use it.
            this.service = TATAManager.getWord2PDFService();
        }

        /**
         * Converts docFileAbsPath to a PDF with the same base name in the same folder and returns
         * that file, or null on failure. The PDF is encrypted whenever EncryptPDF reports it can.
         */
        public static File generatePDFFile(String docFileAbsPath, String serverName, String userName, CLMWordToPDFSoap service) {
            URL wordToPDFHost = Config.getWordToPDFHost();
            InputStream in = null;
            OutputStream out = null;
            EncryptPDF enc = EncryptPDF.getInstance();
            // A null host from Config selects local conversion, whose branch returns on both
            // success and failure. Otherwise the remote service below is used.
            if (wordToPDFHost == null) {
                try {
                    // Generate path to pdf file with extension pdf
                    String pdfFileAbsPath = FilenameUtils.getFullPath(docFileAbsPath) + FilenameUtils.getBaseName(docFileAbsPath) + ".pdf";
                    // Local path: Aspose Words loads the Word file, and save picks the PDF format
                    // from the .pdf extension of the target path.
                    Document doc = new Document(docFileAbsPath);

                    // Save the document in PDF format.
                    doc.save(pdfFileAbsPath);



                    // encrypt
                    if (enc.canEncrypt()) {
                        // Encryption rewrites the PDF in place. The file is renamed to
                        // <name>.pdf_temp, read back, written encrypted to the original path, and
                        // the temp copy is then deleted. A failed rename throws, so the method
                        // returns null.
                        File pFile = new File(pdfFileAbsPath);
                        File dest = new File(pdfFileAbsPath + "_temp");
                        if (!pFile.renameTo(dest)) {
                            logger.error("Error rename file " + pdfFileAbsPath + " to " + dest.getAbsolutePath());
                            throw new Exception("Error rename file " + pdfFileAbsPath + " to " + dest.getAbsolutePath());
                        }
                        in = new BufferedInputStream(new FileInputStream(dest));
                        out = new BufferedOutputStream(new FileOutputStream(pdfFileAbsPath));
                        enc.encrypt(pFile.getName(), in, out);
                        in.close();
                        in = null;
                        // A failed delete of the temp copy is only logged; the encrypted PDF is
                        // still returned.
                        if (!dest.delete()) {
                            logger.error("Error delete file " + dest.getAbsolutePath());
                        }
                    }



                    // out is closed in the finally block, so the encrypted bytes are flushed
                    // before the caller opens the returned file.
                    return new File(pdfFileAbsPath);

                } catch (Exception e) {
                    logger.error("Error generate PDF file", e);
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
            // Remote path. The server working folder is named <server name>-<user name>, and the
            // PDF keeps the Word file's base name, for example a.docx gives a.pdf.
            try {
                // Get CLM user name and active server instance name
                String folderToCreateOnServer = serverName + "-" + userName;

                // Generate path to pdf file with extension pdf
                final String pdfFileAbsPath = FilenameUtils.getFullPath(docFileAbsPath) + FilenameUtils.getBaseName(docFileAbsPath) + ".pdf";
                // Extract doc file name
                final String docFileName = FilenameUtils.getName(docFileAbsPath);
                // Extract pdf file name
                final String pdfFileName = FilenameUtils.getName(pdfFileAbsPath);

                // Assigned inside the lock by setWorkingFolder2 and used afterwards for
                // conversion, download and completion.
                String folderCreatedOnServer = null;
                // Folder creation and upload are serialized across generation threads
                synchronized (pdfGenerateLock) {
                    // Create folder on the server using user name and server name
                    folderCreatedOnServer = service.setWorkingFolder2(folderToCreateOnServer);

                    // The whole Word file is read into memory through the DataHandler before
                    // upload.
                    DataHandler dataHandler = new DataHandler(new FileDataSource(docFileAbsPath));

                    // offset is the file's byte length. It sizes the buffer and is sent, cast to
                    // int, as the chunk length, so the file goes up in a single appendChunk call
                    // from position 0.
                    long offset = new File(docFileAbsPath).length();

                    ByteArrayOutputStream bt = new ByteArrayOutputStream((int) offset);

                    dataHandler.writeTo(bt);
                    // Chunk of bytes to send
                    final byte[] sendBytes = bt.toByteArray();
                    // Index from which uploading bytes to server
                    long start = 0;
                    // Read last offset of file
                    long fileSize = offset;

                    // Send given data to server and store in file declared with name docFileName in folderCreatedOnServer
                    service.appendChunk(folderCreatedOnServer, docFileName, sendBytes, start, (int) fileSize);
                    bt.close();
                }
                // Convert file fooName.doc on server from folder folderNameOnServer to fooName.pdf and store it
                String remoteFileName = service.runConversion(folderCreatedOnServer, docFileName, pdfFileName);

                // Get pdf file size
                long pdfFileSize = service.getFileSize(remoteFileName);

                // get file bytes from the server
                byte[] pdfData = service.downloadChunk(remoteFileName, 0, (int) pdfFileSize);
                // The PDF is downloaded in one chunk of the size the server reports. The server
                // folder is then marked completed before the bytes are written locally.
                File outFile = new File(pdfFileAbsPath);
                service.setTaskCompleted(folderCreatedOnServer);
                out = new BufferedOutputStream(new FileOutputStream(outFile));

                // encrypt
                if (enc.canEncrypt()) {
                    // Writes the downloaded bytes to pdfFileAbsPath, encrypted on the fly when
                    // possible and raw otherwise.
                    enc.encrypt(outFile.getName(), new ByteArrayInputStream(pdfData), out);
                } else {
                    out.write(pdfData);
                }
                return outFile;
            } catch (Exception e) {
                logger.error("Error generate PDF file\n" + e.getMessage(), e);
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            // Reached only when the remote path throws; the exception has already been logged.
            return null;
        }
    }

    /**
     * Starts one conversion thread named Thread_<path> and returns it so the caller can join it
     * before reading fileMap.
     */
    private Thread runGenerationInThread(String docAbsPath, UserEntity ue, AttachmentInfo attachmentInfo) {
        Thread t = new Thread(new ThreadTask(docAbsPath, ue, attachmentInfo));
        t.setName("Thread_" + docAbsPath);
        t.start();
        return t;
    }

    /**
     * Packs what attachPDF needs after the thread finishes into the key object shared with the
     * worker: template name, record name as contractID, base path and source path.
     */
    private static AttachmentInfo createAttachInfo(ComponentEvaluator ce, String docAbsPath, String templateName) {
        String basePath = Config.getProperty("base");
        BundleProxy bp = ce.getBundleProxy();
        String contractID = bp.getInfoValueObject("name") + "";
        AttachmentManager attachmentManager = AttachmentManager.getInstance();
        UserEntity ue = ce.getUser();
        AttachmentInfo attachmentInfo = new AttachmentInfo();
        attachmentInfo.setTemplateName(templateName);
        attachmentInfo.setContractID(contractID);
        attachmentInfo.setBasePath(basePath);
        attachmentInfo.setDocAbsPath(docAbsPath);


        return attachmentInfo;
    }

    /**
     * Renames the generated PDF to <contractID>_<template name>.pdf, copies it to
     * <base>/temp/gen<name> and adds a ReqAttachment card for it. For example contractID R-1 and
     * template Sales SRF.docx give R-1_Sales SRF.pdf, filed as Signature Request Form. A null file
     * is ignored.
     */
    private static void attachPDF(ComponentEvaluator ce, File generatedPDF, String templateName, String contractID, String basePath) {

        if (generatedPDF == null) {
            return;
        }
        String pdfPath = generatedPDF.getAbsolutePath();
        String generatedPDFName = generatedPDF.getName();

        // Only the text before the first dot is kept, so a template named a.b.docx becomes a.
        if (templateName.contains(".")) {
            templateName = templateName.substring(0, templateName.indexOf('.'));
        }
        StringBuilder newName = new StringBuilder();
        newName.append(contractID);
        newName.append("_");
        newName.append(templateName);
        newName.append(".pdf");

        // Any ": " in the resulting path is turned into an underscore before the file is moved.
        pdfPath = pdfPath.replace(generatedPDFName, newName.toString());
        pdfPath = pdfPath.replace(": ", "_");
        File renamedPDF = new File(pdfPath);
        String pdfName = renamedPDF.getName();
        try {
            // The move and copy happen before the card is created, so an IOException here is
            // logged and no card is added.
            FileUtils.moveFile(generatedPDF, renamedPDF);
            String genPrefixedName = "gen" + pdfName;
            File destFile = new File(basePath + "/temp/" + genPrefixedName);
            FileUtils.copyFile(renamedPDF, destFile);
            ComponentEvaluator reqAttachment = ce.addNode("ReqAttachment/");
            reqAttachment.setValue("/fileName", pdfName);
            reqAttachment.setValue("/tempServerFileName", genPrefixedName);
            // The Sales SRF template is the signature request form; other templates are filed by
            // template type.
            if (templateName.equals("Sales SRF")) {
                reqAttachment.setValue("/category", "Signature Request Form");
            } else {
                // findTemplateCat maps the template type to a Final Contract Draft category. The
                // default is Final Contract Draft CP when no template record has this name or its
                // type is empty.
                String cat = findTemplateCat(templateName);
                if (cat.isEmpty()) {
                    cat = "Final Contract Draft CP";
                }
                reqAttachment.setValue("/category", cat);
            }
            reqAttachment.setDateValue("/docDate", Calendar.getInstance(), false);
            reqAttachment.save();
        } catch (IOException e) {
            logger.error("An error occured while transfering generated PDF " + pdfName + " to \"temp\" folder: ", e);
        }
    }

    /**
     * Looks up template records by exact name and maps cType: 1.MSA gives Final Contract Draft
     * MSA, 2.General Terms gives Final Contract Draft GTC, and any other non-empty value gives
     * Final Contract Draft SS. A missing cType becomes the text null and so also maps to SS. With
     * several matches the last one iterated decides; with none the result is empty.
     */
    private static String findTemplateCat(String templName) {
        String tmplCat = "";
        String searchTmplName = "";

        BundleMap templates = RequestStateHolder.getUserEntity().getBundleMap(TemplateMgmtBO);
        Iterator bundleIter = templates.iterator();
        while (bundleIter.hasNext()) {
            Bundle tmpl = (BundleImpl) bundleIter.next();
            searchTmplName = (tmpl.getInfoValueObject("name")) + "";
            if (templName.equals(searchTmplName)) {
                String findCat = (tmpl.getInfoValueObject("cType")) + "";
                if ("1.MSA".equals(findCat)) {
                    tmplCat = "Final Contract Draft MSA";
                } else if ("2.General Terms".equals(findCat)) {
                    tmplCat = "Final Contract Draft GTC";
                } else if (!findCat.isEmpty()) {
                    tmplCat = "Final Contract Draft SS";
                }
            }
        }
        return tmplCat;
    }

    /**
     * Extracts the record's generated document package into a temp folder and converts selected
     * files to PDF in parallel, one thread per file. Results are attached in the order the threads
     * were started. Returns false only when the record has no generated package; other errors are
     * logged and true is returned.
     */
    public static boolean extractFilesAndGeneratePDFInSales(ComponentEvaluator ce) {
        BundleProxy bp = ce.getBundleProxy();
        Bundle b = (Bundle) bp.getTargetRef();
        UserEntity ue = RequestStateHolder.getUserEntity();
        Attachment attachment = (Attachment) b.getDocument(ue);
        // Without a generated package there is nothing to extract, so the method stops before
        // touching the temp folder.
        if (attachment == null) {
            logger.warn("Generated package draft isn't found.");
            return false;
        }
        DocumentPackageService documentPackageService = getService(DocumentPackageService.class);
        FileService fileService = getService(FileService.class);
        DocumentPackage documentPackage = documentPackageService.getDocumentPackage(attachment);
        // The package's temp sub-directory is created if needed; extractAll then writes the
        // package's files into it.
        File tempDirectory = fileService.getSubTempDirectory(attachment);
        tempDirectory.mkdirs();

        try {
            DocumentPackageReader documentPackageReader = new DocumentPackageReader(documentPackage);
            documentPackageReader.extractAll(tempDirectory);

            String lastCompletedStage = getLastCompletedStageName(ce);
            String srfTemplateName = "Sales SRF";

            Map<String, FileDescriptor> descriptorsMap = documentPackage.getDescriptor().getFileDescriptors();

            File dir = new File(tempDirectory.getAbsolutePath());
            // A fresh instance is used only to call the instance method runGenerationInThread.
            TATAManager tataManager = new TATAManager();

            List<Thread> threadList = new ArrayList<Thread>();
            List<AttachmentInfo> attachmentInfoList = new ArrayList<AttachmentInfo>();

            long startTime = System.currentTimeMillis();
            // Each extracted file is matched to its template through the package descriptor, keyed
            // by file name.
            for (File child : dir.listFiles()) {
                String docFileName = child.getName();
                String docAbsPath = child.getAbsolutePath();
                FileDescriptor fileDescriptor = descriptorsMap.get(docFileName);
                String draftTemplateName = fileDescriptor.getTemplate().getName();
                // After FinalCheck only the Sales SRF file is converted and the loop stops. After
                // Request, CollaborateExt or any stage whose name contains Approval, every file
                // except the Sales SRF is converted. After any other stage nothing is converted.
                if (lastCompletedStage.equals("FinalCheck") && srfTemplateName.equals(draftTemplateName)) {
                    AttachmentInfo attachmentInfo = createAttachInfo(ce, docAbsPath, draftTemplateName);
                    attachmentInfoList.add(attachmentInfo);
                    Thread t = tataManager.runGenerationInThread(docAbsPath, ue, attachmentInfo);
                    threadList.add(t);
                    break;
                } else if ((lastCompletedStage.equals("Request") || lastCompletedStage.equals("CollaborateExt") || lastCompletedStage.contains("Approval")) && !srfTemplateName.equals(draftTemplateName)) {
                    AttachmentInfo attachmentInfo = createAttachInfo(ce, docAbsPath, draftTemplateName);
                    attachmentInfoList.add(attachmentInfo);
                    Thread t = tataManager.runGenerationInThread(docAbsPath, ue, attachmentInfo);
                    threadList.add(t);
                }

            }
            // All workers must finish before results are read, because they put entries into
            // fileMap asynchronously.
            for (Thread t : threadList) {
                t.join();
            }

            for (AttachmentInfo attachmentInfo : attachmentInfoList) {
                // remove both fetches and clears the shared entry, so later calls start clean. A
                // failed conversion yields null, which attachPDF skips.
                attachPDF(ce, fileMap.remove(attachmentInfo), attachmentInfo.getTemplateName(), attachmentInfo.getContractID(), attachmentInfo.getBasePath());
            }
            long finishTime = System.currentTimeMillis();
            logger.info("\n\n\nOperation proceed in " + (finishTime - startTime) / 1000+ " seconds");

        } catch (Exception e) {

            logger.error("An error occured while processing generated package draft or PDF: ", e);
        }
        return true;
    }

    /**
     * Extracts the package, converts every extracted file with AttachmentManager.generatePDF, and
     * renames PDFs other than the signature request form to <base>_Ready for Signature.pdf. It
     * then copies each PDF to <base>/temp/gen<name> and attaches it as Final Contract Draft or
     * Signature Request Form, chosen by that suffix. Returns false when a copy fails or an attach
     * step throws.
     */
    public static boolean extractFilesAndGeneratePDF(ComponentEvaluator ce) throws BaseException {
        BundleProxy bp = ce.getBundleProxy();
        Bundle b = (Bundle) bp.getTargetRef();
        UserEntity ue = RequestStateHolder.getUserEntity();
        String basePath = Config.getProperty("base");
        Attachment attachment = (Attachment) b.getDocument(ue);
        DocumentPackageService documentPackageService = getService(DocumentPackageService.class);
        FileService fileService = getService(FileService.class);
        DocumentPackage documentPackage = documentPackageService.getDocumentPackage(attachment);
        File tempDirectory = fileService.getSubTempDirectory(attachment);
        tempDirectory.mkdirs();
        
        AttachmentManager attachmentManager = AttachmentManager.getInstance();
        Map<String, String> pdfFilesMap = new HashMap<String, String>();
        
        try {
            DocumentPackageReader documentPackageReader = new DocumentPackageReader(documentPackage);
            // An extraction failure is only logged at debug level, and the method goes on with
            // whatever the folder holds.
            documentPackageReader.extractAll(tempDirectory);
        } catch (Exception e) {
            logger.debug("Error during reading document package " + e);
        }
        File dir = new File(tempDirectory.getAbsolutePath());
        // Conversion runs sequentially on the request thread, unlike the threaded sales variant.
        for (File child : dir.listFiles()) {
            String fileAbsPath = child.getAbsolutePath();
            attachmentManager.generatePDF(fileAbsPath, ue);
        }
        
        // For example Contract.pdf becomes Contract_Ready for Signature.pdf, while R-1_Signature
        // Request Form.pdf keeps its name. A failed move only prints a stack trace.
        for (File child : dir.listFiles()) {
            String fileName = child.getName();
            if (fileName.contains(".pdf")) {
                if (!fileName.contains("_Signature Request Form.pdf")) {
                    String splitName = fileName.split(".pdf")[0];
                    String newName = splitName + "_Ready for Signature.pdf";
                    String newFilePath = child.getAbsolutePath().replace(fileName, "") + newName;
                    File newFile = new File(newFilePath);
                    try {
                        FileUtils.moveFile(child, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // The folder is listed again after renaming so the map holds the final names.
        for (File child : dir.listFiles()) {
            String fileName = child.getName();
            if (fileName.contains(".pdf")) {
                String fileAbsPath = child.getAbsolutePath();
                pdfFilesMap.put(fileName, fileAbsPath);
            }
        }   
        
        try {
            for (Map.Entry<String, String> entry : pdfFilesMap.entrySet()) {
                String pdfName = entry.getKey();
                String pdfAbsPath = entry.getValue();
                File srcFile = new File(pdfAbsPath);
                // Each PDF is copied to the temp folder with a gen prefix, which the card records
                // as tempServerFileName.
                File destFile = new File(basePath + "/temp/" + "gen" + pdfName);
                FileChannel source = null;
                FileChannel destination = null;
                try {
                    source = new FileInputStream(srcFile).getChannel();
                    destination = new FileOutputStream(destFile).getChannel();
                    destination.transferFrom(source, 0, source.size());
                } catch (Exception e) {
                    error("Error transferring file.", e);
                    return false;
                } finally {
                    if (source != null) {
                        source.close();
                    }
                    if (destination != null) {
                        destination.close();
                    }
                }
                ComponentEvaluator reqAttachment = ce.addNode("ReqAttachment/");
                reqAttachment.setValue("/fileName", pdfName);
                reqAttachment.setValue("/tempServerFileName", "gen" + pdfName);

                // The category follows the name: the Ready for Signature suffix means Final
                // Contract Draft, and every other PDF is a Signature Request Form.
                if (pdfName.contains("_Ready for Signature.pdf")) {
                    reqAttachment.setValue("/category", "Final Contract Draft");
                } else {
                    reqAttachment.setValue("/category", "Signature Request Form");

                }
                reqAttachment.setDateValue("/docDate", Calendar.getInstance(), false);
                reqAttachment.save();
            }
            return true;
        } catch (Exception e) {
            logger.debug("Error during attaching  " + e);
            return false;
        }
    }

    /**
     * Extracts the package, collects every file whose name contains .pdf, and mails them all as
     * attachments using the Manual Execution Documents template. The requestor's email is added to
     * the template's To list. Errors are logged and true is returned.
     */
    public static boolean sendEmailsIfManualSignature(ComponentEvaluator ce) {
        BundleProxy bp = ce.getBundleProxy();
        Bundle b = (Bundle) bp.getTargetRef();
        UserEntity ue = RequestStateHolder.getUserEntity();
        Map<String, String> pdfFilesMap = new HashMap<String, String>();
        Attachment attachment = (Attachment) b.getDocument(ue);
        DocumentPackageService documentPackageService = getService(DocumentPackageService.class);
        FileService fileService = getService(FileService.class);
        DocumentPackage documentPackage = documentPackageService.getDocumentPackage(attachment);
        File tempDirectory = fileService.getSubTempDirectory(attachment);
        tempDirectory.mkdirs();
        try {
            DocumentPackageReader documentPackageReader = new DocumentPackageReader(documentPackage);
            documentPackageReader.extractAll(tempDirectory);
        } catch (Exception e) {
            logger.debug("Error during reading document package " + e);
        }

        File dir = new File(tempDirectory.getAbsolutePath());
        for (File child : dir.listFiles()) {
            String fileName = child.getName();
            if (fileName.contains(".pdf")) {
                String fileAbsPath = child.getAbsolutePath();
                pdfFilesMap.put(fileName, fileAbsPath);
            }
        }
        try {
            EmailBOManager emailBOManager = EmailBOManager.getInstance();
            String emailTemplateName = "Manual Execution Documents";
            Bundle emailBO = emailBOManager.getWorkflowEmailBO(ue, emailTemplateName);
            String requestor = "" + bp.getValue("ReqCNDADetails/requestor/internal");
            // The requestor's email is found by a path over the account users, using the id stored
            // in ReqCNDADetails/requestor/internal.
            String reqEmail = (ue.getValueByPath("/accountUsers/*[ID='" + requestor + "']/email")).toString();

            if (reqEmail != null && reqEmail != "") {
                List<String> toRecip = emailBOManager.getToRecipients(ue, emailBO, b);
                List<String> ccRecip = emailBOManager.getCcRecipients(ue, emailBO, b);
                List<String> bccRecip = emailBOManager.getBccRecipients(ue, emailBO, b);

                if (!reqEmail.isEmpty()) {
                    List<String> toRecipCopy = new ArrayList<String>(toRecip.size() + 1);
                    toRecipCopy.addAll(toRecip);
                    toRecipCopy.add(reqEmail);
                    toRecip = toRecipCopy;
                }

                // With no To recipients at all, the Bcc list is promoted to To and Bcc is cleared,
                // so the mail still has a primary recipient.
                if (toRecip.size() == 0) {
                    toRecip = bccRecip;
                    bccRecip = new ArrayList<String>(0);
                }

                String[] strTo = emailBOManager.makeRecipientArray(toRecip);
                String[] strCc = emailBOManager.makeRecipientArray(ccRecip);
                String[] strBcc = emailBOManager.makeRecipientArray(bccRecip);
                String subject = emailBOManager.getSubject(ue, emailBO, b);
                String body = emailBOManager.getBody(ue, ue.getUserWrapper(), emailBO, b);
                String replyTo = emailBOManager.getReplyTo(ue, emailBO);
                String noEmailForIndividualType = emailBOManager.getNoEmailForIndividualType(ue, emailBO);
                List<String> pdfFilesPath = new ArrayList<String>(pdfFilesMap.values());
                EmailManager.sendEmail(subject, body, strTo, strCc, strBcc, replyTo, noEmailForIndividualType, pdfFilesPath);
                logger.debug("Sending Contract for manual execution to Requestor Email (SendDocRequestorExecution): " + reqEmail);

            }
        } catch (Exception e) {
            logger.debug("Error in sending PDF Documents email to Requestor " + e);
        }
        return true;
    }

    /**
     * True when a generated document package exists for the record, as Assemble requires.
     */
    public static boolean ValidatePackageGenAssemble(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        Bundle b = (Bundle) bp.getTargetRef();
        UserEntity ue = RequestStateHolder.getUserEntity();

        if (b.getDocument(ue) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Standard NDAs need no attorney. Other types pass once ReqCNDALegal has a non-empty
     * assignedAttorney.
     */
    public static boolean isAssignedAttorney(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        if (checkAgrType(fe, "NDA-Standard")) {
            return true;
        }
        String assignedAttorney = (String) (bp.getParameterValueObjectFromAnyComponent("ReqCNDALegal", "assignedAttorney"));
        return StringUtils.isNotEmpty(assignedAttorney);
    }

    /**
     * Shows one of six popups during a Request stage. The action picks the message: anything other
     * than submitComponent gets the save message, submitComponent gets the submit message.
     * Separate pairs exist for NDA-Standard, for NDA-Custom from Legal and for any other type.
     */
    public static boolean showPopupOnSummarySave(ComponentEvaluator ce) {
        String actionName = null;
        ActionContext actionContext = (ActionContext) ce.getExtraVariables().get("actionContext");
        if (actionContext != null) {
            actionName = actionContext.getActionName();
        }
        String atn = (ce.getValue("bundle/activeTaskName")) + "";
        // Stages whose name does not contain Request return false and show nothing.
        if (!atn.contains("Request")) {
            return false;
        }

        String agrType = ce.getParameterValueObject("agrType") + "";
        if ("NDA-Standard".equalsIgnoreCase(agrType)) {
            if (!"submitComponent".equals(actionName)) {
                MessageHelper.showMessageRQ35NDAPopUp(ce);
            } else {
                MessageHelper.showMessageRQ7NDAPopUp(ce);
            }
        } else if ("NDA-Custom from Legal".equalsIgnoreCase(agrType)) {
            if (!"submitComponent".equals(actionName)) {
                MessageHelper.showMessageRQ36NDAPopUp(ce);
            } else {
                MessageHelper.showMessageRQ8NDAPopUp(ce);
            }
        } else {
            if (!"submitComponent".equals(actionName)) {
                MessageHelper.showMessageRQNDA9PopUp(ce);
            } else {
                MessageHelper.showMessageRQ15NDAPopUp(ce);
            }
        }
        return true;
    }

    /**
     * Only NDA-Standard records get the execute-and-activate message; the method returns true for
     * every type.
     */
    public static boolean showExecuteActivateMessage(ComponentEvaluator ce) {
        String agrType = ce.getParameterValueObject("agrType") + "";
        if ("NDA-Standard".equalsIgnoreCase(agrType)) {
            MessageHelper.showExecuteActivateMessage(ce);
        }

        return true;

    }

    /**
     * For legal custom and customer-provided NDAs, queued success messages are replaced with the
     * RQ13 completion message.
     */
    public static boolean showNDAStandardCompleteStageEmailMessage(ComponentEvaluator ce) {
        String agrType = ce.getParameterValueObject("agrType") + "";
        if ("NDA-Custom from Legal".equalsIgnoreCase(agrType)
                || "NDA-Customer/Supplier Provided".equalsIgnoreCase(agrType)) {
            getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
            MessageHelper.showMessageNDARQ13RequestComplete(ce);

        }
        return true;
    }

    /**
     * Success messages queued so far are removed first, so only the stage-complete message
     * remains.
     */
    public static boolean showCompleteStageMessage(ComponentEvaluator ce) {
        getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
        return MessageHelper.showCompleteStageMessage(ce);
    }

    /**
     * Builds an HTML anchor to the nav node whose path ends with navLink, adding client=sfdc. An
     * empty or null navLink gives an empty string.
     */
    public static String generateSFDCNavLInk(ComponentEvaluator ce, String navLink) {
        if (navLink == null || navLink.isEmpty()) {
            return "";
        }
        return "<a href=\"" + getServiceAPI().getHostUrl() + getNavNodeLink(navLink, ce.getUser()) + "&client=sfdc\"" + " style='color: blue'>Click here</a>";
    }

    public static boolean showBackToPrevStageMessage(ComponentEvaluator ce) {
        return MessageHelper.showInfoBackToPrevStageMessage(ce);
    }

    /**
     * Searches the children of each nav node and returns the summary link of the first child whose
     * unique path ends with path. Non-bundle nodes link through their JSP path, others through the
     * bundle summary link. Returns null when nothing matches.
     */
    public static String getNavNodeLink(String path, UserEntity userEntity) {
        FQNode.FQNodeList dataList = NavSummManager.getNavNodeList(userEntity);
        String url = null;

        for (Object aDataList : dataList) {
            AbstractNavNode node = (AbstractNavNode) aDataList;
            FQNode.FQNodeList list = node.getChildrenDefinitions();
            for (Object aList : list) {
                FQNode subNode = (FQNode) aList;
                if (subNode.getUniquePath().getPath().endsWith(path)) {
                    if (subNode instanceof NonBundleNavNode) {
                        NonBundleNavNode nbnv = (NonBundleNavNode) subNode;
                        url = ActionManager.getManager().getViewNonBundleSummaryLink(subNode.getUniquePath().getPath(), nbnv.getJspPath());
                        return url;
                    }
                    url = ActionManager.getManager().getViewBundleSummaryLink(subNode.getUniquePath().getPath());
                    return url;
                }
            }
        }
        return url;
    }

    public static boolean showCompleteExecuteMessage(ComponentEvaluator ce) {
        return MessageHelper.showInfoCompleteExecuteMessage(ce);
    }

    public static boolean showCompleteNegotiateEmailMessage(ComponentEvaluator ce) {
        MessageHelper.showCompleteNegotiateEmailMessage(ce);
        return true;
    }

    public static boolean showNDAStandardCompleteAssembleMessage(ComponentEvaluator ce) {
        MessageHelper.showMessageOnAssembleComplete(ce);
        return true;
    }

    /**
     * The assemble tip is filled only while assStageTip is empty. An existing tip is kept and
     * false is returned.
     */
    public static boolean setAssembleTip(ComponentEvaluator ce) {
        if (!com.nortano.tools.StringUtils.isEmpty((ce.getValue("assStageTip")) + "")) {
            return false;
        }
        MessageHelper.setNDAAssembleTip(ce);
        return true;
    }

    public static String setMessage38(ComponentEvaluator ce) {
        return MessageHelper.defaultMessageEX38(ce);
    }

    /**
     * Same guard for the execute tip stored in executeDSTipPos.
     */
    public static boolean setExecuteDSTipDefault(ComponentEvaluator ce) {
        if (!com.nortano.tools.StringUtils.isEmpty(ce.getValue("executeDSTipPos") + "")) {
            return false;
        }
        return MessageHelper.setExecuteSuccessDSTipDefault(ce);
    }

    public static boolean setNegotiateTip(ComponentEvaluator ce) {
        return MessageHelper.setNegotiateTip(ce);
    }

    /**
     * Rebuilds an anchor from the text between the first two double quotes of another anchor. For
     * example <a href="X">y</a> gives <a href="X" style='color: blue'>click here</a>. Text with
     * fewer than two quotes makes substring throw.
     */
    public static String returnURLfromLink(String anchor) {
        int startInd = anchor.indexOf("\"");
        int finInd = anchor.indexOf("\"", startInd + 1);
        return "<a href=\"" + anchor.substring(startInd + 1, finInd) + "\" style='color: blue'>click here</a>";
    }

    public static boolean showActivateAssembleMessage(ComponentEvaluator ce) {
        MessageHelper.showInfoActivateAssembleMessage(ce);
        return true;
    }

    /**
     * True when at least one ReqAuthoringGenerateContract component exists, meaning a contract was
     * generated.
     */
    public static boolean validateContractIsGenerated(FQNodeEvaluator fe) {
        BundleProxy bp = getBundleProxy(fe);
        Object comp = bp.getComponents("ReqAuthoringGenerateContract");
        return !((ArrayList) comp).isEmpty();
    }

    /**
     * Refreshes SFDC data on the component through SetSFDCDataOnChange first, because the id
     * compared below comes from that data. It then reports whether any CSalesBO record has the
     * same SFDCCpUniqueId.
     */
    public static boolean isCustomerNameValid(ComponentEvaluator ce) throws BaseException {
        boolean resVal = false;
        new SetSFDCDataOnChange().eval(ce);

        String srcCustomerId = (ce.getParameterValueObject("SFDCCpUniqueId")) + "";

        // An empty id, or client mode, returns false without searching.
        if (srcCustomerId.isEmpty() || RequestStateHolder.isClientMode()) {
            return false;
        }
        BundleMap wfs = ce.getUser().getBundleMap("CSalesBO");
        Iterator bundleIter = wfs.iterator();
        while (bundleIter.hasNext()) {
            Bundle salesBO = (BundleImpl) bundleIter.next();
            String trgCustomerId = (salesBO.getInfoValueObject("SFDCCpUniqueId")) + "";
            if (trgCustomerId.equals(srcCustomerId)) {
                return true; //a sales record with the same SFDCCpUniqueId as srcCustomerId exists
            }
        }
        return resVal;
    }

    /**
     * For records whose legal entity country is India, sets rsyncStatus Active on every
     * ReqAttachment card and saves each card.
     */
    public static boolean fillRSyncComponent(ComponentEvaluator ce) {
        boolean isINLeCountry = isIndiaCountry(ce);
        String defaultStatus = "Active";
        if (isINLeCountry) {
            ComponentEvaluator[] attachmentNodes = ce.getNodes("bundle/ReqAttachment");
            int nodeIndx = attachmentNodes.length;
            if (nodeIndx > 0) {
                for (ComponentEvaluator attachmentNode : attachmentNodes) {
                    attachmentNode.setValue("/rsyncStatus", defaultStatus);
                    attachmentNode.save();
                }
            }
        }
        return true;
    }

    /**
     * A BaseException while reading leCtry is logged and leaves the country null, which compares
     * as not India.
     */
    public static boolean isIndiaCountry(ComponentEvaluator ce) {
        String leCountry = null;
        try {
            leCountry = getBundle(ce).getParameterValueObjectFromAnyComponent("ReqCSalesDetails", "leCtry").toString();
        } catch (BaseException e) {
            logger.error("Error during getting leCtry" + e.getMessage());
        }
        return "India".equalsIgnoreCase(leCountry);
    }

    public static boolean isManageStage(ComponentEvaluator ce) {
        String stage = ce.getValue("bundle/activeTaskName").toString();
        return "Manage".equalsIgnoreCase(stage);
    }

    /**
     * True when the current request has no clientFilter parameter or it is empty.
     */
    public static boolean isClientFilterEmpty() {
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (clientFilter != null && !clientFilter.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Points the entity field at the legal entity record with a fixed name, matched ignoring case,
     * and copies that record's legalEntProdRegion into legalRegion. With several such records the
     * last one iterated wins; with none nothing changes.
     */
    public static boolean setSalesLegalEntityDefaultValue(ComponentEvaluator ce) {
        UserEntity uEntity = RequestStateHolder.getUserEntity();
        BundleMap bm = uEntity.getBundleMap("TLegalEntityBO");
        Iterator<Bundle> mItNotFound = bm.values().iterator();
        while (mItNotFound.hasNext()) {
            Bundle b = mItNotFound.next();
            String name = b.getInfoValueObject("name") + "";
            if (name.equalsIgnoreCase("TATA COMMUNICATIONS (INTERNATIONAL) PTE LTD")) {
                ce.setValue("/entity", b.getAbsoluteJXPath());
                ce.setValue("/legalRegion", b.getInfoComponentParam("legalEntProdRegion") + "");
            }
        }
        return true;
    }

    /**
     * Both fields are optional, so an empty value passes. Otherwise, after double quotes are
     * removed, the value must be 1 to 9 digits without a leading zero: 30 passes, while 030, 0 and
     * 1234567890 fail.
     */
    public static boolean paymTermAndDispPeriodValidate(ComponentEvaluator ce) {
        boolean paymentTermsValid = true;
        boolean disputePeriodValid = true;
        String paymentTerms = (ce.getParameterValueObject("paymentTerms")).toString();
        String disputePeriod = (ce.getParameterValueObject("disputePeriod")).toString();

        paymentTerms = paymentTerms.replaceAll("\"", "");
        disputePeriod = disputePeriod.replaceAll("\"", "");

        // The negative lookahead rejects a leading 0, and \d{1,9} with the anchors limits the
        // length.
        Pattern positiveNums = Pattern.compile("^(?!^0)\\d{1,9}$");

        if (!paymentTerms.isEmpty()) {
            paymentTermsValid = positiveNums.matcher(paymentTerms).matches();
        }
        if (!disputePeriod.isEmpty()) {
            disputePeriodValid = positiveNums.matcher(disputePeriod).matches();
        }

        return (paymentTermsValid && disputePeriodValid);
    }

    /**
     * Moves the record to the group chosen in currentGroup/internal when it differs from the
     * present home group's ID, keeping the current user as owner. A group path that resolves to
     * nothing changes nothing. Any Throwable is logged and returns false.
     */
    public static boolean ChangeOwningGroupAndUser(ComponentEvaluator ce) {
        try {
            log("Start changing owning group.");
            String currentValue = (String) ce.getValue("currentGroup/internal");
            Group group = (Group) getBundle(ce).getHomeContext();
            // The chosen value is compared with the home group's ID, so the field must store that
            // ID form for an unchanged group to be detected.
            if (!currentValue.equals(group.getID())) {
                Group newGroup = getGroupByPath(currentValue);
                if (newGroup != null) {
                    ServiceAPI service = getServiceAPI();
                    service.setUseCurrentTransaction(true);
                    service.execWorkFlowOwnershipChange(getBundle(ce), getUser(ce), newGroup.getGroupID(), getUserWrapper(ce).getUserID(), ce.getEntityHandshake());
                }
            }
            if (!currentValue.equals(group.getID())) {
                log("Owning group not changed.");
            } else {
                log("Owning group changed.");
            }
            return true;
        } catch (Throwable t) {
            error(t);
            return false;
        }
    }

    /**
     * Chooses the signature request template by record kind: Sales SRF for CSalesBO, Signature
     * Request Form for TNDABO. It finds the template record and its selected version's file, then
     * generates and converts. Returns the conversion result, or false when no usable template was
     * found or nothing was converted.
     */
    public static boolean genPDFAndAttachFromTemplate(ComponentEvaluator ce) throws BaseException {
        String useTemplate = "";
        String contractCategory = "";
        boolean isAgrTypeCofOnly = false;
        String contractType = getBundle(ce).getName();
        if (contractType.contains("CSalesBO")) {
            contractCategory = "CSalesBO";
            isAgrTypeCofOnly = isAgrTypeCofOnly(ce);
            useTemplate = "Sales SRF";
        } else if (contractType.contains("TNDABO")) {
            contractCategory = "TNDABO";
            useTemplate = "Signature Request Form";
        }
        String fileName = "";
        String tempName = "";
        String category = "";

        boolean tempFound = false;
        boolean result = false;

        UserEntity ue = ce.getUser();
        BundleMap wfs = ue.getBundleMap(TemplateMgmtBO);
        // The first template record with the wanted name ends the search. It counts as found only
        // if its version has a file name and its category contains the record kind, so a second
        // record with that name is not tried.
        for (Map.Entry<String, Bundle> entry : wfs.entrySet()) {
            Bundle tmplBO = entry.getValue();
            FQNodeListImpl fqList = (FQNodeListImpl) tmplBO.getFQChildren(ue, "ReqNewBoilerplate/");
            if (fqList != null && fqList.size() > 0) {
                FQNodeInstance templComponent = getActiveTemplateVersion(tmplBO.getFQChildren(ue, "ReqNewBoilerplate/"));
                fileName = (templComponent.getFirstMatchingFQChild(ue, "fileName")).toString();
                tempName = (tmplBO.getInfoValueObject("name")) + "";
                category = (tmplBO.getInfoValueObject("category")) + "";

                if (tempName.equals(useTemplate)) {
                    if (fileName == null || fileName.isEmpty() || !category.contains(contractCategory)) {
                        break;
                    }
                    tempFound = true;
                    break;
                }
            }
        }
        // Non-COF records regenerate from the previous version. NDA-Standard records stop after
        // generation and return false, and other NDAs go through extractFilesAndGeneratePDF. Sales
        // records go through the threaded conversion.
        if (tempFound && !isAgrTypeCofOnly) {
            getServiceAPI().generateContractBasedOnPreviousVersion(getBundle(ce), ue, new String[]{fileName});
            if (contractCategory.equals("TNDABO")) {
                String ndaType = ce.getBundleProxy().getInfoValueObject("agrType").toString();
                if (!"NDA-Standard".equalsIgnoreCase(ndaType)) {
                    result = extractFilesAndGeneratePDF(ce);
                }
            }
            if (contractCategory.equals("CSalesBO")) {
                result = extractFilesAndGeneratePDFInSales(ce);
            }
        } else if (tempFound && isAgrTypeCofOnly) {
            // COF Only sales records are generated fresh from the template file and then
            // converted.
            getServiceAPI().generateContract(getBundle(ce), ue, fileName);
            result = extractFilesAndGeneratePDFInSales(ce);
        }
        return result;

    }

    /**
     * SFDC integration counts as enabled only when all five connection properties are present and
     * non-empty.
     */
    public static boolean isSfdcEnabled() {
        String[] sfdcProps = {"salesforce.baseUrl", "salesforce.clientId", "salesforce.clientSecret",
            "salesforce.username", "salesforce.password"};
        for (int i = 0; i < sfdcProps.length; i++) {
            String prop = Config.getProperty(sfdcProps[i]);
            if (prop == null) {
                return false;
            } else if (prop.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isClauseChanged(BundleProxy bundleProxy) {
        return bundleProxy.wasChanged();
    }

    public static boolean isNewClauseAdded(BundleProxy bundleProxy) {
        BundleImpl b = (BundleImpl) bundleProxy.getTargetRef();
        return b.isNew();
    }

    /**
     * Deletes cards of compName whose category is in categories (compared exactly) and whose file
     * name contains .pdf.
     */
    public static boolean deletePDFAttachmentNodesByCategory(ComponentEvaluator ce,
            String compName, String[] categories) {
        ComponentEvaluator[] attachments = ce.getNodes("bundle/" + compName);
            if (attachments.length > 0) {
                for (int i = 0; i < attachments.length; i++) {
                    String category = attachments[i].getValue("category") + "";
                    String fileName = attachments[i].getValue("fileName") + "";
                    if (Arrays.asList(categories).contains(category) && fileName.contains(".pdf")) {
                        attachments[i].deleteNode();
                    }
                }
            }
        return true;
    }

    /**
     * Same deletion as the method above, without the PDF file-name filter.
     */
    public static boolean deleteAttachmentNodesByCategory(ComponentEvaluator ce,
                                                             String compName, String[] categories) {
        ComponentEvaluator[] attachments = ce.getNodes("bundle/" + compName);
        if (attachments.length > 0) {
            for (int i = 0; i < attachments.length; i++) {
                String category = attachments[i].getValue("category") + "";
                if (Arrays.asList(categories).contains(category)) {
                    attachments[i].deleteNode();
                }
            }
        }
        return true;
    }

    /**
     * Returns the SFDC customer id of the legal entity held by SalesForceRestClientInit. This
     * happens only when the request carries a non-empty clientFilter; otherwise, or without a
     * legal entity, it returns an empty string.
     */
    public static String getSfdcCustID(ComponentEvaluator ce) throws BaseException {
        String clientFilter = "";
        HttpServletRequest request = RequestStateHolder.getHttpRequest();
        if (request != null) {
            clientFilter = request.getParameter("clientFilter");
        }

        if (clientFilter == null || clientFilter.isEmpty()) {
            return "";
        }
        SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
        if (salesforceInit.getLegalEntity() != null) {
            return salesforceInit.getLegalEntity().getCustomerId();
        }
        return "";
    }

    /**
     * Returns the legal entity link only in client mode with a clientFilter, and only when
     * thirdPartyId contains the entity's customer id. Any exception yields an empty string.
     */
    public static String getSFDCLegalEntityLink(String thirdPartyId) {
        String result = "";
        try {
            if (RequestStateHolder.isClientMode() && !isClientFilterEmpty()) {
                SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
                LegalEntity le = salesforceInit.getLegalEntity();
                if (le != null) {
                    String sfdcID = le.getCustomerId();
                    if (!com.nortano.tools.StringUtils.isEmpty(thirdPartyId) && !com.nortano.tools.StringUtils.isEmpty(sfdcID)) {
                        if (thirdPartyId.contains(sfdcID)) {
                            result = getSFDCLegalEntityLink(le);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("An error occured in getSFDCLegalEntityLink");
        }
        return result;
    }

    /**
     * Builds an anchor to <salesforce.baseUrl>/<entity id> that opens in a new window, with the
     * entity name as text. A null entity gives an empty string.
     */
    public static String getSFDCLegalEntityLink(LegalEntity le) {
        String result = "";
        if (le != null) {
            String targetNewTab = "\" target =\"_new\">";
            StringBuilder link = new StringBuilder();
            link.append("<a href=\"");
            link.append(Config.getProperty("salesforce.baseUrl"));
            link.append("/");
            link.append(le.getId());
            link.append(targetNewTab);
            link.append(le.getName());
            link.append("</a>");
            result = link.toString();
        }
        return result;
    }

    /**
     * True only when every name in fileNames is a file name of an active template for the bundle.
     * For example, with active files {a, b}, [a] gives true and [a, c] gives false.
     */
    public static boolean isTemplateWithFileNameExist(Bundle b, UserEntity ue, String[] fileNames) {
        try {
            List<Bundle> templates = TemplateManager.getActiveTemplateList(ue, b);
            if (templates == null) {
                logger.debug("Couldn't locate any template for passed bundle " + b.getDefinitionName());
                return false;
            }
            List<String> templateFileNames = TemplateManager.getFileNamesList(templates, ue);
            if (templateFileNames == null) {
                return false;
            }
            Set<String> templateSet = new HashSet<String>(templateFileNames);

            int counter = 0;
            for (String fileName : fileNames) {
                if (templateSet.contains(fileName)) {
                    counter++;
                }
            }
            // An empty array leaves counter at 0 and gives false. A name repeated in fileNames is
            // counted each time it appears.
            return counter == 0 ? false : counter == fileNames.length;

        } catch (BaseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps end-of-month alignment: if sd falls on the last day of its month, cal is moved to the
     * last day of its own month. For example a start on the 30th of a 30-day month turns a cal on
     * the 30th of a 31-day month into the 31st. Otherwise cal keeps its day. cal is changed in
     * place and returned.
     */
    public Calendar correctEndOfMonth(Calendar cal, Object sd) {
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DateTime dateTime = new DateTime(cal);
        DateTime startDateTime = new DateTime(sd);

        // getMaximumValue is the length of that month, so equality means the last day.
        if (startDateTime.dayOfMonth().getMaximumValue() == startDateTime.getDayOfMonth()) {
            day = dateTime.dayOfMonth().getMaximumValue();
        }
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    public static boolean showAssembleCompletionMsg(ComponentEvaluator ce) {
        MessageHelper.showMessageAssembleCompletionMsg(ce);
        return true;
    }

    /**
     * Only a property value that Boolean.valueOf reads as true, in any case, enables the mock.
     */
    public static boolean isMockedThirdPartyEntityEnabled() {
        String prop = Config.getProperty("SfdcMockThirdPartyEntity.Enabled");
        if (prop == null) {
            return false;
        } else if (prop.isEmpty()) {
            return false;
        }
        return Boolean.valueOf(prop).booleanValue();
    }

    /**
     * Returns the value unchanged when it is empty or already looks like a code of 2 or 3 word
     * characters, such as IN or USA. Otherwise it maps a country name to its code through the
     * sfdcCpCtry list and returns empty when the name is unknown.
     */
    public static String getOOBCountryCode(FQNodeEvaluator eval, String fieldValue) {
        String ctryCodeRegEx = "\\b\\w{2,3}\\b";
        if (fieldValue.isEmpty() || fieldValue.matches(ctryCodeRegEx)) {
            return fieldValue;
        }

        // The reverse map is built once, from the first evaluator's sfdcCpCtry list, by swapping
        // keys and values. If two codes share a name, the later one overwrites the earlier.
        if (ctryListOOBNameToCode == null) {
            ctryListOOBNameToCode = new HashMap<String, String>();
            EnumeratedParameter ep = (EnumeratedParameter) eval.getNode().getValueByPath("sfdcCpCtry");
            Map<String, String> listValues = ep.getPossibleValueMap();
            for (Map.Entry<String, String> listValue : listValues.entrySet()) {
                String countryCode = listValue.getKey();
                String countryName = listValue.getValue();
                ctryListOOBNameToCode.put(countryName, countryCode);
            }
        }
        String code = ctryListOOBNameToCode.get(fieldValue);
        return com.nortano.tools.StringUtils.isEmpty(code) ? "" : code;
    }

    public static String getActionName(ComponentEvaluator ce) {
        String actionName = "";
        ActionContext actionContext = (ActionContext) ce.getExtraVariables().get("actionContext");
        if (actionContext != null) {
            actionName = actionContext.getActionName();
        }
        return actionName;
    }

    /**
     * Returns a LinkedHashMap whose order is the entries sorted by value text, ignoring case. For
     * example {1=b, 2=A} gives {2=A, 1=b}. Values must be non-null, because toString is called on
     * each.
     */
    public static Map sortByComparator(Map unsortMap) {

        List list = new LinkedList(unsortMap.entrySet());

        // sort list based on comparator
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Map.Entry) (o1)).getValue()
                        .toString().compareToIgnoreCase(((Map.Entry) (o2)).getValue().toString());
            }
        });


        // put sorted list into map again
        //LinkedHashMap make sure order in which keys were inserted
        Map sortedMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * Turns the edit component link into the attachment upload action by replacing editComponent
     * in the URL, then encrypts the link.
     */
    public static String getAttUpload(FQNode node) {
        String url = getServiceAPI().getHostUrl() + ActionManager.getManager().getEditComponentLink(node);
        url = url.replace("editComponent", "requestAttachmentUpload");
        return getServiceAPI().cryptLink(url);
    }

    /**
     * The COF term wins; the MSA term is used only when the COF term text is empty.
     */
    public static String setSRFTerm(ComponentEvaluator ce) {
        String resTerm = (ce.getValue("bundle/ReqCSalesDetails/COFTerm")) + "";
        if (resTerm.isEmpty()) {
            resTerm = (ce.getValue("bundle/ReqCSalesDetails/MSATerm")) + "";
        }
        return resTerm;
    }

    /**
     * Save-time counterpart of setSRFTerm: writes the chosen term into ReqSRFInfo/SRFTerm.
     */
    public static boolean setSRFTermSave(ComponentEvaluator ce) {
        String resTerm = (ce.getValue("COFTerm")) + "";
        if (resTerm.isEmpty()) {
            resTerm = (ce.getValue("MSATerm")) + "";
        }
        ce.setValue("CSalesData/ReqSRFInfo/SRFTerm", resTerm);
        return true;
    }

    /**
     * Computed while the cached link is empty and the user is not importing; afterwards the static
     * value is reused.
     */
    public static void setNavInbox() {
        UserEntity ue = RequestStateHolder.getUserEntity();
        if (navDashboard.isEmpty() && !getServiceAPI().isImport(ue)) {
            navDashboard = getNavNodeLink("dashboard/veryLazyInbox/", ue);
        }
    }
    
    /**
     * Detaches the record from its parent contract, whose tracking number is parsed from between
     * the first and last single quotes of parentContractID. Errors are logged and true is
     * returned.
     */
    public static boolean deleteParent(BundleProxy bp, UserEntity ue) {
        try {
            Bundle parent;
            BundleImpl b = (BundleImpl) bp.getTargetRef();
            // Category A records are left alone and return true at once.
            if ("A".equals(b.getCategory())) {
                return true;
            }
            String parentTrN = b.getInfoValueObject("parentContractID") + "";
            int parentTrackingNumber = Integer.parseInt(parentTrN.substring(parentTrN.indexOf("'") + 1, parentTrN.lastIndexOf("'"))) - 2;
            parent = ue.getBundleForTrackingNumber(parentTrackingNumber);
            // The connection is freed in finally even when removeParent throws.
            Connection conn = DBFacade.getDBConnection(ue);
            try {
                b.removeParent(ue, parent, conn);
            } finally {
                DBFacade.freeDBConnection(ue, conn);
            }
        } catch (Exception e) {
            logger.error("Error while deleting parent record " + e.getMessage());
        }
        return true;
    }
    
    /**
     * For each CSalesBO record, fills or refreshes legEntityAlias and legEntityTrNum from the
     * legal entity directory and sends them in an UpdateBO event. Without a stored entity tracking
     * number the entity is matched by name; with one it is read directly, and the record is
     * skipped when the alias already matches. An exception stops the loop and is logged.
     */
    public static boolean updateAliasSales(UserEntity ue){
        try {
            String boName = "CSalesBO";
            String componentName = "ReqCSalesDetails";
            String entityFieldName = "entity";
            String dirBOName = "TLegalEntityBO";

            String contractLETrNumFieldName = "legEntityTrNum";
            String contractLEAliasFieldName = "legEntityAlias";
            String legalEntityAliasFieldName = "legalEntityAlias";
            String legalEntityTrNumFieldName = "trackingNumber";

            BundleMap boMap = ue.getBundleMap(boName);
            Iterator contractMapIterator = boMap.iterator();

            while (contractMapIterator.hasNext()) {
                Bundle contract = (Bundle) contractMapIterator.next();
                String contractTrNumber = ((contract.getInfoValueObject("trackingNumber")).toString());
                String contractLEName = (contract.getInfoValueObject(entityFieldName)).toString();
                
                String contractLEAlias = (contract.getInfoValueObject(contractLEAliasFieldName)).toString();              
                String contractLETrNum = (contract.getInfoValueObject(contractLETrNumFieldName)).toString();
                // A value in the [@name= reference form is replaced by the raw entity field value,
                // so it can be compared with directory names.
                if(contractLEName.contains("[@name=")){
                    contractLEName = (contract.get(entityFieldName)).toString();
                }               
                // Two property lists for the same component carry the alias and the tracking
                // number separately.
                PropertyList[] updatedPropListArr = new PropertyList[2];
                updatedPropListArr[0] = new PropertyList();
                updatedPropListArr[0].setId(componentName);
                
                updatedPropListArr[1] = new PropertyList();
                updatedPropListArr[1].setId(componentName);
                
                // An empty or 0 tracking number means the entity was never linked, so it is found
                // by exact name among the TLegalEntityBO records.
                if("".equals(contractLETrNum) || "0".equals(contractLETrNum)){
                    BundleMap dirBOMap = ue.getBundleMap(dirBOName);
                    Iterator dirBOMapIterator = dirBOMap.iterator();
                    while (dirBOMapIterator.hasNext()) {
                        Bundle directory = (Bundle) dirBOMapIterator.next();
                        String dirName = (directory.getInfoValueObject("name")).toString();
                        if (contractLEName != null && contractLEName.equals(dirName)) {
                            String leTrNum = (directory.getInfoValueObject(legalEntityTrNumFieldName)).toString();
                            String leAlias = (directory.getInfoValueObject(legalEntityAliasFieldName)).toString();                     
                            

                            PropertyType[] updLegEntTrNum = new PropertyType[1];
                            updLegEntTrNum[0] = new PropertyType();
                            updLegEntTrNum[0].setDataType("string");
                            updLegEntTrNum[0].setName(contractLETrNumFieldName);
                            updLegEntTrNum[0].setValue(leTrNum);

                            PropertyType[] updLegEntAlias = new PropertyType[1];
                            updLegEntAlias[0] = new PropertyType();
                            updLegEntAlias[0].setDataType("string");
                            updLegEntAlias[0].setName(contractLEAliasFieldName);
                            updLegEntAlias[0].setValue(leAlias);

                            updatedPropListArr[0].setProperty(Arrays.asList(updLegEntAlias));
                            updatedPropListArr[1].setProperty(Arrays.asList(updLegEntTrNum));
                                
                            break;
                        }
                    }  
                } else {
                    int trNum = Integer.parseInt(contractLETrNum);
                    Bundle leBundle = ue.getBundleForTrackingNumber(trNum);
                    
                    String leTrNum = (leBundle.getInfoValueObject(legalEntityTrNumFieldName)).toString();
                    String leAlias = (leBundle.getInfoValueObject(legalEntityAliasFieldName)).toString();
                    
                    // An alias that is already correct skips the UpdateBO event for this record.
                    if (leAlias.equals(contractLEAlias)) {
                        continue;
                    } else {
                        PropertyType[] updLegEntTrNum = new PropertyType[1];
                        updLegEntTrNum[0] = new PropertyType();
                        updLegEntTrNum[0].setDataType("string");
                        updLegEntTrNum[0].setName(contractLETrNumFieldName);
                        updLegEntTrNum[0].setValue(leTrNum);

                        PropertyType[] updLegEntAlias = new PropertyType[1];
                        updLegEntAlias[0] = new PropertyType();
                        updLegEntAlias[0].setDataType("string");
                        updLegEntAlias[0].setName(contractLEAliasFieldName);
                        updLegEntAlias[0].setValue(leAlias);
                        
                        updatedPropListArr[0].setProperty(Arrays.asList(updLegEntAlias));
                        updatedPropListArr[1].setProperty(Arrays.asList(updLegEntTrNum));
                        
                    }
                }
                // The event is addressed by the contract's tracking number.
                getServiceAPI().invokeEvent(ue, "UpdateBO", contractTrNumber, updatedPropListArr);
                        
            }     
        } catch (Exception e) {
            logger.error("Error while updateAliasSales " + e.getMessage());
        }
        return true;
    }
    
    /**
     * NDA version of the alias sync, covering both the legal entity (TLegalEntityBO) and the
     * counterparty (TCPBO). It uses four property lists: entity alias, entity number, counterparty
     * number and counterparty alias. When a stored alias already matches, that pair is sent with
     * null properties instead of the record being skipped.
     */
    public static boolean updateAliasNDA(UserEntity ue) {
        try {
            String boName = "TNDABO";
            String componentName = "ReqCNDADetails";
            String entityFieldName = "entity";
            String cpFieldName = "cpName";
            String contractLETrNumFieldName = "legEntityTrNum";
            String contractLEAliasFieldName = "legEntityAlias";
            String contractCPTrNumFieldName = "thPartyTrNum";
            String contractCPAliasFieldName = "thPartyAlias";
            String legalEntityTrNumFieldName = "trackingNumber";
            String legalEntityAliasFieldName = "legalEntityAlias";
            String counterPartyTrNumFieldName = "trackingNumber";
            String counterPartyAliasFieldName = "thirdPartyAlias";
            
            BundleMap boMap = ue.getBundleMap(boName);
            Iterator contractMapIterator = boMap.iterator();

            while (contractMapIterator.hasNext()) {
                Bundle contract = (Bundle) contractMapIterator.next();
                String contractTrNumber = ((contract.getInfoValueObject("trackingNumber")).toString());
                String contractLEDirName = (contract.getInfoValueObject(entityFieldName)).toString();
                if(contractLEDirName.contains("[@name=")){
                    contractLEDirName = (contract.get(entityFieldName)).toString();
                } 
                String contractCPDirName = (contract.getInfoValueObject(cpFieldName)).toString();
                if (contractCPDirName.contains("[@name=")) {
                    contractCPDirName = (contract.get(cpFieldName)).toString();
                }
                String contractLETrNum = (contract.getInfoValueObject(contractLETrNumFieldName)).toString();
                String contractLEAlias = (contract.getInfoValueObject(contractLEAliasFieldName)).toString();
                String contractCPTrNum = (contract.getInfoValueObject(contractCPTrNumFieldName)).toString();
                String contractCPAlias = (contract.getInfoValueObject(contractCPAliasFieldName)).toString();
                
                // All four lists share the ReqCNDADetails component id.
                PropertyList[] updatedPropListArr = new PropertyList[4];
                for(int i = 0; i < updatedPropListArr.length; i ++){
                    updatedPropListArr[i] = new PropertyList();
                    updatedPropListArr[i].setId(componentName);
                }
                
                boolean isLEValid = false;
                boolean isCPValid = false;
                        
                String dirBOName = "TLegalEntityBO";
                
                if("".equals(contractLETrNum) || "0".equals(contractLETrNum)){
                    BundleMap dirBOMap = ue.getBundleMap(dirBOName);
                    Iterator dirBOMapIterator = dirBOMap.iterator();
                    while (dirBOMapIterator.hasNext()) {
                        Bundle directory = (Bundle) dirBOMapIterator.next();
                        
                        String dirName = (directory.getInfoValueObject("name")).toString();
                        if (contractLEDirName != null && contractLEDirName.equals(dirName)) {
                            String leAlias = (directory.getInfoValueObject(legalEntityAliasFieldName)).toString();                     
                            String leTrNum = (directory.getInfoValueObject(legalEntityTrNumFieldName)).toString();

                            PropertyType[] updLegEntTrNum = new PropertyType[1];
                            updLegEntTrNum[0] = new PropertyType();
                            updLegEntTrNum[0].setDataType("string");
                            updLegEntTrNum[0].setName(contractLETrNumFieldName);
                            updLegEntTrNum[0].setValue(leTrNum);

                            PropertyType[] updLegEntAlias = new PropertyType[1];
                            updLegEntAlias[0] = new PropertyType();
                            updLegEntAlias[0].setDataType("string");
                            updLegEntAlias[0].setName(contractLEAliasFieldName);
                            updLegEntAlias[0].setValue(leAlias);
                            
                            updatedPropListArr[0].setProperty(Arrays.asList(updLegEntAlias));
                            updatedPropListArr[1].setProperty(Arrays.asList(updLegEntTrNum));
                            break;
                        }
                    }  
                } else {
                    int trNum = Integer.parseInt(contractLETrNum);
                    Bundle leBundle = ue.getBundleForTrackingNumber(trNum);
                    
                    String leAlias = (leBundle.getInfoValueObject(legalEntityAliasFieldName)).toString();
                    String leTrNum = (leBundle.getInfoValueObject(legalEntityTrNumFieldName)).toString();
                    
                    // A matching legal entity alias clears lists 0 and 1, so the event carries
                    // nothing for the entity.
                    if (leAlias.equals(contractLEAlias)) {
                        isLEValid = true;
                        updatedPropListArr[0].setProperty(null);
                        updatedPropListArr[1].setProperty(null);
                    } else {
                        PropertyType[] updLegEntTrNum = new PropertyType[1];
                        updLegEntTrNum[0] = new PropertyType();
                        updLegEntTrNum[0].setDataType("string");
                        updLegEntTrNum[0].setName(contractLETrNumFieldName);
                        updLegEntTrNum[0].setValue(leTrNum);

                        PropertyType[] updLegEntAlias = new PropertyType[1];
                        updLegEntAlias[0] = new PropertyType();
                        updLegEntAlias[0].setDataType("string");
                        updLegEntAlias[0].setName(contractLEAliasFieldName);
                        updLegEntAlias[0].setValue(leAlias);
                        
                        updatedPropListArr[0].setProperty(Arrays.asList(updLegEntAlias));
                        updatedPropListArr[1].setProperty(Arrays.asList(updLegEntTrNum));   
                    }    
                }
                
                dirBOName = "TCPBO";
                
                // Same name-or-number resolution as for the legal entity, now against the TCPBO
                // directory and its thirdPartyAlias field.
                if ("".equals(contractCPTrNum) || "0".equals(contractCPTrNum)) {
                    BundleMap dirBOMap = ue.getBundleMap(dirBOName);
                    Iterator dirBOMapIterator = dirBOMap.iterator();
                    while (dirBOMapIterator.hasNext()) {
                        Bundle directory = (Bundle) dirBOMapIterator.next();
                        
                        String dirName = (directory.getInfoValueObject("name")).toString();
                        if (contractCPDirName != null && contractCPDirName.equals(dirName)) {
                            String cpAlias = (directory.getInfoValueObject(counterPartyAliasFieldName)).toString();                     
                            String cpTrNum = (directory.getInfoValueObject(counterPartyTrNumFieldName)).toString();

                            PropertyType[] updLegEntTrNum = new PropertyType[1];
                            updLegEntTrNum[0] = new PropertyType();
                            updLegEntTrNum[0].setDataType("string");
                            updLegEntTrNum[0].setName(contractCPTrNumFieldName);
                            updLegEntTrNum[0].setValue(cpTrNum);

                            PropertyType[] updLegEntAlias = new PropertyType[1];
                            updLegEntAlias[0] = new PropertyType();
                            updLegEntAlias[0].setDataType("string");
                            updLegEntAlias[0].setName(contractCPAliasFieldName);
                            updLegEntAlias[0].setValue(cpAlias);
                            
                            updatedPropListArr[2].setProperty(Arrays.asList(updLegEntTrNum));
                            updatedPropListArr[3].setProperty(Arrays.asList(updLegEntAlias));  
                            
                            break;
                        }
                    }  
                } else {
                    int trNum = Integer.parseInt(contractCPTrNum);
                    Bundle cpBundle = ue.getBundleForTrackingNumber(trNum);
                    
                    String cpAlias = (cpBundle.getInfoValueObject(counterPartyAliasFieldName)).toString();
                    String cpTrNum = (cpBundle.getInfoValueObject(counterPartyTrNumFieldName)).toString();
                    
                    if (cpAlias.equals(contractCPAlias)) {
                        isCPValid = true;
                        updatedPropListArr[2].setProperty(null);
                        updatedPropListArr[3].setProperty(null);
                    } else {
                        PropertyType[] updLegEntTrNum = new PropertyType[1];
                        updLegEntTrNum[0] = new PropertyType();
                        updLegEntTrNum[0].setDataType("string");
                        updLegEntTrNum[0].setName(contractCPTrNumFieldName);
                        updLegEntTrNum[0].setValue(cpTrNum);

                        PropertyType[] updLegEntAlias = new PropertyType[1];
                        updLegEntAlias[0] = new PropertyType();
                        updLegEntAlias[0].setDataType("string");
                        updLegEntAlias[0].setName(contractCPAliasFieldName);
                        updLegEntAlias[0].setValue(cpAlias);
                        
                        updatedPropListArr[2].setProperty(Arrays.asList(updLegEntTrNum));
                        updatedPropListArr[3].setProperty(Arrays.asList(updLegEntAlias)); 
                    }
                }
                int arraySize = updatedPropListArr.length;
                
                int j = 0;
                PropertyList[] pList = new PropertyList[arraySize];
                for(int i = 0; i < updatedPropListArr.length; i ++){
                    if(null != updatedPropListArr[i]){
                        pList[j] = updatedPropListArr[i];
                        j++;
                    }
                }
                getServiceAPI().invokeEvent(ue, "UpdateBO", contractTrNumber, pList);
            }
        } catch (Exception e) {
            logger.error("Error while updateAliasNDA " + e.getMessage());
        }
        return true;
    }
    
    
    
    /**
     * Reads the active record names from tableName and compares them after collapsing runs of
     * spaces, so A  B equals A B. Repeated entries are written as <tracking number> - <name>
     * lines. Returns true in every case.
     */
    public static boolean getDuplicatedCP(UserEntity uEntity, String bundleName, String tableName){
        Map<String, String> allBOs = getBONamesAndTrNums(uEntity, tableName);
        List<String> duplicates = new LinkedList<String>();
        for (String trNum : allBOs.keySet()) {
            String boName = allBOs.get(trNum);
            int counter = 0;
            for (String trNumInt : allBOs.keySet()) {
                String boNameInt = allBOs.get(trNumInt);
                if (boName.replaceAll(" +", " ").equals(boNameInt.replaceAll(" +", " "))) {
                    counter++;
                    if (counter > 1) {
                        if (!duplicates.contains(trNumInt + " - " + boNameInt)) {
                            duplicates.add(trNumInt + " - " + boNameInt);
                        }
                    }
                }
            }
        }
        
        // The file goes to ../tomcat_temp/Duplicated_<bundleName>.txt, relative to the process
        // working directory.
        File f = new File("../tomcat_temp/Duplicated_"+bundleName+".txt");
        // The list text [x, y] becomes x and y on separate lines; an empty list gives empty text,
        // and no file is written then.
        String strDuplicates = duplicates.toString().replace(", ", "\n").replace("[", "").replace("]", "");
        if(!strDuplicates.equals("")){
            saveToFile(f, strDuplicates);
        }    
        
        return true;
    }
    
    
    
    /**
     * Maps MODULEID to the Value of the name row of tableName, for workflows with STATUS 0.
     */
    public static Map<String, String> getBONamesAndTrNums(UserEntity uEntity, String tableName){      
        Map<String, String> boNames = new HashMap<String, String>();
        // the table name is concatenated into the query, so only plain identifiers are accepted
        if (tableName == null || !tableName.matches("[A-Za-z0-9_.]+")) {
            logger.error("Invalid table name: " + tableName);
            return boNames;
        }
        // Only the validated table name is concatenated into the query, and the query takes no
        // parameters.
        String query = "SELECT wf.MODULEID, rs.Value " 
                        + "FROM WORKFLOW wf, " + tableName + " rs "
                        + "WHERE wf.STATUS = 0 " 
                        + "AND wf.MODULEID  = rs.ID "
                        + "AND rs.Name = 'name'";
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {
            connection = DBFacade.getDBConnection(uEntity);
            preparedStatement = connection.prepareStatement(query);
            rs = preparedStatement.executeQuery();
            
            if (rs != null) {
                while (rs.next()) {
                    String key = rs.getString("MODULEID");
                    String value = rs.getString("VALUE");
                    boNames.put(key, value);
                }
            }
            DBFacade.closePreparedStatement(uEntity, preparedStatement);
            DBFacade.freeDBConnection(uEntity, connection);
            DBFacade.closeResultSet(uEntity, rs);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            closeDBObjects(connection, preparedStatement, rs);
        }
        
        return boNames;
    }
    
    private static void closeDBObjects(Connection connection, PreparedStatement preparedStatement, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }

            if (preparedStatement != null) {
                preparedStatement.close();
            }

            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    /**
     * Overwrites f with the current time on the first line, followed by the text. An IOException
     * is logged, and the writer is closed in finally.
     */
    public static void saveToFile(File f, String strDuplicates){
        FileWriter fWr = null;
        try {
            fWr = new FileWriter(f);
            fWr.write(new Date().toString() + "\n");
            fWr.write(strDuplicates);
            fWr.flush();
        } catch (IOException e) {
            logger.error(e.getMessage());
        } finally {
            closeFileWriter(fWr);
        }          
    }
    
    private static void closeFileWriter(FileWriter fileWriter) {
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    /**
     * endDate takes MSAExpDate, or COFExpDate when the MSA date text is empty.
     */
    public static boolean setSalesEndDate(ComponentEvaluator ce){
        try {
            String msaEndDate = (ce.getValue("MSAExpDate")) + "";
            if(msaEndDate.isEmpty()){
                String cofEndDate = (ce.getValue("COFExpDate")) + "";
                ce.setValue("/endDate", cofEndDate);
            } else {
                ce.setValue("/endDate", msaEndDate);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return true;
    }
    
    /**
     * Creates a COF Only copy of the current sales record. It copies the bundle, attaches the
     * source's first contract attachment, sets summary fields, completes two stages and approves
     * if needed. It then records the contract start time, links the copy to the source as parent
     * and deletes copied attachments not in Signed Contract. Errors are logged and true is
     * returned.
     */
    public static boolean createCofRecord(ComponentEvaluator ce) {
        try {
            UserEntity user = ce.getUser();
            Bundle sourceBundle = getBundle(ce);
            ServiceAPI serv = getServiceAPI();
            int copyTrNum = serv.copyBundle(user, sourceBundle.getTrackingNumber());
            Bundle createdBundle = user.getBundleForTrackingNumber(copyTrNum);

            ComponentEvaluatorExt oldComp = new ComponentEvaluatorExt(sourceBundle, user);

            ComponentEvaluator[] packages = oldComp.getNodes("bundle/ReqContractAttachment");

            // Uses the first ReqContractAttachment card of the source. A source without one
            // throws, and the catch ends the method early.
            String serverFileName = (packages[0].getValue("serverFileName") + "");
            String fileName = (packages[0].getValue("fileName") + "");

            String userFirstLastName = user.getUserWrapper().getFirstLastName();

            ComponentEvaluatorExt newComp = new ComponentEvaluatorExt(createdBundle, user);

            ComponentEvaluator contractAttachment = newComp.addNode("ReqContractAttachment/");
            contractAttachment.setValue("/serverFileName", serverFileName);
            contractAttachment.setValue("/tempServerFileName", fileName);
            contractAttachment.setDateValue("/docDate", Calendar.getInstance());
            contractAttachment.setValue("/fileName", fileName);
            contractAttachment.setValue("/extFileName", fileName);
            contractAttachment.setValue("/uploadedBy", userFirstLastName);
            contractAttachment.setValue("/documentState", "generated");
            contractAttachment.save();

            PropertyList[] complPropListArr = new PropertyList[2];

            complPropListArr[0] = new PropertyList();
            complPropListArr[0].setId("ReqCSalesDetails");

            complPropListArr[1] = new PropertyList();
            complPropListArr[1].setId("ReqContractStats");

            String existMSA = sourceBundle.getInfoValueObject("name") + "";
            String COFTermType = sourceBundle.getInfoValueObject("COFTermType") + "";

            // The summary sets agrType COF Only, disables address editing, links the source as
            // existing MSA, copies COFTermType and sets skipStages true before the stage advances
            // below.
            PropertyType[] pTypeSummary = new PropertyType[5];

            pTypeSummary[0] = new PropertyType();
            pTypeSummary[0].setDataType("string");
            pTypeSummary[0].setName("agrType");
            pTypeSummary[0].setValue("COF Only");

            pTypeSummary[1] = new PropertyType();
            pTypeSummary[1].setDataType("string");
            pTypeSummary[1].setName("viewEditAddres");
            pTypeSummary[1].setValue("no");

            pTypeSummary[2] = new PropertyType();
            pTypeSummary[2].setDataType("string");
            pTypeSummary[2].setName("skipStages");
            pTypeSummary[2].setValue("true");

            pTypeSummary[3] = new PropertyType();
            pTypeSummary[3].setDataType("string");
            pTypeSummary[3].setName("selectExistMSA");
            pTypeSummary[3].setValue(existMSA);

            pTypeSummary[4] = new PropertyType();
            pTypeSummary[4].setDataType("string");
            pTypeSummary[4].setName("COFTermType");
            pTypeSummary[4].setValue(COFTermType);

            // Cycle-time start times are cleared and the stage counters set to 0, so the copy's
            // statistics do not carry over from the source.
            PropertyType[] pTypeCycleTime = new PropertyType[8];
            pTypeCycleTime[0] = new PropertyType();
            pTypeCycleTime[0].setDataType("string");
            pTypeCycleTime[0].setName("lastRequestStartTime");
            pTypeCycleTime[0].setValue("");

            pTypeCycleTime[1] = new PropertyType();
            pTypeCycleTime[1].setDataType("string");
            pTypeCycleTime[1].setName("lastAssembleStartTime");
            pTypeCycleTime[1].setValue("");

            pTypeCycleTime[2] = new PropertyType();
            pTypeCycleTime[2].setDataType("string");
            pTypeCycleTime[2].setName("lastNegotiateStartTime");
            pTypeCycleTime[2].setValue("");

            pTypeCycleTime[3] = new PropertyType();
            pTypeCycleTime[3].setDataType("string");
            pTypeCycleTime[3].setName("lastFinalCheckStartTime");
            pTypeCycleTime[3].setValue("");

            pTypeCycleTime[4] = new PropertyType();
            pTypeCycleTime[4].setDataType("string");
            pTypeCycleTime[4].setName("noRequest");
            pTypeCycleTime[4].setValue("0");

            pTypeCycleTime[5] = new PropertyType();
            pTypeCycleTime[5].setDataType("string");
            pTypeCycleTime[5].setName("noAssemble");
            pTypeCycleTime[5].setValue("0");

            pTypeCycleTime[6] = new PropertyType();
            pTypeCycleTime[6].setDataType("string");
            pTypeCycleTime[6].setName("noNegotiate");
            pTypeCycleTime[6].setValue("0");

            pTypeCycleTime[7] = new PropertyType();
            pTypeCycleTime[7].setDataType("string");
            pTypeCycleTime[7].setName("noFinalCheck");
            pTypeCycleTime[7].setValue("0");

            complPropListArr[0].setProperty(Arrays.asList(pTypeSummary));
            complPropListArr[1].setProperty(Arrays.asList(pTypeCycleTime));

            serv.invokeEvent(user, "UpdateBO", String.valueOf(createdBundle.getTrackingNumber()), complPropListArr);

            // Two Complete events advance the copy by two stages.
            serv.invokeEvent(user, "Complete", String.valueOf(createdBundle.getTrackingNumber()), null);
            serv.invokeEvent(user, "Complete", String.valueOf(createdBundle.getTrackingNumber()), null);

            BundleImpl s = (BundleImpl) createdBundle;
            // If the stage reached is part of an approval, it is approved so the copy moves on.
            if (((Task) s.getCurrentTask(user)).isAPartOfApproval()) {
                serv.invokeEvent(user, "Approve", String.valueOf(createdBundle.getTrackingNumber()), null);
            }

            PropertyList[] afterFinalCheckPropListArr = new PropertyList[2];

            afterFinalCheckPropListArr[0] = new PropertyList();
            afterFinalCheckPropListArr[0].setId("ReqCSalesDetails");

            afterFinalCheckPropListArr[1] = new PropertyList();
            afterFinalCheckPropListArr[1].setId("ReqContractStats");

            // After the advances, skipStages is set back to false, execute statistics are reset
            // and noManage starts at 1.
            PropertyType[] pTypeSummary2 = new PropertyType[1];

            pTypeSummary2[0] = new PropertyType();
            pTypeSummary2[0].setDataType("string");
            pTypeSummary2[0].setName("skipStages");
            pTypeSummary2[0].setValue("false");

            PropertyType[] pTypeCycleTime2 = new PropertyType[3];
            pTypeCycleTime2[0] = new PropertyType();
            pTypeCycleTime2[0].setDataType("string");
            pTypeCycleTime2[0].setName("lastExecuteStartTime");
            pTypeCycleTime2[0].setValue("");

            pTypeCycleTime2[1] = new PropertyType();
            pTypeCycleTime2[1].setDataType("string");
            pTypeCycleTime2[1].setName("noExecute");
            pTypeCycleTime2[1].setValue("0");

            pTypeCycleTime2[2] = new PropertyType();
            pTypeCycleTime2[2].setDataType("string");
            pTypeCycleTime2[2].setName("noManage");
            pTypeCycleTime2[2].setValue("1");

            afterFinalCheckPropListArr[0].setProperty(Arrays.asList(pTypeSummary2));
            afterFinalCheckPropListArr[1].setProperty(Arrays.asList(pTypeCycleTime2));

            // The lastManageStartTime recorded by the workflow is copied into contStartTime as the
            // text from createYYYYMMDDHHMMSSStringFromDate.
            Calendar date = (Calendar) createdBundle.getParameterValueObjectFromAnyComponent("ReqContractStats", "lastManageStartTime");

            newComp.set("CSalesData/ReqContractStats/contStartTime", Validator.createYYYYMMDDHHMMSSStringFromDate(date));

            serv.invokeEvent(user, "UpdateBO", String.valueOf(createdBundle.getTrackingNumber()), afterFinalCheckPropListArr);

            // The source becomes the copy's parent before the attachment cleanup.
            serv.changeBundleParent(user, createdBundle, sourceBundle);
            ComponentEvaluatorExt comp = new ComponentEvaluatorExt(createdBundle, user);
            ComponentEvaluator[] attachments = comp.getNodes("bundle/ReqAttachment");
            if (attachments.length > 0) {
                for (int i = 0; i < attachments.length; i++) {
                    String category = (attachments[i].get("category")) + "";
                    // Attachments carried over by the copy are pruned, keeping only cards
                    // categorised Signed Contract.
                    if (!"Signed Contract".equals(category)) {
                        attachments[i].deleteNode();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return true;
    }
    
    /**
     * Valid when the VP approver's directory record is Active and its approverType is SVP, VP or
     * Reporting Manager. Otherwise the error message is shown. Parse or read errors are logged and
     * give false.
     */
    public static boolean validateDirGMVPApprover(BundleProxy thisBundle, UserProxy user) {
        boolean isVPApproverValid = false;
        try {
            UserEntity userEntity = (UserEntity) (user.getTargetRef());
            String vpApproverTrNum = (thisBundle.getParameterValueObjectFromAnyComponent("ReqCNDADetails", "vpApproverTrNum")).toString();

            int trNum = Integer.parseInt(vpApproverTrNum);
            Bundle vpApproverBundle = userEntity.getBundleForTrackingNumber(trNum);
            
            // A tracking number with no record counts as valid.
            if (vpApproverBundle == null) {
                return true;
            }            
            
            String recordStatus = (vpApproverBundle.get("dirStatus")).toString();
            String recordType = (vpApproverBundle.get("approverType")).toString();

            if (recordStatus.equals("Active") && (recordType.equals("SVP") || recordType.equals("VP") || recordType.equals("Reporting Manager"))) {
                isVPApproverValid = true;
            } else {
                MessageHelper.showErrorValidateVPApprover(thisBundle, user);                
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }    
        return isVPApproverValid;
    }
    
    /**
     * Same rule, with the bundle and user taken from a node evaluator.
     */
    public static boolean validateDirGMVPApprover(FQNodeEvaluator fe) {
        boolean isVPApproverValid = false;
        try {
            BundleProxy thisBundle = getBundleProxy(fe);
            UserEntity userEntity = fe.getUser();
            String vpApproverTrNum = (thisBundle.getParameterValueObjectFromAnyComponent("ReqCNDADetails", "vpApproverTrNum")).toString();

            int trNum = Integer.parseInt(vpApproverTrNum);
            Bundle vpApproverBundle = userEntity.getBundleForTrackingNumber(trNum);
            
            if (vpApproverBundle == null) {
                return true;
            }            
            
            String recordStatus = (vpApproverBundle.get("dirStatus")).toString();
            String recordType = (vpApproverBundle.get("approverType")).toString();

            if (recordStatus.equals("Active") && (recordType.equals("SVP") || recordType.equals("VP") || recordType.equals("Reporting Manager"))) {
                isVPApproverValid = true;
            } else {
                MessageHelper.showErrorValidateVPApprover(fe);               
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }    
        return isVPApproverValid;
    }
    
    /**
     * A tracking number of 0 or less means no approver was chosen and passes. Otherwise the
     * directory record must be Active, or the error message is shown.
     */
    public static boolean isDOPLevelApproverValid(BundleProxy thisBundle, UserProxy user){
        boolean isApproverValid = false;
        try {
            UserEntity userEntity = (UserEntity) (user.getTargetRef());
            String dirTrNum = (thisBundle.getParameterValueObjectFromAnyComponent("ReqSRFInfo", "DOPLevelApproverTrNum")).toString();

            int trNum = Integer.parseInt(dirTrNum);
            if (trNum <= 0) {
                return true;
            }
            Bundle directoryRecord = userEntity.getBundleForTrackingNumber(trNum);
            
            String recordStatus = (directoryRecord.get("dirStatus")).toString();

            if (recordStatus.equals("Active")) {
                isApproverValid = true;
            } else {
                MessageHelper.showErrorValidateDOPLevelApprover(thisBundle, user);               
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }    
    
        return isApproverValid;
    }
    
    /**
     * Same rule for the finance approver in DOPFinanceApproverTrNum.
     */
    public static boolean isDOPFinanceApproverValid(BundleProxy thisBundle, UserProxy user){
        boolean isApproverValid = false;
        try {
            UserEntity userEntity = (UserEntity) (user.getTargetRef());
            String dirTrNum = (thisBundle.getParameterValueObjectFromAnyComponent("ReqSRFInfo", "DOPFinanceApproverTrNum")).toString();

            int trNum = Integer.parseInt(dirTrNum);
            if (trNum <= 0) {
                return true;
            }
            Bundle directoryRecord = userEntity.getBundleForTrackingNumber(trNum);
            
            String recordStatus = (directoryRecord.get("dirStatus")).toString();

            if (recordStatus.equals("Active")) {
                isApproverValid = true;
            } else {
                MessageHelper.showErrorValidateDOPFinanceApprover(thisBundle, user);                
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }    
    
        return isApproverValid;
    }
    
    /**
     * Creates and saves a direct link that opens this component in view mode inside the given
     * bundle's navigation, and returns it in email link form.
     */
    public static String getRedirectEmailComponentLink(ComponentEvaluator ce, Bundle bundle) {
        getServiceAPI();

        UserEntity entity = ce.getUser();
        DirectLink emailLink = DirectLinkManager.getInstance().getNewDirectLink(entity, "bundleComponentView");
        emailLink.setParameter("actn", "viewComponent");
        emailLink.setParameter("actv", ce.getUniquePath());
        emailLink.setParameter("bundleNav", bundle.getUniquePath().getPath());
        DirectLinkManager.getInstance().saveDirectLink(emailLink, entity);

        EmailBOManager masterEmailBOMgr = EmailBOManager.getInstance();

        return masterEmailBOMgr.getEmailLink(entity, emailLink);
    }
    
    /**
     * Ids starting with /user are paths resolved against the user root; other ids are looked up by
     * user ID. Returns null when no user is found.
     */
    public static String getUserEmail(UserEntity ue, String userID){
        UserWrapper uw = null;
        if (userID.startsWith("/user")) {
            JXPathContext context = JXPathUserRoot.getRoot(ue).getJXPathContext();
            uw = (UserWrapper) context.getValue(userID);
        } else {
           uw = UserUtils.lookupUWByUserID(ue, userID);
        }
        return uw == null ? null : uw.getEmail();
    }
    
    /**
     * Compares each tracked field with its _bkp copy using equals and returns the changed names,
     * or null when none changed. adHocApprovalFields must already be filled.
     */
    private static List<String> getParamNamesWhereValuesChanged(ComponentEvaluator ce) {
        List<String> result = null;
        
        for (String paramName : adHocApprovalFields) {
            Object value = ce.getParameterValueObject(paramName);
            Object copiedValue = ce.getParameterValueObject(paramName + "_bkp");
            
            if (!copiedValue.equals(value)) {
                if (result == null) {
                    result = new ArrayList<String>();
                }               
                result.add(paramName);
            }
        }            
        return result;
    }

    /**
     * Fills adHocApprovalFields once, from the current component's parameters whose definition
     * names a read-only script starting with isApprover. Each child is cast to Parameter. Later
     * calls keep this first list, even for other components.
     */
    private static void doExtractAdHocApprovalFieldNames(ComponentEvaluator ce) {
        if (adHocApprovalFields == null) {
             List<String> fieldNames = new ArrayList<String>();
             FQNode.FQNodeList fqNodeList = ce.getNode().getFQChildrenForScripting(ce.getUser());
             for (Iterator iter = fqNodeList.iterator(); iter.hasNext();) {
                Parameter parameter = (Parameter) iter.next();
                ParameterRequirement paramReq = (ParameterRequirement) parameter.getDefinition();
                String scriptName = (String)paramReq.getAttribute("isReadOnlyScript");
                if (scriptName != null && scriptName.startsWith("isApprover")) {
                    String paramName = paramReq.getInternalName();
                    fieldNames.add(paramName);
                }
            }
            adHocApprovalFields = fieldNames;
        }        
    }
    
    /**
     * Copies each field's current value into <field>_bkp so the next run can detect edits.
     * ReadOnlyCalendar values are stored as dates, all others as text.
     */
    private static void updateBackupFields(ComponentEvaluator ce, List<String> fields) {
        String bkpSuffix = "_bkp";
        for (String field : fields) {
            Object value = ce.getParameterValueObject(field);
            String fieldPath = "/" + field + bkpSuffix;
            if (value instanceof ReadOnlyCalendar) {
               ce.setDateValue(fieldPath, (Calendar)value);
            } else {
                ce.setValue(fieldPath, value + "");
            }
        }        
    }
            
    /**
     * Runs the ad hoc approval flow, acting only when the logged-in user is the requestor or the
     * approver. With no status, the approver is mailed and the request becomes pending. While
     * pending, edits to tracked fields are mailed again, and a yes or no in isApproved closes the
     * request as approved or rejected and notifies the requestor.
     */
    public static void doProcessAdHocApprovalRequest(ComponentEvaluator ce) {
        try {            
            logger.debug("Starting Ad Hoc Approval Request processing");
            UserEntity ue = ce.getUser();

            String requestor = (ce.getParameterValueObject("approvalRequestor")) + "";
            // The requestor is stored as a user reference; only its numeric id is kept, for
            // comparison with the logged-in user's id string.
            requestor = getUserIDFromString(requestor);
            
            
            String currentApprover = (ce.getParameterValueObject("approver")) + "";
            String approverMail = TATAManager.getUserEmail(ue, currentApprover);
            String loggedUser = ue.getUserWrapper().getUserIDStr();
            // The approver is compared as stored, while the requestor is compared after id
            // extraction.
            if (!loggedUser.equals(requestor) && !loggedUser.equals(currentApprover)) {
                logger.debug("Logged in user is not a requestor nor approver for this record.");
                return;
            }         
            
            String status = (ce.getParameterValueObject("status")) + "";
            doExtractAdHocApprovalFieldNames(ce);
            String template = null;
            
            Calendar todayDate = Calendar.getInstance();
            // A new request. The request date is set and the approver mailed; status becomes
            // pending only if the mail was sent, so a failed mail leaves status empty for the next
            // call. Backups of all tracked fields are taken either way.
            if (status.isEmpty()) {			
                ce.setDateValue("/approvalRequestDate", todayDate);
                boolean result = sendEmail(ce, "AdHoc Approval Request", approverMail);
                if (result) {
                    ce.setValue("/status", "pending");
                }     
                updateBackupFields(ce, adHocApprovalFields);
            }
            // status is the value read before this call, so a request that just became pending is
            // not checked again in the same call.
            if ("pending".equals(status)) {
                template = null;
                String approvalRequestor = (ce.getParameterValueObject("approvalRequestor")) + "";
                String email = TATAManager.getUserEmail(ue, approvalRequestor);
                List<String> diffParams = getParamNamesWhereValuesChanged(ce);
                if (diffParams != null) {
                    // When the approver itself changed, the previous approver from approver_bkp
                    // becomes the recipient of the change notice.
                    if (diffParams.contains("approver")) {
                        String previousApprover = (ce.getParameterValueObject("approver_bkp")) + "";
                        email = TATAManager.getUserEmail(ue, previousApprover);
                        template = "AdHoc Approval Record Changes (including Cancellation)";
                    }
                    sendEmail(ce, "AdHoc Approval Request", approverMail);
                    ce.setDateValue("/approvalRequestDate", todayDate);
                    updateBackupFields(ce, diffParams);
                }
                
                String approvedStr = ce.getParameterValueObject("isApproved") + "";
                String statusValue = null;
                // yes is matched in any case but no only in lowercase. A decision replaces any
                // change-notice template chosen above and stamps actionCompletionDate.
                if ("yes".equalsIgnoreCase(approvedStr)) {
                    template = "AdHoc Approval Completed";
                    statusValue = "approved";
                } else if ("no".equals(approvedStr)) {
                    template = "AdHoc Approval Rejected";
                    statusValue = "rejected";
                }
                if (statusValue != null) {
                    ce.setValue("/status", statusValue);
                    ce.setDateValue("/actionCompletionDate", todayDate);
                }
                if (email != null && template != null) {
                    sendEmail(ce, template, email);
                }                
            }       
            logger.debug("Ad Hoc Approval processing finished");
        } catch (Exception e) {
            logger.error("An error occured while processing Ad Hoc Approval request", e);
        }        
    } 
   
    /**
     * Notifies the approver of a deletion only while the request is pending and isApproved is
     * empty.
     */
    public static void sendEmailAdHocApprovalDeleted(ComponentEvaluator ce) {
        logger.debug("Preparing to notify ad hoc approver approval is deleted");
        String templateName = "AdHoc Approval Record Changes (including Cancellation)";
        String status = (ce.getParameterValueObject("status")) + "";
        String approvedFlag = (ce.getParameterValueObject("isApproved")) + "";
        if ("pending".equals(status) && approvedFlag.isEmpty()) {
            String approver = (ce.getParameterValueObject("approver")) + "";
            String email = TATAManager.getUserEmail(ce.getUser(), approver);
            if (email != null) {
                sendEmail(ce, templateName, email);
            }
        }
    }

    /**
     * Wraps a single recipient in a list for sendEmailToMultipleRecipients.
     */
    public static boolean sendEmail(ComponentEvaluator ce, String templateName, String emailRecipient) {
        List<String> userEmailsList = new ArrayList<String>(1);
        userEmailsList.add(emailRecipient);
        return sendEmailToMultipleRecipients(ce, templateName, userEmailsList);
    }
    
     /**
      * Loads the named workflow email template and sends it with the given addresses as To. It
      * uses the template's Cc and Bcc lists, subject and body, and attachments for the record's
      * first simple active task. Returns false when the template is missing, otherwise
      * EmailManager's result.
      */
     public static boolean sendEmailToMultipleRecipients(ComponentEvaluator ce, String emailTemplate, List<String> userEmailsList) {
        logger.debug("Preparing to send e-mail using " + emailTemplate + " template");
        EmailBOManager emailBOMgr = EmailBOManager.getInstance();
        UserEntity ue = ce.getUser();
        Bundle contextBO = (Bundle)ce.getBundleProxy().getTargetRef();
        Bundle emailBO = emailBOMgr.getWorkflowEmailBO(ue, emailTemplate);
        if (emailBO == null) {
            logger.warn("Specified e-mail template " + emailTemplate + " can't be found in the system.");
            return false;
        }
        
        List<String> toRecip = emailBOMgr.getToRecipients(ue, emailBO, contextBO);
        List<String> ccRecip = emailBOMgr.getCcRecipients(ue, emailBO, contextBO);
        List<String> bccRecip = emailBOMgr.getBccRecipients(ue, emailBO, contextBO);    
                
        List<Object> toRecipCopy = new ArrayList(toRecip.size() + 1);
        toRecipCopy.addAll(toRecip);
                
        // The template's own To list is read but not used for sending; the given addresses replace
        // it.
        String[] strTo = emailBOMgr.makeRecipientArray(userEmailsList);
        String[] strCc = emailBOMgr.makeRecipientArray(ccRecip);
        String[] strBcc = emailBOMgr.makeRecipientArray(bccRecip);            
                                
        String subject = emailBOMgr.getSubject(ue, emailBO, contextBO);
        String body = emailBOMgr.getBody(ue, emailBO, contextBO);
           
        // The {adHocNodeLink} placeholder in the body becomes a direct link to this component.
        body = body.replace("{adHocNodeLink}", TATAManager.getRedirectEmailComponentLink(ce, contextBO));
                        
        String replyTo = emailBOMgr.getReplyTo(ue, emailBO);
        String noEmailForIndividualType = emailBOMgr.getNoEmailForIndividiualType(ue, emailBO.getName());
        FQNode nodeForComments = null;
        logger.debug("Sending email to:" + strTo.toString());
        Task activeTask = emailBOMgr.getFirstSimpleActiveTask(contextBO.getRootTask(), ue);
        List<String> attachments = emailBOMgr.getAttachments(ue, emailTemplate, contextBO, activeTask, nodeForComments);
        return EmailManager.sendEmail(subject, body, strTo, strCc, strBcc, replyTo, noEmailForIndividualType, attachments);
    }
    
    /**
     * Builds an encrypted controller.jsp link that edits this component. It carries the current
     * request's client parameter and uses the component path both as action target and as
     * navigation.
     */
    public static String getEditComponentLink(ComponentEvaluator ce) {
        String resolvablePath =ce.getUniquePath();
        QueryStringParam actnParam = new QueryStringParam("actn","editComponent");
        QueryStringParam actvParam = new QueryStringParam("actv",resolvablePath);
        QueryStringParam clientParam = new QueryStringParam("client", RequestStateHolder.getHttpRequest().getParameter("client"));
        QueryStringParam navParam = new QueryStringParam("nav", resolvablePath);
        ServiceAPI service = getServiceAPI();
        StringBuilder sb = new StringBuilder();
        sb.append(service.getHostUrl());
        sb.append("controller.jsp");
        sb.append(actnParam.getQueryString(true));
        sb.append(actvParam.getQueryString(false));
        sb.append(clientParam.getQueryString(false));
        sb.append(navParam.getQueryString());
        return service.cryptLink(sb.toString());
    }     
    
     /**
      * Counts calendar days between the local dates of two instants, ignoring time of day. For
      * example 23:00 one day to 01:00 the next gives 1. The result is negative when end is
      * earlier.
      */
     public static int getDaysBetween(long start, long end) {
        LocalDate startDate = new LocalDate(start);
        LocalDate endDate = new LocalDate(end);

        return Days.daysBetween(startDate, endDate).getDays();
    }
      
     /**
      * Reminder job for the ad hoc approvals of a record. For each card with a request date, it
      * mails a reminder when due and, on the required-by day, sends one overdue notice to the
      * approver, the requestor and the assigned attorney.
      */
     public static void doSendEmailApprovalPending(BundleProxy bp) {
        Bundle b = (Bundle) bp.getTargetRef();
        // Records with a negative id are not processed.
        if (b.getId() < 0) {
            logger.debug("Non-persisted bundle is found. Processing finished");
            return;
        }
        UserEntity ue = RequestStateHolder.getUserEntity();
        ComponentEvaluatorExt evaluator = new ComponentEvaluatorExt(b, ue);
        ComponentEvaluator[] nodes = evaluator.getNodes("bundle/ReqAdHocApproval");
        for (ComponentEvaluator node : nodes) {
            Calendar requestDate = (Calendar) node.getParameterValueObject("approvalRequestDate");
            if (requestDate == null) {
                logger.debug("Approval Request Date is not specified.");
                continue;
            }
            Calendar approvalEndDate = (Calendar) node.getParameterValueObject("approvalRequiredBy");
            Calendar notifSendDate = (Calendar) node.getParameterValueObject("lastNotifSendDate");
            String freqStr = node.getParameterValueObject("reminderFrequency") + "";
            int frequency = Integer.parseInt(freqStr);
                  
            Calendar currentDate = Calendar.getInstance();
            long currentDateInMillis = currentDate.getTimeInMillis();
            int approvalCurrentDateDelta = getDaysBetween(requestDate.getTimeInMillis(), currentDateInMillis);
            // A reminder needs at least 3 days since the request, a required-by date still ahead,
            // and either no earlier reminder or exactly reminderFrequency days since the last one.
            // With frequency 2, a last reminder 2 days ago sends and one 3 days ago does not,
            // since the test is equality.
            boolean isCorrectInterval = approvalCurrentDateDelta >= 3 && currentDate.before(approvalEndDate);
            boolean isCorrectRemindFrequency;
            if (notifSendDate == null) {
                isCorrectRemindFrequency = true;
            } else {
               isCorrectRemindFrequency = getDaysBetween(notifSendDate.getTimeInMillis(), currentDateInMillis) == frequency;
            }
            
            String approverID = (String) node.getParameterValueObject("approver");
            String approverEmail = getUserEmail(ue, approverID);
            
            if (isCorrectInterval && isCorrectRemindFrequency) {                             
                boolean res = sendEmail(node, "AdHoc Approval Reminder", approverEmail);
                if (res) {
                    node.setDateValue("/lastNotifSendDate", currentDate);
                    node.save();
                }
            }
            // isOverdueNotifSent must hold a Boolean. The notice goes out on the local date equal
            // to the required-by date and is then flagged, so it is sent once.
            boolean isOverdueNotifSent = (Boolean)node.getParameterValueObject("isOverdueNotifSent");
            
            LocalDate current = new LocalDate(currentDateInMillis);
            LocalDate approval = new LocalDate(approvalEndDate.getTimeInMillis());
            
            if (current.isEqual(approval) && !isOverdueNotifSent) {                
                List<String> emails = new ArrayList<String>();
                emails.add(approverEmail);
                String[] actors = new String[] {"requestor", "assignedAttorney"};
                
                // The requestor and assignedAttorney ids from the record info are added when
                // non-empty, each resolved through getUserEmail.
                for (String actor : actors) {
                      String actorID = (String)b.getInfoValueObject(actor);
                      if (!com.nortano.tools.StringUtils.isEmpty(actorID)) {
                          String actorEmail = getUserEmail(ue, actorID);
                          emails.add(actorEmail);
                      }
                }    
                
                boolean res = sendEmailToMultipleRecipients(node, "AdHoc Approval Overdue Notification", emails);
                if (res) {
                    node.setValue("/isOverdueNotifSent", "true");                    
                    node.save();
                }   
            }
        }
    }
}
