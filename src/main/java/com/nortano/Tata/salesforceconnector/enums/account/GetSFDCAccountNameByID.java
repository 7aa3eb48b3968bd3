/*
 * Resolves the Salesforce account id held by the current parameter node into its account name, and
 * passes the "None" placeholder straight through without a remote call.
 */
package com.nortano.Tata.salesforceconnector.enums.account;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCAccountNameByID extends AbstractJavaReturnObjectMCPExpression {
	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
		String accountId = node.getValue();
		// "None" is the first entry that the account selector list offers, so it is echoed back
		// rather than looked up.
		if(accountId.equals("None")){
			return "None";
		}
		
		return SalesForceRestClientInit.getInstance().getAccountNameFromSFDC(accountId);
	}

	
}
