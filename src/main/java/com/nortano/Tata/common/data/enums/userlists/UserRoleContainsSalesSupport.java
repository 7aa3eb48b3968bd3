/*
 * Builds a map of account users who hold at least one role whose name contains "Sales Support".
 * Keys are each user's absolute JXPath and values come from getFirstLastName, after a leading
 * blank entry. The map is returned after passing through TATAManager.sortByComparator. Roles are
 * fetched for each user through AuthzManager, so the work grows with the number of account users.
 */
package com.nortano.Tata.common.data.enums.userlists;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.security.authz.AuthzManager;
import com.nortano.security.authz.Role;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *  Returns users with a role containing Sales Support, sorted by name.
 */

public class UserRoleContainsSalesSupport extends AbstractJavaReturnObjectMCPExpression {
    public static Logger logger = Logger.getLogger(UserRoleContainsSalesSupport.class);
    private static final String SALES_SUPPORT_ROLE = "Sales Support";

    @SuppressWarnings("unchecked")
    public Object evalReturnObject(FQNodeEvaluator param) throws BaseException {
        final Map<String, String> returnMap = new LinkedHashMap<String, String>();
        returnMap.put("", "");

        final UserEntity uEntity = param.getUser();

        final Map<String, UserWrapper> allUsers = uEntity.getAccountUsers();
        final Iterator<UserWrapper> userIt = allUsers.values().iterator();

        while (userIt.hasNext()) {
            final UserWrapper uw = userIt.next();
            // Assigned roles are looked up once per account user.
            final List<Role> roles = AuthzManager.getInstance(null).getAssignedActors(uw, 2, null);

            for (Role role : roles) {
                final String roleName = role.getName();
                // This is a case-sensitive substring match, so a name such as "Regional Sales
                // Support Lead" also qualifies.
                if (roleName.contains(SALES_SUPPORT_ROLE)) {
                    returnMap.put(uw.getAbsoluteJXPath(), uw.getFirstLastName());
                    // Stopping at the first matching role means each user is put into the map only
                    // once.
                    break;
                }
            }
        }

        return TATAManager.sortByComparator(returnMap);
    }

}
