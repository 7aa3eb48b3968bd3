/*
 * Returns the name of the opportunity held by the SalesForceRestClientInit singleton. The result
 * is an empty string outside client mode, when the clientFilter parameter is missing or empty, or
 * when no opportunity is loaded; the filter itself is never parsed.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

/**
 * Opportunity Name
 */
public class GetSFDCOpportuinityName extends AbstractJavaReturnObjectMCPExpression {

	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		if ( !RequestStateHolder.isClientMode() ) {
			return "";
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if ( clientFilter==null || clientFilter.isEmpty() ) {
			return "";
		}
		else {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			if (salesforceInit.getOpportunity() != null)
				return salesforceInit.getOpportunity().getName();
			else
				return "";
		}
	}
}
