/*
 * Builds a legal-entity choice map keyed by Salesforce id, which starts with a blank entry and
 * goes through TATAManager.sortByComparator before it is returned. The client-mode branch adds at
 * most one entry, and the other branch adds one per legal entity in the returned list. When mocked
 * third-party entities are on, neither branch runs.
 */
package com.nortano.Tata.salesforceconnector.enums.legalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.LegalEntity;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets legal entities from Salesforce. In client mode only the current legal entity
 * is returned; otherwise, when Salesforce is enabled, all legal entities are returned.
 * Nothing is queried when mocked third party entities are enabled.
 */
public class GetAllLegalEntities extends AbstractJavaReturnObjectMCPExpression {
	
	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) {
		Map<String,String> ret= new LinkedHashMap<String,String>();
		ret.put("", "");
		
		// A BaseException from any Salesforce call is printed and not rethrown, so the caller
		// still gets the entries added before the failure.
		try {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			if (RequestStateHolder.isClientMode() && !TATAManager.isMockedThirdPartyEntityEnabled()) {
				String entityId = "";
				// With no current legal entity, only the blank entry remains.
				if(salesforceInit.getLegalEntity() != null){
					entityId = salesforceInit.getLegalEntity().getId();
					String legalEntityName = salesforceInit.getLegalEntityNameFromSFDC(entityId);
					// A null name leaves the id out, so the entry is not shown with a null label.
					if(legalEntityName != null){
						ret.put(entityId, legalEntityName);
					}
				}
			}else if(TATAManager.isSfdcEnabled() && !TATAManager.isMockedThirdPartyEntityEnabled()){
				List<LegalEntity> lEntities = salesforceInit.getAllLegalEntitiesByAccountIdFromSFDC();
				Iterator<LegalEntity> legalEntityItr = lEntities.iterator();
				while(legalEntityItr.hasNext()){
					LegalEntity le = legalEntityItr.next();
					// Null items in the list are skipped.
					if (le != null) {
						ret.put(le.getId(), le.getName());
					}
				} 
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		
		return TATAManager.sortByComparator(ret);
	}
}
