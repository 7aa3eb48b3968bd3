/*
 * Supplies a default region taken from the UserInfo held by the shared SalesForceRestClientInit
 * instance. It answers only for client-mode requests whose clientFilter parameter is non-empty;
 * otherwise, or when no user info is present, it returns an empty string.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.UserInfo;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCUserRegion extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        String result = "";

        if (!RequestStateHolder.isClientMode()) {
            return result;
        }
        // Both checks, client mode and a non-empty clientFilter, must pass before the singleton is
        // consulted.
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (clientFilter == null || clientFilter.isEmpty()) {
            return result;
        }

        SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
        UserInfo userInfo = salesforceInit.getUserInfo();
        // If getRegion returns null, that null is returned unchanged rather than the empty
        // default.
        if (userInfo != null) {
            result = userInfo.getRegion();
        }
        return result;
    }
}
