/*
 * Evaluates a parameter's read-only flag by reading the clientFilter request parameter, although
 * neither branch changes the false result.
 */
package com.nortano.Tata.salesforceconnector.isReadOnlyScript;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

/**
 * Read-only check for a parameter; it currently always evaluates to false.
 */
public class IsReadOnlyParameter extends AbstractJavaReturnObjectMCPExpression {

	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		// Whether the filter is present or absent, the same value is returned.
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if(clientFilter != null && !clientFilter.isEmpty())
				return false;
		
		return false;
	}
}
