/*
 * Returns the description of the opportunity held by the SalesForceRestClientInit singleton. The
 * result is an empty string outside client mode, when clientFilter is missing or empty, or when no
 * opportunity is loaded.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

/**
 * Returns opportunity description
 */
public class GetSFDCOpportunityDescription extends AbstractJavaReturnObjectMCPExpression {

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
			if (salesforceInit.getOpportunity() != null) {
				String oppDescription = salesforceInit.getOpportunity().getDescription();
				// A description that is null, empty or the literal text "null" becomes an empty
				// string rather than being shown.
				if (oppDescription != null && !oppDescription.isEmpty() && !oppDescription.equals("null")) {
					return oppDescription;
				}
			}
			return "";
		}
	}
}
