/*
 * Lists the Salesforce legal entities of the account chosen in the "accName" component parameter,
 * keyed by id in insertion order after the "None" entry.
 */
package com.nortano.Tata.salesforceconnector.enums.simpleLegalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.SimpleLegalEntity;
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
* Returns the Salesforce legal entities (id to name) of the account selected in
* "accName", preceded by a "None" entry.
*/
public class GetSFDCLegalEntities extends AbstractJavaReturnObjectMCPExpression {

	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("None", "None");
		ComponentEvaluator comp = (ComponentEvaluator) eval;
		Parameter p = (Parameter) comp.getValue("accName");
		
		String accountId = p.getValue();
		// Only null, empty and "None" stop the query here, whereas the opportunity list also
		// excludes "Other", so "Other" is sent to Salesforce as an account id.
		if(accountId == null || accountId.isEmpty() || "None".equals(accountId)){
			return ret;
		}
		
		List<SimpleLegalEntity> simpleLegalEntities =  SalesForceRestClientInit.getInstance().getAllSimpleLegalEntitiesByAccountIdFromSFDC(accountId);
		Iterator<SimpleLegalEntity> simpleLegalEntityItr = simpleLegalEntities.iterator();
		while(simpleLegalEntityItr.hasNext()){
		  SimpleLegalEntity simpleLegalEntity = simpleLegalEntityItr.next();
		  // A repeated id keeps its first position but takes the later name.
		  ret.put(simpleLegalEntity.getId(), simpleLegalEntity.getName());
		} 
		
		return ret;

	}
}
