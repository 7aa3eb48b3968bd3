/*
 * Supplies the second address line from the simple legal entity held by the shared
 * SalesForceRestClientInit, only for client-mode requests with a non-empty clientFilter parameter.
 * Every other case, including a missing simple legal entity, returns an empty string.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts.simpleLegalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCSimpleLegalEntityAddress2 extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        if (!RequestStateHolder.isClientMode()) {
            return "";
        }
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (clientFilter == null || clientFilter.isEmpty()) {
            return "";
        }

        SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
        // A null getAddress2 value is returned as null, not turned into an empty string.
        if (salesforceInit.getSimpleLegalEntity() != null) {
            return salesforceInit.getSimpleLegalEntity().getAddress2();
        }
        return "";
    }
}
