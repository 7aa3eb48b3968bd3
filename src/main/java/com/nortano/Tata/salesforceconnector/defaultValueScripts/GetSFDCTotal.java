/*
 * Supplies a default value: the total contract value of the opportunity held by the shared
 * SalesForceRestClientInit instance. It answers only for client-mode requests that carry a
 * non-empty clientFilter parameter, and every other path yields an empty string.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceclient.client.objects.Opportunity;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCTotal extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        String result = "";
        // Outside client mode the empty string is returned without touching the client singleton.
        if (!RequestStateHolder.isClientMode()) {
            return result;
        }
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (clientFilter == null || clientFilter.isEmpty()) {
            return result;
        }

        SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
        Opportunity opp = salesforceInit.getOpportunity();
        // A missing opportunity leaves the empty default, while a null total from an existing
        // opportunity is passed back as null.
        if (opp != null) {
            result = opp.getTotalCntrValue();
        }
        return result;
    }
}
