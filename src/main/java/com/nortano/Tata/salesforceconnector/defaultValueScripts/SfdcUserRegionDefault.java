/*
 * Supplies a default for requests without a clientFilter parameter: it looks up the requestor of
 * the current component among the evaluating user's account users and returns that user's
 * preferred locale, or an empty string if no match is found.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;

import java.util.Map;

public class SfdcUserRegionDefault extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        // This is the inverse of the client-filter scripts, since a non-empty clientFilter returns
        // an empty string here.
        if (clientFilter != null && !clientFilter.isEmpty()) {
            return "";
        }
        ComponentEvaluator ce = (ComponentEvaluator) eval;

        // Appending an empty string turns the value into a string key; a null value becomes the
        // text null.
        String userID = ce.getValue("requestor/internal")+"";

        Map users = ce.getUser().getAccountUsers();
        UserWrapper user = (UserWrapper) users.get(userID);
        if (user != null) {
            return user.getPreferredLocale();
        }

        return "";
    }
}
