/*
 * Returns the type of the opportunity held by the SalesForceRestClientInit singleton. The result
 * is an empty string outside client mode, when the clientFilter parameter is missing or empty, or
 * when no opportunity is loaded.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceclient.client.objects.Opportunity;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

/**
 * Returns opportunity type in case of SFDC request.
 * Otherwise ta-daa! - returns empty string.
 */
public class GetSFDCOppType extends AbstractJavaReturnObjectMCPExpression {
	public Object evalReturnObject(final FQNodeEvaluator eval) throws BaseException {
		String result = "";
		if ( !RequestStateHolder.isClientMode() ) {
			return result;
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if ( clientFilter==null || clientFilter.isEmpty() ) {
			return result;
		}
		else {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			Opportunity opp = salesforceInit.getOpportunity();
			if (opp != null) {
				result = opp.getType();
			}
		}
		// result keeps its initial empty value on every early exit and when no opportunity is
		// loaded; otherwise it is whatever getType returns.
		return result;
	}
}
