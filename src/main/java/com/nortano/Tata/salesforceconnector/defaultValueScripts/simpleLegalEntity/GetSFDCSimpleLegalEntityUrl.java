/*
 * Builds an HTML link to the simple legal entity's record for client-mode requests with a
 * non-empty clientFilter parameter. It needs both an opportunity and a simple legal entity to be
 * loaded in the shared SalesForceRestClientInit, and otherwise returns an empty string.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts.simpleLegalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import org.apache.commons.lang.StringEscapeUtils;

public class GetSFDCSimpleLegalEntityUrl extends AbstractJavaReturnObjectMCPExpression {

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
        // Example: with base URL B, id 123 and name A&B the result is <a href="B/123" target
        // ="_new">A&amp;B</a>; the id and name are HTML-escaped, while the configured base URL is
        // inserted as is.
        if (salesforceInit.getOpportunity() != null && salesforceInit.getSimpleLegalEntity() != null) {
            String targetString = "\" target =\"_new\"";
            return "<a href=\"" + Config.getProperty("salesforce.baseUrl") + "/" +
                    StringEscapeUtils.escapeHtml(salesforceInit.getSimpleLegalEntity().getId()) +
                    targetString +
                    ">" + StringEscapeUtils.escapeHtml(salesforceInit.getSimpleLegalEntity().getName()) + "</a>";
        }

        return "";
    }
}
