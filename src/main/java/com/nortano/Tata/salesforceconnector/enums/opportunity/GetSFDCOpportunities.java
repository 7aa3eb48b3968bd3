/*
 * Fills an opportunity selector for the account chosen in the "accName" component parameter, and
 * queries Salesforce only when that choice names a real account.
 */
package com.nortano.Tata.salesforceconnector.enums.opportunity;

import com.nortano.Tata.salesforceclient.client.objects.Opportunity;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.Parameter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* Returns the Salesforce opportunities (id to name) of the account selected in
* "accName", preceded by a "None" entry.
*/
public class GetSFDCOpportunities extends AbstractJavaReturnObjectMCPExpression {

	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		// Insertion order keeps "None" first, followed by the opportunities in the order they are
		// returned.
		Map<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("None", "None");
		
			ComponentEvaluator comp = (ComponentEvaluator) eval;
			Parameter p = (Parameter) comp.getValue("accName");
			String accountId = p.getValue();
			// Null, empty, "None" and "Other" all count as no account; for example, accountId
			// "Other" returns just {None=None} with no remote call.
			boolean isValidEntity = !(accountId == null || accountId.isEmpty() || accountId.equals("None") || accountId.equals("Other"));
			if(!isValidEntity){
				return ret;
			}
			List<Opportunity> opportunities =  SalesForceRestClientInit.getInstance().getAllOpportunitiesByAccountIdFromSFDC(accountId);
			// An empty list returns the same map the loop would produce, only sooner.
			if(opportunities.isEmpty()){
				return ret;
			}
			
			Iterator<Opportunity> opportunityItr = opportunities.iterator();
			while(opportunityItr.hasNext()){
			  Opportunity opportunity = opportunityItr.next();
			  // A repeated id overwrites the earlier name.
			  ret.put(opportunity.getId(), opportunity.getName());
			} 
		
		return ret;

}


}
