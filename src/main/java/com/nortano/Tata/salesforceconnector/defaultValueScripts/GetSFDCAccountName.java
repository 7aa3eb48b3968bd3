/*
 * Returns the name of the account held by the SalesForceRestClientInit singleton. The result is an
 * empty string outside client mode, when the clientFilter parameter is missing or empty, or when
 * no account is loaded; the filter's content is never read.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCAccountName extends AbstractJavaReturnObjectMCPExpression {

	public Object evalReturnObject(final FQNodeEvaluator eval) throws BaseException {
		if ( !RequestStateHolder.isClientMode() ) {
			return "";
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if ( clientFilter==null || clientFilter.isEmpty() ) {
			return "";
		}
		else {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			if (salesforceInit.getAccount() != null)
				return salesforceInit.getAccount().getName();
			else
				return "";
		}
	}
}
