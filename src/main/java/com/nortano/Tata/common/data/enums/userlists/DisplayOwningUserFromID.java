/*
 * Looks up an account user by the ID held in the current parameter node and returns that user's
 * name as "Last, First". It returns an empty string when the node value is null or no user
 * matches. The evaluator supplies both the node, under the "thisParameter" extra variable, and the
 * user whose account users are searched.
 */
package com.nortano.Tata.common.data.enums.userlists;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Returns the "last, first" name of the user whose ID is passed as a param in MCP business logic
 */
public class DisplayOwningUserFromID extends AbstractJavaReturnObjectMCPExpression {
    public static Logger logger = Logger.getLogger(DisplayOwningUserFromID.class);

    @SuppressWarnings("unchecked")
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        final FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
        final String ret = node.getValue();

        // A null node value skips the search and falls through to the empty string.
        if (ret!= null) {
            logger.debug("Looking up owning user ID:" + ret);
            final UserEntity uEntity = eval.getUser();
            final Map<String,UserWrapper> users = uEntity.getAccountUsers();

            final Iterator<UserWrapper> userIt = users.values().iterator();

            while (userIt.hasNext()) {
                final UserWrapper uw = userIt.next();
                final String uid = uw.getID();

                // IDs match case-insensitively, and the method returns on the first match in the
                // map's iteration order.
                if (uid.equalsIgnoreCase(ret)) {
                    return uw.getLastName() + ", " + uw.getFirstName();
                }
            }
        }

        return "";
    }

}
