/*
 * Builds an option map for a requester list from every account user of the evaluator's user. Keys
 * are user ID strings and values are "Last, First" names. The map is handed to
 * TATAManager.sortByComparator, and that result is returned. A blank entry is inserted first so
 * the list can offer an empty choice.
 */
package com.nortano.Tata.common.data.enums.userlists;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ListRequesterUsers extends AbstractJavaReturnObjectMCPExpression {
    public static Logger logger = Logger.getLogger(ListRequesterUsers.class);


    @SuppressWarnings ("unchecked")
    public Object evalReturnObject(FQNodeEvaluator param) throws BaseException {
        final Map<String, String> returnMap = new LinkedHashMap<String, String>();
        // The blank key and value go in before any user, so they take the first insertion slot of
        // the LinkedHashMap.
        returnMap.put("", "");

        final UserEntity uEntity = param.getUser();
        final Map<String, UserWrapper> allUsers = uEntity.getAccountUsers();
        final Iterator<UserWrapper> userIt = allUsers.values().iterator();
        while (userIt.hasNext()) {
            final UserWrapper uw = userIt.next();
            final String uid = uw.getUserIDStr();
            final String dispName = uw.getLastName() + ", " + uw.getFirstName();
            // This guard avoids building the message string when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug("Adding user " + uw.getLastName() + ", " + uw.getFirstName() + " to Requester value list.");
            }
            // Users sharing an ID string overwrite earlier entries, so the name of the last such
            // user seen is kept.
            returnMap.put(uid, dispName);
        }

        return TATAManager.sortByComparator(returnMap);
    }

}
