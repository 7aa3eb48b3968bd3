/*
 * Supplies the id of the legal entity held by the SalesForceRestClientInit singleton, or an empty
 * string when the request has no non-empty clientFilter parameter or no legal entity is loaded.
 * Unlike its siblings it does not check client mode, and a missing HTTP request is treated like an
 * absent filter.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import javax.servlet.http.HttpServletRequest;

/**
 * Returns legalEntityId in case of SFDC request.
 * Otherwise ta-daa! - returns empty string.
 */
public class GetSDFCLegalEntityId extends AbstractJavaReturnObjectMCPExpression {

	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		String clientFilter = "";
		HttpServletRequest request = RequestStateHolder.getHttpRequest();
		if (request != null) {
			clientFilter = request.getParameter("clientFilter");

		}
		if ( clientFilter == null || clientFilter.isEmpty() ) {
			return "";
		}
		else {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			if (salesforceInit.getLegalEntity() != null)
				return salesforceInit.getLegalEntity().getId();
			else
				return "";
		}
	}

}
