/*
 * Expression evaluated on a bundle that, in client mode, aligns the logged-in user's workgroup
 * membership with the client privilege named in the request's clientFilter parameter. It first
 * requires the Workgroup Editor permission on the bundle, and shows an error and returns false
 * without it. It then splits the workgroup's privileges into those whose client privilege name
 * matches and all others. The user's path is added as actor to the first set and removed from the
 * second. Outside client mode, or with no filter, it changes nothing and returns true.
 */
package com.nortano.Tata.salesforceconnector.actionscripts;

import com.nortano.Tata.xp.managers.MessageHelper;
import com.nortano.accountmanagement.EntityManager;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.security.common.Privilege;
import com.nortano.security.common.WorkgroupPrivilege;
import com.nortano.user.ServiceAPI;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class SyncClientAccessToWorkgroup extends AbstractJavaExpression {
    private static final Logger logger = Logger.getLogger(SyncClientAccessToWorkgroup.class);


    public boolean evaluate(FQNodeEvaluator ec) {
        if(!RequestStateHolder.isClientMode())
            return true;

        UserEntity uEntity = ec.getUser();
        BundleProxy bundleProxy = (BundleProxy) ec.getNode();
        Bundle bundle = (Bundle) bundleProxy.getTargetRef();
        
        // The logged in user needs the Workgroup Editor privilege on this bundle.

        if (!EntityManager.checkUserPermissionWithForeignVisibilityCheck(uEntity, "Workgroup Editor", bundle)) {
        	logger.error("Logged in user " + uEntity.getUserEmail() + " doesn't have " +
					 "'Workgroup' privilege to view/change workgroups.");
        	MessageHelper.showErrorDuringClientSync(ec);
        	return false;
        }
        
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (null != clientFilter && !clientFilter.isEmpty()) {

            // The parameter is a pipe-separated list of filters, and the first one containing
            // "Privilege" is read as key EQUAL_TO value; for example, "PrivilegeEQUAL_TOEdit"
            // gives "Edit". Without such a filter the privilege stays "Read".
            String filters[] = clientFilter.split("\\|");
            String clientPrivilege = "Read";
            for (int i = 0; i < filters.length; i++) {
                String filterString = filters[i];
                if (filterString.contains("Privilege")) {
                    String keyValue[] = filterString.split("EQUAL_TO");
                    clientPrivilege = keyValue[1];
                    break;
                }
            }
            // Maps the client values All to Edit and None to Read before they are matched against
            // client privilege names; any other value is used unchanged.
            if(clientPrivilege.equals("All")) 
            	clientPrivilege = "Edit";
            else if(clientPrivilege.equals("None")) 
            	clientPrivilege = "Read";
            String actorPath = uEntity.getUserWrapper().getPath();
            List<String> addToPrivilegeList = new ArrayList<String>();
            List<String> removeFromPrivilegeList = new ArrayList<String>();


            // Each workgroup privilege lands in exactly one list, so after the loop the user is
            // added to every matching privilege and removed from every other one.
            Collection<WorkgroupPrivilege> workgroupPrivileges = bundle.getWorkgroup(uEntity).getWorkgroupPrivileges(uEntity).values();
            for (WorkgroupPrivilege wrkGrpPrv : workgroupPrivileges) {
                Privilege privilege = wrkGrpPrv.getPrivilege();
                if (privilege.getClientPrivilegeName().equals(clientPrivilege)) {
                    addToPrivilegeList.add(privilege.getName());
                } else {
                    removeFromPrivilegeList.add(privilege.getName());
                }
            }

            // Additions run before removals. Any exception stops the remaining calls, leaves the
            // earlier ones applied and makes the evaluation return false.
            try {
                for (String privilege : addToPrivilegeList) {
                    ServiceAPI.getServiceAPI().addActorToWorkgroup(uEntity, bundle, privilege, actorPath, "addWorkgroupUser", false);
                }
                for (String privilege : removeFromPrivilegeList) {
                    ServiceAPI.getServiceAPI().removeActorFromWorkgroup(uEntity, bundle, privilege, actorPath, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
