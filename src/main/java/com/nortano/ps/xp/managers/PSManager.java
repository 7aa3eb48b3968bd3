package com.nortano.ps.xp.managers;

import com.nortano.accountmanagement.Account;
import com.nortano.accountmanagement.EntityManager;
import com.nortano.accountmanagement.Group;
import com.nortano.accountmanagement.GroupManager;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.definition.Definition;
import com.nortano.definition.DefinitionManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AttachmentManager;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.ps.xp.PSPackageManager;
import com.nortano.user.ServiceAPI;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleDefinition;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleMap;
import com.nortano.wf.BundleProxy;
import com.nortano.wf.Task;
import com.nortano.wf.WorkflowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PSManager implements PSPackageManager{
	
	private static Logger logger;		
	private static PSManager instance = null;

	/**
	 * Assigning the static logger here means it is named after the runtime class once an instance
	 * exists. Before that, getLogger falls back to a logger named "PSManager".
	 */
	protected PSManager() {
		logger = Logger.getLogger(getClass());
	}

	/**
	 * Lazy singleton. Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized PSManager getInstance() {
		if(instance == null){
			instance = new PSManager();
		}
		return instance;
	}

	public static ServiceAPI getServiceAPI() {
		// Sets the flag on the shared ServiceAPI before handing it out, so every caller going
		// through here, including getWorkflowManager, uses the current transaction.
		ServiceAPI.getServiceAPI().setUseCurrentTransaction(true);
		return ServiceAPI.getServiceAPI();
	}

	/**
   * 
   * System UserEntity (static method)
   * 
   * @return the system UserEntity 
   */
  private static UserEntity getUser() {
    return EntityManager.getSystemEntity();
  }

  /**
   * 
   * Current UserEntity
   * 
   * @param ce ComponentEvaluator
   * @return the UserEntity for currently logged user 
   */
  public static UserEntity getUser(ComponentEvaluator ce){
    return ce.getUser();
  }
  
  /*
   * Current UserEntity
   * 
   * @param ce FQNodeEvaluator
   * @return the UserEntity for currently logged user 
   */
  public static UserEntity getUser(FQNodeEvaluator ce){    
    return ce.getUser();
  }
  
  /**
   * 
   * Current UserWrapper
   * 
   * @return the UserWrapper for currently logged user 
   */
  public static UserWrapper getUserWrapper(ComponentEvaluator ce) {
    return ce.getUser().getUserWrapper();
  }
  
  /**
   * 
   * 
   * @return list of all active user accounts (Account)
   */
  public static List getUserAccounts(){
  	return EntityManager.collectAllActiveUserAccounts();
  	
  }
	
	public static WorkflowManager getWorkflowManager(){
		return WorkflowManager.getInstance(getServiceAPI());
	}
	
	public static DefinitionManager getDefinitionManager(){
		return DefinitionManager.getInstance();		
	}
	
	public static AttachmentManager getAttachmentManager() {
	  return AttachmentManager.getInstance();
	}
	
	/**
	 * @return Returns the templateMgmt.
	 */
	public static BundleMap getTemplateMgmt() {
		// Always resolved through the system entity, not the current user.
		return getUser().getBundleMap(TemplateMgmtBO);
	}
  
  /**
   * @param ue
	 * @return Returns the templateMgmt.
   * @throws BaseException
	 */
	public static BundleMap getTemplateMgmt(UserEntity ue) throws BaseException {
		return ue.getBundleMap(TemplateMgmtBO);
	}

  /**
   * @return Returns the EmailTemplateBO bundleMap.
   */
  public static BundleMap getEmailTemplate() {
    return getUser().getBundleMap(EmailTemplateBO);
  }
  
  /**
   * Returns bundle by bundle name
   * 
   * @param name
   * @return Bundle
   */
  public static Bundle getBundleFromNameIDTag(String name){
    return getTemplateMgmt().getBundleFromNameIDTag(name);
  }

  /**
   * Returns bundle definition by bundle name
   * 
   * @param name
   * @return Bundle definition
   */
  public static Bundle getBundleDefinition(String name){
    // Same lookup as getBundleFromNameIDTag. It returns the template bundle itself.
    return getTemplateMgmt().getBundleFromNameIDTag(name);
  }

  /**
   * Returns bundle definition of the given bundle
   * 
   * @param bi
   * @return Bundle definition
   */
  public static BundleDefinition getBundleDefinition(BundleImpl bi){
    return bi.getBundleDefinition();
  }

	/**
   * @param ce ComponentEvaluator 
	 * @return Bundle from a given component ce.
	 */
	public static Bundle getBundle(ComponentEvaluator ce) throws BaseException{
    log("PSManager.getBundle from ComponentEvaluator. "+ce.getUniquePath());
	  
		return (Bundle)ce.getBundleProxy().getTargetRef();
	}
	
	/**
	 * @param fqNode FQNodeEvaluator 
   * @return Bundle from a given node fqNode.
	 */
	public static Bundle getBundle(FQNodeEvaluator fqNode) throws BaseException{
	  log("PSManager.getBundle from FQNodeEvaluator. "+fqNode.getNode().getUniquePath());
		return (Bundle)PSManager.getBundleProxy(fqNode).getTargetRef();
	}
	
	/**
	 * @param bp BundleProxy
   * @return Bundle from a given BundleProxy bp.
	 */
	public static Bundle getBundle(BundleProxy bp) throws BaseException{
	  log("PSManager.getBundle from BundleProxy. "+bp.getUniquePath());
    return (Bundle)bp.getTargetRef();
	}
	
	private static boolean hasAmendments(Bundle bundle) throws BaseException{
		log("Starting PSManager.hasAmendments() for: " + bundle.getUniquePath());
		
		boolean rc = false;
		
		// Children are read as the request's user, not a caller-supplied one. The scan stops at
		// the first amendment.
		List children = bundle.getAllChildrenBundles(RequestStateHolder.getUserEntity());
		Iterator citr = children.iterator();
		
		while (citr.hasNext()) {
			Bundle curChild = (Bundle)citr.next();
			if (curChild.isAmendment(false)) {
				rc = true;
				break;
			}
		}
		
		log("End PSManager.hasAmendments() for: " + bundle.getUniquePath());
		
		return rc;
	}
	
	public static final boolean isSubContract(Bundle b) throws BaseException {
    log("Start PSManager.isSubContract: " + b.getUniquePath());
		List parents = null;
		
		// For an amendment, its first parent is skipped and that parent's own parents decide the
		// result. Example: amendment X of contract C under master M gives parents(X) = [C], then
		// parents(C) = [M], so the result is true. Only the first parent is followed.
		if (b.isAmendment(false)) {
			parents = b.getAllParentBundles(RequestStateHolder.getUserEntity());
			if (parents != null && parents.size() > 0) {
				Bundle curParent = (Bundle) parents.get(0);
				parents = curParent.getAllParentBundles(RequestStateHolder.getUserEntity());
			}
		} else {
			parents = b.getAllParentBundles(RequestStateHolder.getUserEntity());
		}
		log("End PSManager.isSubContract: " + b.getUniquePath());
		// A null or empty parent list means false.
		return (parents != null && parents.size() > 0);
	}
	
	/**
	 * @param fqNode
	 * @return BundleProxy from a given FQNode fqNode or ComponentEvaluator
	 */
	public static BundleProxy getBundleProxy(FQNodeEvaluator fqNode){
		// A ComponentEvaluator carries its own proxy. Any other evaluator's node is cast to
		// BundleProxy. A failed cast or lookup is logged and yields null, as does null input.
		if (fqNode != null) {
      try{
        log("Start PSManager.getBundleProxy: " + fqNode.getNode().getUniquePath());
      BundleProxy bp = null;
			if(fqNode instanceof ComponentEvaluator){
				ComponentEvaluator ev = (ComponentEvaluator)fqNode;
				bp = ev.getBundleProxy();
			}else{
				bp = (BundleProxy)fqNode.getNode();	
			}
        log("End PSManager.getBundleProxy: " + fqNode.getNode().getUniquePath());
			return bp;
      }catch(Exception e){
        PSManager.error(e);
        return null;
      }
		}
		return null;
	}
	
  public static BundleProxy getBundleProxy(ComponentEvaluator ce){
      return ce.getBundleProxy();
  }  
  
	/**
	 * @return Returns the logger for PSManager
   * @throws BaseException
	 */
  public static Logger getLogger() throws BaseException {
  	if (logger == null) {
  		logger = Logger.getLogger("PSManager");
  	}
    return logger;
  }

  /**
   * Debug level. A BaseException from getLogger is only printed to stderr, never rethrown.
   */
  public static void log(String message){
    try{
      PSManager.getLogger().debug(message);
    } catch (BaseException e){
      e.printStackTrace();
    }
  }
  
  public static void error(String message){
    try{
      PSManager.getLogger().error(message);
    } catch (BaseException e){
      e.printStackTrace();
    }
  }
  
  public static void error (String message, Throwable t){
    try{PSManager.getLogger().error(message,t);} catch (BaseException e){e.printStackTrace();}
  }

  public static void error (Throwable t){
    try{PSManager.getLogger().error(t);} catch (BaseException e){e.printStackTrace();}
  }
	
  /**
   * Returns user ID for specified user entitiy.
   * 
   * @param ue 
   * 
   * @return user ID
   */
  public static int getUserID(UserEntity ue){
  	return ue.getUserWrapper().getUserID();
  }  

	/**
   * returns group for given group path
	 * @param path String
	 * @return Group
	 */
	protected static Group getGroupByPath(String path) {
		// Linear scan over all groups. The first exact, case-sensitive path match wins, and null
		// is returned if none matches.
		List<Group> groups = GroupManager.getAllGroups();
		for (Group group : groups) {
			if (group.getPath().equals(path)) {
				return group;
			}
		}
		return null;
	}
  
  /**
   * Returns status of Email template for given name. 
   * If corresponding template can't be found returns value "" 
   * 
   * @param templateName
   * 
   * @return value of noEmailForIndividualEmailType of the template
   */
  public static String getEmailTemplateStatus(String templateName){
    // Returns "" for a null name or an unknown template. It returns "null" when the template
    // exists without the value.
    if (templateName != null){
      Bundle b = getTemplateByName(getEmailTemplate(), templateName);
      if (b != null){
        return getInfoValue(b, "noEmailForIndividualEmailType");
      }
    }
    return "";
  }  

  /**
   * Returns info value as String by value name
   * 
   * @param b Bundle
   * @param valueName
   * 
   * @return value as String, null if bundle is null
   */
  protected static String getInfoValue(Bundle b, String valueName){
    if (b != null){
      // A missing value still gives a String: null + "" is "null", not "" and not null.
      return b.getInfoValueObject(valueName) + "";
    }
    return null;
  }
  
  /**
   * Returns Template by name
   * 
   * @param bm BundleMap
   * @param templateName
   * 
   * @return Template
   */
  protected static Bundle getTemplateByName (BundleMap bm, String templateName){
    log("Getting Template by Name. "+templateName);
    if (templateName != null){
      Iterator<Bundle> it = bm.values().iterator();
      while(it.hasNext()){
        Bundle b = it.next();
        // Names are compared trimmed and case-insensitively, so " Contract " matches "contract".
        // The first match in map iteration order is returned. A null templateName returns null.
        String name = b.getInfoValueObject("name") + "";
        if ( name.trim().compareToIgnoreCase (templateName.trim()) == 0 ){
          log("Found Template by Name. "+b.getUniquePath());
          return b;
        }
      }
    }
    log("NOT Found Template by Name. "+templateName);
    return null;
  }
  
  public static void refreshDefinitions() {
    log("Start refreshing definitions.");
    try {
      getDefinitionManager().initCoreDefinitions();
      List accounts = getUserAccounts();
      // Only accounts that already have collected bundles are refreshed, always as the system
      // user. Any Throwable stops the remaining accounts and is only logged.
      int size = accounts.size();
      for(int i =0;i<size;i++){
      	Account account = (Account)accounts.get(i);
        if(getWorkflowManager().hasCollectedBundlesForAccount(account)) {
          getWorkflowManager().refreshObjectsForAccount(getUser(), account, true);
        }	
      }
      log("Definitions refreshed.");
      } catch (Throwable t) {
      error(t);
    }
  }

	/**
   * Check if user has role with name roleName.
   * 
	 * @param user UserEntity
	 * @param roleName role name
	 *
	 * @return true if user has role roleName, otherwise false
	 */
	public static boolean hasRole(UserEntity user, String roleName) {
		return user.hasRole(roleName);
	}
  
  /**
   * Returns the display name of the active task.
   * 
   * @param bundle Bundle 
   * @param ue UserEntity
   * @return name of active task, null if task not found
   */
  public static final String getActiveTaskName(Bundle bundle, UserEntity ue) throws BaseException{
  	log("Getting Active Task Name. "+bundle.getUniquePath());
    Task curTask = getWorkflowManager().getCurrentTask(bundle,ue);
  	if (curTask != null) {
  		return curTask.getTaskDisplayName(ue.getLocale());
  	}
    return null;
  }
  
  /**
   * Returns the display name of the active task.
   * 
   * @param ce ComponentEvaluator
   * @return name of active task, null if task not found
   */
  public static final String getActiveTaskName(ComponentEvaluator ce) throws BaseException{
    Bundle b = (Bundle)ce.getBundleProxy().getTargetRef();
    return PSManager.getActiveTaskName(b,PSManager.getUser(ce));
  }

  /**
   * Tests if the active task is with given name.
   * 
   * @param ce ComponentEvaluator
   * @param stageName task display name
   * @return true if stageName is name of active stage, otherwise false
   */
  public static boolean checkStage(ComponentEvaluator ce, String stageName){
    try{
    String stage = PSManager.getActiveTaskName(ce);
      // The comparison is exact and case-sensitive, against the task display name in the user's
      // locale. Callers must therefore pass the localized display name. A null stageName or a
      // missing task gives false.
      if (stageName != null && stageName.equals(stage)){
        return true;
      }
      return false;
    }catch(BaseException e){
      PSManager.error(e);
      return false;
    }
  }
  
  /**
   * Returns contract URL
   * 
   * @param fqNode FQNodeEvaluator
   * 
   * @return contract URL
   * @throws BaseException
   */
  public static String getContractURL(FQNodeEvaluator fqNode) throws BaseException{
    Bundle b = PSManager.getBundle(fqNode);
    return getServiceAPI().createBundleDirectLink(b);
  }
  
  /**
   * Utility method to selectively instantiate any component that is defined in the package
   *  Requirement : The component instance should be renamed with the exact name as defined in
   *   the package
   * 
   * @param ce
   * @param compName
   * @return boolean to signify whether the instantiation was successful or not.
   */
  protected static final boolean getCompInstance(ComponentEvaluator ce, String compName){
    try{
      // The component is added only when the bundle's module definition declares compName and the
      // bundle holds no such component yet or only a new, unsaved one. The trailing "/" is passed
      // to addNode, and the new node is saved at once. Any exception is logged and yields false.
      if(PSManager.getBundle(ce).getBundleDefinition().getModuleDefinition().getChildDefinitionByName(compName) != null && (PSManager.getBundleProxy(ce).getComponents(compName) == null || (PSManager.getBundleProxy(ce).getComponents(compName) != null && ( (FQNodeInstance)PSManager.getBundleProxy(ce).getComponents(compName)).isNew()))) {
        ComponentEvaluator newInstance = ce.addNode(compName + "/");
        PSManager.log("Instantiating component: " + compName);
        newInstance.save();
        return true;
      }else{
        return false;
      }
    }catch(Exception e){
      PSManager.error(e);
      return false;
    }
  }
  
	
	/**
	 * Returns map with group IDs as keys and group names as values for the groups of the current user
	 * @param ce FQNodeEvalutor parameter evaluator
	 */
	public static Map<String, String> getSecurityGroupList(FQNodeEvaluator ce) {
		
		try{
			
			log ("Get List of Security Groups.");
						
			Map<String, String> ret = new HashMap<String, String>();
			
			// Only a ComponentEvaluator gets groups. Other evaluators get an empty map, and a
			// Throwable yields null.
			if(ce instanceof ComponentEvaluator) {
				List<Group> listGroups = GroupManager.getUserGroups(PSManager.getUser(ce), PSManager.getUser(ce).getUserWrapper());
				ret = getDeptOptionList(PSManager.getUser(ce), listGroups);
			}
			
			return ret;
			
		}catch(Throwable t){
			PSManager.error(t);
			return null;
		}
	}
  
  protected static Map<String, String> getDeptOptionList(UserEntity ue, List<Group> groups) throws BaseException {
    Map<String, String> listGroups = new LinkedHashMap<String, String>();
    Account account = ue.getAccount();
    Group root = GroupManager.getRootGroupByAcctID(ue, account.getAccountID());
    getDeptOptionList(groups, listGroups, root, ue);
    return listGroups;
  }

  /**
   * Pre-order walk from the account root. When a group is one of the user's groups, it and its
   * whole subtree are added at once, with each level sorted by name. The walk still goes down into
   * those subgroups, but re-putting an existing key into a LinkedHashMap keeps its first position.
   * So for a user in A and A/B, the order stays A, B, B's children.
   */
  private static void getDeptOptionList (List<Group> groups, Map<String, String> listGroups, Group group, UserEntity ue) {
    if (groups.contains(group)) {
      listGroups.put(group.getID(), group.getName());
      getSortedSub(listGroups, group, ue);
    }
    // Run all sub-groups
    List<Group> subgroups = GroupManager.getSubgroups(ue, group);
    Collections.sort(subgroups, new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        Group g1 = (Group) o1;
        Group g2 = (Group) o2;
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        return g1.getName().compareTo(g2.getName());
      }
    });    
    for (int i = 0; i < subgroups.size(); i++) {
      getDeptOptionList (groups, listGroups, subgroups.get(i), ue);
    }
  }

  private static void getSortedSub(Map<String, String> listGroups, Group group, UserEntity ue) {
    List<Group> subgroups = GroupManager.getSubgroups(ue, group);
    Collections.sort(subgroups, new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        Group g1 = (Group) o1;
        Group g2 = (Group) o2;
        return g1.getName().compareTo(g2.getName());
      }
    });    
    for (int i = 0; i < subgroups.size(); i++) {
      Group g = subgroups.get(i);
      listGroups.put(g.getID(), g.getName());
      getSortedSub(listGroups, g, ue);
    }
  }  

	/**
   * Returns the main/primary group ID for given user - getPrimaryGroupID()
	 * @param eval - Evaluator
	 * @return String with GroupID
	 */
  public static String getUserPrimaryGroupID(FQNodeEvaluator eval){
	// Concatenation turns the ID into a String. A null ID becomes "null".
	return eval.getUser().getUserWrapper().getPrimaryGroupID() + "";
   
  }  
  
  /**
   * Returns names and internal names of all business objects
   * of specified bundle map
   * @param ec FQNodeEvaluator eval 
   * @param boName content type of business object 
   * @return map with internal name as key and human readable name as value
   */
  public static Map<String, String> getBONameMap (FQNodeEvaluator ec, String boName) {
    UserEntity ue = ec.getUser();
    Map bMap = ue.getBundleMap (boName);
    // Sized for about 400 entries so that typical maps do not need rehashing.
    Map<String, String> returnMap = new HashMap<String, String>(400);
    Iterator iter = bMap.values().iterator();
    while (iter.hasNext()) {
      Object cur = iter.next();
      if (cur instanceof Bundle) {
        Bundle b = (Bundle)cur;
        String name = b.getInfoComponentValue(ue, "name") + "";
        String internalName = getSafeInternalName(name);
        returnMap.put(internalName, name);
      }
    }
    return returnMap;
  }
  
  private static String getSafeInternalName(String externalName) {
      // Names that differ only in spaces or punctuation map to one key, and the later bundle
      // overwrites the earlier. "Sales Order" and "Sales-Order" both become "SalesOrder".
      // Non-ASCII letters are dropped too: "Über" becomes "ber".
      String newInternalName = externalName.replaceAll(" ", "");
      newInternalName = newInternalName.replaceAll("[^a-zA-Z0-9]", "");
      return newInternalName;
  }
  
  public static boolean isAmendmentWorkflow(ComponentEvaluator ce) {
    // Case-insensitive. A null parameter gives false. A non-String value throws
    // ClassCastException.
    String param = (String)ce.getParameterValueObject("bundleCreationWfEvent");
    return "TaskAuthAmendWF".equalsIgnoreCase(param);
  }
  
  public static boolean isAmendmentWorkflow(FQNodeEvaluator fqNode) {
    // Any evaluator that is not a ComponentEvaluator throws ClassCastException, which is not
    // caught here.
    ComponentEvaluator ce = (ComponentEvaluator)fqNode;
    return isAmendmentWorkflow(ce);
  }  
  
  /**
   * Returns name of the business object definition.
   * 
   * @param fqNodeEval FQNodeEvaluator
   * @return String
   */
  public static String getBOName(FQNodeEvaluator fqNodeEval) {
    try{
      BundleProxy bp = PSManager.getBundleProxy (fqNodeEval);
      return PSManager.getBundle(bp).getDefinitionName();
    }catch(Exception e){
      PSManager.error(e);
      return null;
    }
  }
  
  /**
   * 
   * Returns first active stage name.
   * 
   * @param ce
   * @return String
   */
  public static String getActiveFirstStageName(ComponentEvaluator ce) {
    try{
	  Set<Definition> stages = getActiveStagesList(ce);
	  Definition stage = null;
	  // Returns "" when the set is null, empty or holds only nulls.
	  if(stages != null){
		  for(Iterator<Definition> iterator = stages.iterator(); iterator.hasNext();) {
			stage = iterator.next();  
			if(stage != null) {  
				break;
			} 
		  }
	  }
	  else {
		  return "";
	  }
	  if(stage == null) {
		  return "";
	  }
	  return stage.getName();     
    }catch(Exception e){
      PSManager.error(e);
      return "";
    }  
  }  

  /**
   * 
   * Returns last active stage name.
   * 
   * @param ce
   * @return String
   */
  public static String getActiveLastStageName(ComponentEvaluator ce) {
    try{
      Set<Definition> stages = getActiveStagesList(ce);
      Definition stage = null;
	  if(stages == null){
		  return "";
	  }
	  Iterator<Definition> iterator = stages.iterator();
      Definition curStage = null;
      while(iterator.hasNext()) {
        curStage = iterator.next();
        if(curStage != null) {
          stage = curStage;
        } 
      }
      // With no non-null stage, stage stays null. The resulting exception is caught and "" is
      // returned after logging.
      return stage.getName();     
    }catch(Exception e){
      PSManager.error(e);
      return "";
    }  
  }  
  
  /**
   * 
   * Returns active stages list.
   * 
   * @param ce
   * @return Set of stage definitions
   */
  public static Set<Definition> getActiveStagesList(ComponentEvaluator ce) {
    Set<Definition> stages = null;
    try{
      Iterator<Task> it = PSManager.getBundle(ce).getRootTask().getActiveTasksIterator(PSManager.getUser(ce));
      // The LinkedHashSet keeps the first-seen order and holds each definition once. The method
      // returns null only when a BaseException occurs before this line.
      stages = new LinkedHashSet<Definition>();
      while(it.hasNext()) {
        Task subtask = it.next();
        if(subtask.isActive()) {
          stages.add(subtask.getDefinition());
        }
      }
    }catch (BaseException e) {
      PSManager.error(e);
    } 
    return stages;
  }  

  /**
   * 
   * Returns stages list.
   * 
   * @param ce
   * @return Set of stage definitions
   */
  public static Set<Definition> getStagesList(ComponentEvaluator ce) {
    Set<Definition> list = null;
    try{
      Iterator<Task> it = PSManager.getBundle(ce).getRootTask().getChildrenTasks(PSManager.getUser(ce));
      // Unlike getActiveStagesList, every child task is included, active or not.
      list = new LinkedHashSet<Definition>();
      while(it.hasNext()) {
        Task subtask = it.next();
          list.add(subtask.getDefinition());
      }
    }catch (BaseException e) {
      PSManager.error(e);
    } 
    return list;
  }  
  

  /**
   * 
   * Returns name of the first rejected stage.
   * If none rejected stage found, return "".
   * 
   * @param ce
   * @return String
   */
  public static String getRejectedStageName(ComponentEvaluator ce) {
    String taskName = "";
    try{
      Iterator<Task> it = PSManager.getBundle(ce).getRootTask().getChildrenTasks(PSManager.getUser(ce));
      while(it.hasNext()) {
        Task subtask = it.next();
        // Tasks are matched on the class name suffix, since Class.toString gives "class <fully
        // qualified name>". If any child of a sequence is rejected, the sequence's own name is
        // returned, not the child's.
        if(subtask.getClass().toString().endsWith("SequenceTask")) {
          Iterator<Task> it2 = subtask.getChildrenTasks(PSManager.getUser(ce));
          while(it2.hasNext()) {
            Task subtask2 = it2.next();
            if(subtask2.isRejected()) {
              taskName = subtask.getDefinition().getName();
              break;
            }  
          }  
        }
        // The first rejected stage in iteration order wins. A rejected sequence child stops the
        // scan before the later top-level checks.
        if(!"".equals(taskName)) {
        	break;
        }
        if(subtask.isRejected()) {
          taskName = subtask.getDefinition().getName();
          break;
        }
      }
    }catch (Exception e) {
      PSManager.error(e);
    } 

    return taskName;
  }
  
  /**
   * Returns name of the last completed stage.
   * If none completed stage found, return "".
   * 
   * @param ce
   * @return String
   */
  public static String getLastCompletedStageName(ComponentEvaluator ce) {
    String taskName = "";
    try{

      Iterator<Task> it = PSManager.getBundle(ce).getRootTask().getChildrenTasks(PSManager.getUser(ce));
      while(it.hasNext()) {
        Task subtask = it.next();
        // Keeps overwriting, so the last completed task in iteration order is returned. Errors go
        // to stderr instead of the logger.
        if(subtask.isComplete()) {
          taskName = subtask.getDefinition().getName();
        }
      }
    }catch (BaseException e) {
      e.printStackTrace();
    } 

    return taskName;
  } 
  
  /**
   * Returns true if stage was automatically completed.
   * 
   * @param fqNode FQNodeEvaluator
   * @param stage String
   * @return boolean
   */
  public static boolean isStageAutoCompleted(FQNodeEvaluator fqNode, String stage) {
  	boolean retVal = false;
  	try {
  		Iterator<Task> it = getChildrenTasksIterator(fqNode);
  		while (it.hasNext()) {
  			Task subtask = it.next();
  			// Case-insensitive match. A null stage never matches. The result is true if any
  			// matching task was auto-completed.
  			if (subtask.getDefinition().getName().equalsIgnoreCase(stage)
  					&& subtask.isAutoCompleted()) {
  				retVal = true;
  			}
  		}
  	} catch (Exception e) {
  		PSManager.error(e);
  	}
  	return retVal;
  }
  
  public static Iterator<Task> getChildrenTasksIterator(FQNodeEvaluator fqNode) {
  	BundleProxy bp = PSManager.getBundleProxy(fqNode);
  	Bundle b = (Bundle) bp.getTargetRef();
  	// There is no null check or catch. A null proxy from getBundleProxy fails here and the
  	// exception reaches the caller.
  	return b.getRootTask().getChildrenTasks(fqNode.getUser());
  }
  
  /**
   * Returns display name of the task with specified task name for bundle.
   * 
   * @param internalStageName String
   * @return String
   */
  public static String getStageDisplayName(String internalStageName, UserEntity ue, Bundle b) {
    String taskName = "";
    if (internalStageName != null && b != null) {
      try {
        Iterator<Task> it = b.getRootTask().getChildrenTasks(ue);
        while (it.hasNext()) {
          Task subtask = it.next();
          // Exact, case-sensitive match on the internal name, unlike isStageAutoCompleted. Null
          // inputs, no match or an exception all return "".
          if (internalStageName.equals(subtask.getDefinition().getName())) {
            taskName = subtask.getDefinition().getDisplayName(ue.getLocale());  
            break;
          } 
        }
      } catch (Exception e) {
        PSManager.error(e);
      } 
    }
    return taskName;
  }     
}
