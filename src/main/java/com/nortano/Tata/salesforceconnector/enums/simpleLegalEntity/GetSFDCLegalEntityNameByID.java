/*
 * Maps the legal entity id held by the current parameter node to its Salesforce name, and returns
 * "None" as it is without a remote call.
 */
package com.nortano.Tata.salesforceconnector.enums.simpleLegalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetSFDCLegalEntityNameByID extends AbstractJavaReturnObjectMCPExpression {

	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
		String simpleLegalEntityId = node.getValue();
		// "None" is the placeholder key that the legal entity list puts first.
		if(simpleLegalEntityId.equals("None")){
			return "None";
		}
		
		return SalesForceRestClientInit.getInstance().getSimpleLegalEntityNameFromSFDC(simpleLegalEntityId);
		
	}
}
