/*
 * Joins the product types held by the SalesForceRestClientInit singleton into one comma-separated
 * string. The result is an empty string outside client mode, when the clientFilter parameter is
 * missing or empty, or when the list is null or empty.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.List;

/**
 * Returns list of opportunity product type in case of SFDC request.
 * Otherwise ta-daa! - returns empty string.
 */
public class GetSFDCProductType extends AbstractJavaReturnObjectMCPExpression {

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
			List<String> prodTypes = salesforceInit.getProductTypes();
			if ( prodTypes==null || prodTypes.isEmpty() ) {
				return "";
			}
			else {
				String result = "";
				int numOfRecords = prodTypes.size();
				// The loop stops before lastIndex, so the final entry is appended with no trailing
				// comma: [A, B, C] gives "A,B,C", while a single entry is returned as is.
				if (numOfRecords >=2) {
					int lastIndex = numOfRecords - 1;
					for (int i=0; i < lastIndex; ++i) {
						result += prodTypes.get(i) + ",";
					}
					result += prodTypes.get(lastIndex);
				}
				else {
					result = prodTypes.get(0);
				}
				return result;
			}
		}
	}
}
