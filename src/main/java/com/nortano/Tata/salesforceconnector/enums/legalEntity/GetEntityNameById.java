package com.nortano.Tata.salesforceconnector.enums.legalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

/**
* Returns the Salesforce legal entity name for the id held by this parameter,
* or the value itself when it is "None".
*/
public class GetEntityNameById extends AbstractJavaReturnObjectMCPExpression {

@Override
public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
	// The parameter value must not be null, since equals is called on it directly.
	FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
	String entityId = node.getValue();
	// Any value other than "None" is looked up in Salesforce, including the empty string.
	if(!entityId.equals("None")){		
		return SalesForceRestClientInit.getInstance().getLegalEntityNameFromSFDC(entityId);
	}
	
		return entityId;
	
	
}
}
