/*
 * Turns the opportunity id held by the current parameter node into its Salesforce name, and
 * returns the "None" placeholder as it is.
 */
package com.nortano.Tata.salesforceconnector.enums.opportunity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCOpportunityNameByID extends AbstractJavaReturnObjectMCPExpression {
	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
		String opportunityId = node.getValue();
		// This matches the "None" entry that the opportunity list puts first, which has no record
		// to look up.
		if(opportunityId.equals("None")){
			return "None";
		}
		
		return SalesForceRestClientInit.getInstance().getOpportunityNameFromSFDC(opportunityId);
	}

}
