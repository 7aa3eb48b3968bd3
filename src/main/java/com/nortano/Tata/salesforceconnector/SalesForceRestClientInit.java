/*
 * Wraps one shared SalesForce REST client in an eagerly created singleton that reads its
 * connection settings from Config, builds the client once, and then runs SOQL queries and sObject
 * reads through it. The void fetch methods store their result in an instance field that a matching
 * plain getter returns, so callers fetch first and read afterwards; resetSFDCObjects clears those
 * fields between uses. The list methods also fill id-to-name maps that the name lookups check
 * before they query. When TATAManager reports mocked third-party entities and a namespace prefix
 * is set, several methods, mainly those on custom objects, return fixed defaults without any
 * request.
 */
package com.nortano.Tata.salesforceconnector;

import com.nortano.Tata.salesforceclient.client.exception.SalesForceException;
import com.nortano.Tata.salesforceclient.client.objects.Account;
import com.nortano.Tata.salesforceclient.client.objects.Attachment;
import com.nortano.Tata.salesforceclient.client.objects.Opportunity;
import com.nortano.Tata.salesforceclient.client.objects.Task;
import com.nortano.Tata.salesforceclient.client.rest.SalesForceConnectionInfo;
import com.nortano.Tata.salesforceclient.client.rest.SalesForceRestClient;
import com.nortano.Tata.salesforceclient.client.util.JSONUtils;
import com.nortano.Tata.salesforceconnector.clientobjects.LegalEntity;
import com.nortano.Tata.salesforceconnector.clientobjects.SimpleLegalEntity;
import com.nortano.Tata.salesforceconnector.clientobjects.UserInfo;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.config.Config;
import com.nortano.error.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.ParseException;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalesForceRestClientInit {

    /**
     * Created at class load and shared by every caller, so the fetched objects and the name maps
     * below are one state for the whole process.
     */
    private static final SalesForceRestClientInit sfClientInit = new SalesForceRestClientInit();

    private static Logger log = LoggerFactory.getLogger(SalesForceRestClientInit.class);

    /**
     * Filled from Config by setUp; checkSalesForcePropertiesConfigured inspects it before any
     * client is built or any getObject request is sent.
     */
    private SalesForceConnectionInfo connectionInfo;
    /**
     * Stays null until setUp gets past the credential check; once assigned, setUp never replaces
     * it.
     */
    private SalesForceRestClient client;

    /**
     * These six fields hold the last results of the void fetch methods and are read back through
     * the getters; resetSFDCObjects nulls all six.
     */
    private Opportunity opportunity;
    private Account account;
    private SimpleLegalEntity simpleLegalEntity;
    private LegalEntity legalEntity;
    private List<String> prodTypes;
    private UserInfo userInfo;
    /**
     * Id-to-name caches filled only by the list methods and read by the name lookups;
     * resetSFDCObjects does not clear them, so entries persist for the singleton's lifetime.
     */
    private Map<String, String> opportunityIdName =
        new HashMap<String, String>();
    private Map<String, String> accountIdName = new HashMap<String, String>();
    private Map<String, String> simpleLegalEntityIdName =
        new HashMap<String, String>();

    private Map<String, String> legalEntityIdName =
        new HashMap<String, String>();

    /**
     * Prepended to custom object and field names in the queries; an empty value also turns off
     * every mocked-entity short-circuit, because each one requires a non-empty prefix.
     */
    private String namespacePrefix = "";

    /**
     * Runs setUp on every call, but setUp returns at once after the first successful client
     * creation, so only the first call reads Config and requests a token.
     */
    public static SalesForceRestClientInit getInstance() throws BaseException {
        sfClientInit.setUp();
        return sfClientInit;
    }

    /**
     * If any credential is null the method returns quietly with client still null, so the next
     * call tries again. The client is assigned before the token request, so if
     * establishAccessToken throws, later calls see a non-null client and do not repeat the setup.
     */
    public void setUp() throws BaseException {
        // the client is created only once and reused afterwards
        if (client == null) {
            String baseUrl = Config.getProperty("salesforce.baseUrl");
            String clientId = Config.getProperty("salesforce.clientId");
            String clientSecret = Config.getProperty("salesforce.clientSecret");
            String username = Config.getProperty("salesforce.username");
            String password = Config.getProperty("salesforce.password");
            String securityToken =
                Config.getProperty("salesforce.securityToken");
            // The namespace prefix defaults to the empty string when the property is absent, which
            // leaves object names such as Legal_Entity__c unprefixed.
            setNamespacePrefix(Config.getProperty("salesforce.packge.namespace.prefix",
                                                  ""));
            connectionInfo = new SalesForceConnectionInfo();
            connectionInfo.setBaseUrl(baseUrl);
            connectionInfo.setClientId(clientId);
            connectionInfo.setClientSecret(clientSecret);
            connectionInfo.setUsername(username);
            connectionInfo.setPassword(password);
            connectionInfo.setSecurityToken(securityToken);
            if (!checkSalesForcePropertiesConfigured()) {
                return;
            }


            client = new SalesForceRestClient();
            client.setConnectionInfo(connectionInfo);
            try {
                // Both IOException and JSONException from the token request are wrapped in one
                // BaseException type, so callers see one failure kind for network and
                // response-parsing problems.
                client.establishAccessToken();
            } catch (IOException e) {
                throw new BaseException("Exception in SalesForceRestClientInit.init()",
                                        e);
            } catch (JSONException e) {
                throw new BaseException("Exception in SalesForceRestClientInit.init()",
                                        e);
            }
        }
    }

    /**
     * Only the fetched objects are cleared; client, connectionInfo and the id-name maps are kept,
     * so no new token is requested afterwards.
     */
    public void resetSFDCObjects() {
        account = null;
        opportunity = null;
        simpleLegalEntity = null;
        legalEntity = null;
        prodTypes = null;
        userInfo = null;
    }

    /**
     * Reads the whole Opportunity sObject by id through getObject and keeps it in opportunity.
     * Only JSONException is wrapped here; a BaseException from getObject reaches the caller
     * unchanged.
     */
    public void getOpportunityFromSFDC(String oppId) throws BaseException {
        try {
            opportunity =
                    new Opportunity(getObject("/sobjects/Opportunity/" + oppId,
                                              false));
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getOpportunityFromSFDC()",
                                    e);
        }
    }

    public SimpleLegalEntity getSimpleLegalEntity() {
        return simpleLegalEntity;
    }

    /**
     * With mocked entities enabled and a prefix set, simpleLegalEntity becomes null and no request
     * is made. Otherwise the record comes from the prefixed Simple_Legal_Entity__c path, and both
     * exception kinds are rewrapped with this method's name.
     */
    public void getSimpleLegalEntityFromSFDC(String simpleLegalEntityId) throws BaseException {
        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()) {
            log.debug("simpleLegalEntity=null because ThirdPartyEntities in Saleseforce are disabled.");
            simpleLegalEntity = null;
            return;
        }

        try {
            simpleLegalEntity =
                    new SimpleLegalEntity(getObject("/sobjects/" + getNamespacePrefix() +
                                                    "Simple_Legal_Entity__c/" +
                                                    simpleLegalEntityId, false));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BaseException("Exception in SalesForceRestClientInit.getSimpleLegalEntityFromSFDC()",
                                    e);
        } catch (BaseException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getSimpleLegalEntityFromSFDC()",
                                    e);
        }
    }

    public LegalEntity getLegalEntity() {
        return legalEntity;
    }

    /**
     * Unlike the simple variant, a BaseException from getObject, such as an unknown id, is not
     * rethrown: legalEntity is set to null and an info line is logged, so callers must test for
     * null. Only JSONException escapes as a failure.
     */
    public void getLegalEntityFromSFDC(String legalEntityId) throws BaseException {
        try {
            if (TATAManager.isMockedThirdPartyEntityEnabled() &&
                !getNamespacePrefix().isEmpty()) {
                log.debug("legalEntity=null because ThirdPartyEntities in Saleseforce are disabled.");
                legalEntity = null;
                return;
            }
            legalEntity =
                    new LegalEntity(getObject("/sobjects/" + getNamespacePrefix() +
                                              "Legal_Entity__c/" + legalEntityId,
                                              false));

        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getLegalEntityFromSFDC()",
                                    e);
        } catch (BaseException e) {
            legalEntity = null;
            log.info("Legal Entity ID was not found in the list!");
        }
    }

    /**
     * Delegates to getLegalEntityFromSFDC, which replaces the shared legalEntity field as a side
     * effect. The empty string comes back both when the record is missing and when mocked entities
     * are on.
     */
    public String getLegalEntityCustomerID(String legalEntityId) throws BaseException {

        getLegalEntityFromSFDC(legalEntityId);
        if (legalEntity != null) {
            return legalEntity.getCustomerId();
        } else
            return "";
    }

    /**
     * With mocked entities on, the id itself is returned as the name, before the cache is
     * consulted.
     */
    public String getLegalEntityNameFromSFDC(String legalEntityId) throws BaseException {

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty())
            return legalEntityId;

        // A cache hit is possible only after getAllLegalEntitiesByAccountIdFromSFDC has run; a
        // name fetched by the query below is returned but not stored.
        String legalEntityName = legalEntityIdName.get(legalEntityId);
        if (legalEntityName != null) {
            return legalEntityName;
        }

        try {
            // The plus signs stand for URL-encoded spaces, and the id goes through soqlValue so
            // that quotes are escaped inside the SOQL literal. For id a1X the path ends with
            // where+id+=+'a1X'.
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+" +
                                                  getNamespacePrefix() +
                                                  "Legal_Entity__c+where+id+=+'" +
                                                  soqlValue(legalEntityId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            // When no record matches, records is empty and asking for index 0 raises a
            // JSONException, which surfaces as a BaseException rather than a null name.
            JSONObject obj = array.getJSONObject(0);
            return JSONUtils.getName(obj);
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getLegalEntityNameFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getLegalEntityNameFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getLegalEntityNameFromSFDC()",
                                    e);
        }
    }

    /**
     * Reads every Legal_Entity__c record, with no filter applied, and returns them as id and name
     * pairs; mocked entities give an empty list.
     */
    public List<LegalEntity> getAllLegalEntitiesByAccountIdFromSFDC() throws BaseException {
        List<LegalEntity> legalEntityList = new ArrayList<LegalEntity>();

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()) {
            log.debug("Objects: 0 because ThirdPartyEntities in Saleseforce are disabled.");
            return legalEntityList;
        }

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+" +
                                                  getNamespacePrefix() +
                                                  "Legal_Entity__c", false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                LegalEntity legalEnt = new LegalEntity();
                legalEnt.setId(obj.getString("Id"));
                legalEnt.setName(obj.getString("Name"));
                // Each record also goes into legalEntityIdName, which is what lets
                // getLegalEntityNameFromSFDC answer from memory later; a repeated id overwrites
                // the earlier name.
                legalEntityIdName.put(legalEnt.getId(), legalEnt.getName());
                legalEntityList.add(legalEnt);
            }
            log.debug("Objects: " + json);
            return legalEntityList;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        }
    }

    /**
     * Calls the client directly instead of going through getObject, so there is no credential
     * check and no debug logging; the Task is built from the raw response.
     */
    public Task getTaskFromSFDC(String taskId) throws BaseException {
        try {
            return new Task(client.getObjectsFromResourcePath("/sobjects/Task/" +
                                                              taskId, false));
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getTaskFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getTaskFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getTaskFromSFDC()",
                                    e);
        }
    }

    /**
     * Unfiltered query over all Accounts; each id and name also goes into accountIdName for
     * getAccountNameFromSFDC.
     */
    public List<Account> getAllAccountsFromSFDC() throws BaseException {
        List<Account> accountList = new ArrayList<Account>();
        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+Account",
                                                  false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Account account = new Account();
                account.setId(obj.getString("Id"));
                account.setName(obj.getString("Name"));
                accountIdName.put(account.getId(), account.getName());
                accountList.add(account);
            }
            log.debug("Objects: " + json);
            return accountList;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllAccountsFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllAccountsFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllAccountsFromSFDC()",
                                    e);
        }
    }

    /**
     * Lists the Opportunities whose AccountId equals the escaped account id and fills
     * opportunityIdName on the way; an account without opportunities gives an empty list.
     */
    public List<Opportunity> getAllOpportunitiesByAccountIdFromSFDC(String accountId) throws BaseException {
        List<Opportunity> opportunityList = new ArrayList<Opportunity>();

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id+,+name+from+Opportunity+where+AccountId+=+'" +
                                                  soqlValue(accountId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Opportunity opportunity = new Opportunity();
                opportunity.setId(obj.getString("Id"));
                opportunity.setName(obj.getString("Name"));
                opportunityIdName.put(opportunity.getId(),
                                      opportunity.getName());
                opportunityList.add(opportunity);
            }
            log.debug("Objects: " + json);
            return opportunityList;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllOpportunitiesByAccountIdFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllOpportunitiesByAccountIdFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllOpportunitiesByAccountIdFromSFDC()",
                                    e);
        }
    }

    /**
     * Two-step lookup: first the ids of attachmentType records whose Opportunity__c equals the
     * parent id, then for each of those ids the attachments whose ParentId is that id.
     * attachmentType is inserted as the object name with no escaping, so it must be a valid object
     * API name. Every file is downloaded to disk along the way.
     */
    public List<Attachment> getCustomObjectsAttachments(String attachmentType,
                                                        String parentObjectId) throws BaseException {
        List<Attachment> attachments = new ArrayList<Attachment>();

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()) {
            log.debug("Objects: 0 because ThirdPartyEntities in Saleseforce are disabled.");
            return attachments;
        }

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id+from+" +
                                                  attachmentType +
                                                  "+where+Opportunity__c+=+'" +
                                                  soqlValue(parentObjectId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject objJson = array.getJSONObject(i);
                // A failure while handling a later id throws and loses the list built so far,
                // though files already written stay on disk.
                String objId = JSONUtils.getId(objJson);
                attachments.addAll(getAttachmentByParentId(objId));
            }
            return attachments;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getCustomObjectsAttachments()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getCustomObjectsAttachments()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getCustomObjectsAttachments()",
                                    e);
        }
    }


    /**
     * Each matching Attachment is described from its query record and its content is fetched
     * separately by id, then copied into a file under the base directory's temp folder. The list
     * is only returned when all downloads succeed.
     */
    public List<Attachment> getAttachmentByParentId(String parentId) throws BaseException {
        List<Attachment> attachments = new ArrayList<Attachment>();

        InputStream in = null;
        OutputStream out = null;
        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+Name,+Body+from+Attachment+where+ParentId+=+'" +
                                                  soqlValue(parentId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject attachmentJson = array.getJSONObject(i);
                Attachment attachment = new Attachment(attachmentJson);
                // The base directory is read from Config on every loop turn, so a changed value
                // takes effect in the middle of a run.
                String basePath = Config.getProperty("base");
                // attachmentFile throws for names that resolve outside the temp folder, and that
                // IOException becomes a BaseException, so one bad name ends the whole call.
                File outFile = attachmentFile(basePath, attachment.getName());
                in = client.getAttachment(attachment.getId());

                out = new FileOutputStream(outFile);
                IOUtils.copy(in, out);
                // Both streams are closed and nulled inside the loop so that the finally block
                // closes only a pair left open by a failure during this turn, and never closes one
                // twice.
                in.close();
                in = null;
                out.close();
                out = null;
                attachments.add(attachment);
            }
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } finally {
            // Covers the case where the query, the download or the copy throws midway, leaving a
            // stream open.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                        e);
            }
        }
        return attachments;
    }

    /**
     * Same download loop as getAttachmentByParentId, but one nested SOQL query selects the
     * attachments whose parent is a Documents_Attachments__c record linked to the opportunity
     * through Opportunity_Name__c. Mocked entities give an empty list without any request.
     */
    public List<Attachment> getAttachmentByOpportunityId(String oppId) throws BaseException {
        List<Attachment> attachments = new ArrayList<Attachment>();

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()) {
            log.debug("Objects: 0 because ThirdPartyEntities in Saleseforce are disabled.");
            return attachments;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            // The inner SELECT runs on the server, so only one query is made however many parent
            // records match.
            String query =
                "/query/?q=SELECT+id,+Name,+Body,+parentid+from+Attachment+where+parentid+in+(SELECT+id+from+Documents_Attachments__c+where+Opportunity_Name__c+='" +
                soqlValue(oppId) + "')";

            JSONObject json =
                client.getObjectsFromResourcePath(query, false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject attachmentJson = array.getJSONObject(i);
                Attachment attachment = new Attachment(attachmentJson);
                String basePath = Config.getProperty("base");
                File outFile = attachmentFile(basePath, attachment.getName());
                in = client.getAttachment(attachment.getId());

                out = new FileOutputStream(outFile);
                IOUtils.copy(in, out);
                in.close();
                in = null;
                out.close();
                out = null;
                attachments.add(attachment);
            }
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                    e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new BaseException("Exception in SalesForceRestClientInit.getAttachmentByParentId()",
                                        e);
            }
        }
        return attachments;
    }


    /**
     * Lists the Simple_Legal_Entity__c records whose Account__c equals the escaped account id,
     * storing each name in simpleLegalEntityIdName; mocked entities give an empty list.
     */
    public List<SimpleLegalEntity> getAllSimpleLegalEntitiesByAccountIdFromSFDC(String accountId) throws BaseException {
        List<SimpleLegalEntity> simpleLegalEntityList =
            new ArrayList<SimpleLegalEntity>();

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty())
        {
            log.debug("Objects: 0 because ThirdPartyEntities in Saleseforce are disabled.");
            return simpleLegalEntityList;
        }

    try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+" +
                                                  getNamespacePrefix() +
                                                  "Simple_Legal_Entity__c+where+Account__c+=+'" +
                                                  soqlValue(accountId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SimpleLegalEntity simpleLegalEntity =
                    new SimpleLegalEntity();
                simpleLegalEntity.setId(obj.getString("Id"));
                simpleLegalEntity.setName(obj.getString("Name"));
                simpleLegalEntityIdName.put(simpleLegalEntity.getId(),
                                            simpleLegalEntity.getName());
                simpleLegalEntityList.add(simpleLegalEntity);
            }
            log.debug("Objects: " + json);
            return simpleLegalEntityList;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllSimpleLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllSimpleLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAllSimpleLegalEntitiesByAccountIdFromSFDC()",
                                    e);
        }
    }

    /**
     * The order here differs from getLegalEntityNameFromSFDC: a cached name is returned even with
     * mocked entities on, and only a cache miss in mocked mode gives the literal "None".
     */
    public String getSimpleLegalEntityNameFromSFDC(String simpleLegalEntityId) throws BaseException {

        String simpleLegalEntityName =
            simpleLegalEntityIdName.get(simpleLegalEntityId);
        if (simpleLegalEntityName != null) {
            return simpleLegalEntityName;
        }
        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()){
            log.debug("SimpleLegalEntityNameFromSFDC wasn't retrived, because ThirdPartyEntities in Saleseforce are disabled.");
            return "None";
        }

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+" +
                                                  getNamespacePrefix() +
                                                  "Simple_Legal_Entity__c+where+id+=+'" +
                                                  soqlValue(simpleLegalEntityId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            // An empty result raises a JSONException on index 0, reported as a BaseException.
            JSONObject obj = array.getJSONObject(0);
            return JSONUtils.getName(obj);
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getSimpleLegalEntityNameFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getSimpleLegalEntityNameFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getSimpleLegalEntityNameFromSFDC()",
                                    e);
        }
    }

    /**
     * Cache first, then a single-record query; the queried name is returned but not stored in
     * accountIdName.
     */
    public String getAccountNameFromSFDC(String accountId) throws BaseException {
        String accountName = accountIdName.get(accountId);
        if (accountName != null) {
            return accountName;
        }
        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+Account+where+id+=+'" +
                                                  soqlValue(accountId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            JSONObject obj = array.getJSONObject(0);
            return JSONUtils.getName(obj);
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        }
    }

    /**
     * Same lookup pattern as getAccountNameFromSFDC over Opportunity and opportunityIdName; an
     * unknown id fails through the empty records array.
     */
    public String getOpportunityNameFromSFDC(String opportunityId) throws BaseException {

        String opportunityName = opportunityIdName.get(opportunityId);
        if (opportunityName != null) {
            return opportunityName;
        }

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+name+from+Opportunity+where+id+=+'" +
                                                  soqlValue(opportunityId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            JSONObject obj = array.getJSONObject(0);
            return JSONUtils.getName(obj);
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getOpportunityNameFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getOpportunityNameFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getOpportunityNameFromSFDC()",
                                    e);
        }
    }

    /**
     * Returns the record type name of a Documents_Attachments__c record, or the empty string with
     * mocked entities on.
     */
    public String getDocAttachmentCategory(String recordId) throws BaseException {


        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()){
            log.debug("DocAttachmentCategory: wasn't retrived, because ThirdPartyEntities in Saleseforce are disabled.");
            return "";
        }

        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+id,+RecordType.Name+from+Documents_Attachments__c+where+id+=+'" +
                                                  soqlValue(recordId) + "'", false);
            JSONArray array = json.getJSONArray("records");
            JSONObject obj = array.getJSONObject(0);
            // RecordType.Name in the SELECT comes back as a nested RecordType object holding a
            // Name field, so the value is read two levels deep; a record without a record type
            // makes this throw.
            return obj.getJSONObject("RecordType").getString("Name");
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountNameFromSFDC()",
                                    e);
        }
    }

    public Opportunity getOpportunity() {
        return opportunity;
    }

    /**
     * Fetches the Account sObject through getObject into the account field; every failure is
     * rewrapped with this method's name.
     */
    public void getAccountFromSFDC(String accountId) throws BaseException {
        try {
            account =
                    new Account(getObject("/sobjects/Account/" + accountId, false));
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountFromSFDC()",
                                    e);
        } catch (BaseException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getAccountFromSFDC()",
                                    e);
        }
    }

    public List<String> getProductTypes() {
        return prodTypes;
    }

    /**
     * prodTypes is replaced by an empty list before the mock check, so in mocked mode
     * getProductTypes returns an empty list rather than the earlier values. If the query fails
     * midway, the partly filled list stays in the field.
     */
    public void getProdTypesFromSFDC(String oppId) throws BaseException {
        prodTypes = new ArrayList<String>();
        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()) {
            log.debug("ProdTypesFromSFDC's empty, because ThirdPartyEntities in Saleseforce are disabled.");
            return;
        }



        try {
            JSONObject json =
                client.getObjectsFromResourcePath("/query/?q=SELECT+Product_Type__c+from+Products_Services__c+where+Opportunity_Name__c=\'" +
                                                  soqlValue(oppId) + "\'", false);
            JSONArray arr = json.getJSONArray("records");
            // Each Products_Services__c row adds its Product_Type__c value, so duplicates and row
            // order are kept as they arrive.
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject obj = arr.getJSONObject(i);
                String prodType = obj.getString("Product_Type__c");
                prodTypes.add(prodType);
            }
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getProdTypesFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getProdTypesFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getProdTypesFromSFDC()",
                                    e);
        }
    }

    /**
     * Looks up the ConversionRate of the CurrencyType with the given ISO code. For "EUR" the path
     * ends with IsoCode='EUR', and if no such currency exists the records array is empty and 0.0
     * is returned instead of an error, so callers must treat 0.0 as not found.
     */
    public double getConversionRate(String isoCode) throws BaseException {
        double result = 0.0;
        String rate = "ConversionRate";

        String path =
            "/query/?q=SELECT+" + rate + "+from+CurrencyType+where+IsoCode=\'" +
            soqlValue(isoCode) + "\'";
        try {
            JSONObject json =
                client.getObjectsFromResourcePath(path, false);
            JSONArray arr = json.getJSONArray("records");
            if (arr.length() != 0) {
                JSONObject record = arr.getJSONObject(0);
                result = record.getDouble(rate);
            }
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getConversionRate()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getConversionRate()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getConversionRate()",
                                    e);
        }
        return result;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Finds the User whose email matches and builds userInfo from the id and the two prefixed
     * custom fields. With mocked entities on, userInfo is set to null.
     */
    public void getUserInfoFromSFDC(String email) throws BaseException {

        if (TATAManager.isMockedThirdPartyEntityEnabled() &&
            !getNamespacePrefix().isEmpty()){
            log.debug("userInfo's empty, because ThirdPartyEntities in Saleseforce are disabled.");
            userInfo = null;
            return;
        }

    try {
            // Both custom field names carry the namespace prefix; with prefix ns__ the select list
            // reads id, ns__Region__c, ns__User_Segment__c.
            String resourcePath =
                "/query/?q=SELECT+id,+" + getNamespacePrefix() + "Region__c,+" +
                getNamespacePrefix() + "User_Segment__c+from+User+where+email=\'" +
                soqlValue(email) + "\'";
            JSONObject json =
                client.getObjectsFromResourcePath(resourcePath, false);

            JSONArray arr = json.getJSONArray("records");
            log.info("User email is "+ email);
            // When no user matches, userInfo is not assigned and keeps whatever it held before
            // this call.
            if (arr.length() != 0) {
                log.info("Respons is "+ arr.toString());
                userInfo = new UserInfo(arr.getJSONObject(0));
            }
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getUserInfoFromSFDC()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getUserInfoFromSFDC()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getUserInfoFromSFDC()",
                                    e);
        }
    }

    /**
     * The Task is serialized to a JSON string with Jackson, re-parsed into a Jettison JSONObject
     * for the client, and posted to the Task sObject path; the new record id is read from the
     * response's id field.
     */
    public String createTask(Task task) throws BaseException {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject taskJson;
        try {
            taskJson = new JSONObject(mapper.writeValueAsString(task));
            JSONObject createdTaskJson =
                client.createRecord("/sobjects/Task", taskJson, false);
            return createdTaskJson.getString("id");
        } catch (JsonGenerationException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.createTask()",
                                    e);
        } catch (JsonMappingException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.createTask()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.createTask()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.createTask()",
                                    e);
        }
    }

    /**
     * Serializes the Task the same way as createTask and sends it to the record path with a
     * trailing slash; nothing is returned, so a failure shows only as a BaseException.
     */
    public void updateTask(String taskId,
                           Task task) throws BaseException {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject taskJson;
        try {
            taskJson = new JSONObject(mapper.writeValueAsString(task));
            client.updateRecord("/sobjects/Task/" + taskId + "/", taskJson,
                                false);
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.updateTask()",
                                    e);
        } catch (ParseException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.updateTask()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.updateTask()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.updateTask()",
                                    e);
        }
    }

    public Account getAccount() {
        return account;
    }

    public SalesForceRestClient getSalesForceRestClient() {
        return client;
    }

    /**
     * Returns null without any request when the credentials are incomplete, so callers such as the
     * constructors fed by the fetch methods can receive null. Otherwise the raw response is logged
     * at debug level and returned; useCustom goes to the client unchanged.
     */
    public JSONObject getObject(String resourcePath, boolean useCustom) throws BaseException {
        if (!checkSalesForcePropertiesConfigured()) {
            return null;
        }
        try {
            JSONObject json = client.getObjectsFromResourcePath(resourcePath, useCustom);
            log.debug("Objects: " + json);
            return json;
        } catch (SalesForceException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getObject()",
                                    e);
        } catch (IOException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getObject()",
                                    e);
        } catch (JSONException e) {
            throw new BaseException("Exception in SalesForceRestClientInit.getObject()",
                                    e);
        }
    }

    /**
     * Checks connectionInfo and then each of the five credentials in turn, logging the same error
     * and stopping at the first null one. baseUrl is not part of the check.
     */
    private boolean checkSalesForcePropertiesConfigured() {
        if (connectionInfo == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }

        if (connectionInfo.getClientId() == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }

        if (connectionInfo.getClientSecret() == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }

        if (connectionInfo.getUsername() == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }

        if (connectionInfo.getPassword() == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }

        if (connectionInfo.getSecurityToken() == null) {
            log.error("!!!!!!! Set SalesForce Authorization Properties in build.properties !!!!!!!");
            return false;
        }
        return true;
    }

    /**
     * Read by every mocked-entity check, so its value also decides whether those short-circuits
     * can apply.
     */
    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    private void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    /**
     * Makes a value fit inside a quoted SOQL literal within a URL. Backslashes are doubled before
     * quotes are escaped so that the backslash added for a quote is not doubled again. For O'Neil
     * the steps give O\'Neil and then O%5C%27Neil; a null value becomes the text null.
     */
    private static String soqlValue(String value) {
        String escaped =
            String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
        try {
            // UTF-8 support is required of every Java platform, so this catch should not be
            // reached; it is rethrown unchecked only to satisfy the compiler.
            return URLEncoder.encode(escaped, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the target file as basePath/temp/gen followed by the attachment name, so report.pdf
     * becomes basePath/temp/genreport.pdf.
     */
    private static File attachmentFile(String basePath,
                                       String name) throws IOException {
        File tempDir = new File(basePath + "/temp");
        File outFile = new File(basePath + "/temp/gen" + name);
        // The trailing separator keeps a sibling such as temp2 from passing the prefix test.
        String dirPath = tempDir.getCanonicalPath() + File.separator;
        // Canonical paths resolve dot segments and links, so a name like /../../x, which resolves
        // to basePath/x, fails the test and throws, while names that stay inside temp pass.
        if (!outFile.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid attachment name: " + name);
        }
        return outFile;
    }
}
