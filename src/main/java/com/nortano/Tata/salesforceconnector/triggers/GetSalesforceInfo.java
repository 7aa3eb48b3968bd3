/*
 * Reloads the Salesforce data cached in SalesForceRestClientInit using ids taken from the HTTP
 * request's clientFilter parameter. The cached objects are reset first. Filter entries are split
 * on '|', and an entry that mentions this component's SFDCOppNumber, accName or sfdcCpName
 * supplies the text after "EQUAL_TO". Those values drive the opportunity and product-type, account
 * and legal-entity lookups, followed by a user lookup by the current user's email. eval always
 * returns false.
 */
package com.nortano.Tata.salesforceconnector.triggers;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

import org.apache.log4j.Logger;

public class GetSalesforceInfo extends AbstractJavaMCPEvaluationExpression {
    private static final Logger logger = Logger.getLogger(GetSalesforceInfo.class);
	/**
	 * One shared instance is returned by getInstance. eval keeps no fields of its own, and all its
	 * state lives in SalesForceRestClientInit.
	 */
	private static final GetSalesforceInfo instance = new GetSalesforceInfo();


    /**
     * Returns the shared instance of this class
     */
    public static GetSalesforceInfo getInstance() {
        return instance;
    }	
    

	public boolean eval(ComponentEvaluator ec) throws BaseException {
		// The stage is read before the mode check, so it is evaluated on every call.
		String stage = ec.getValue("bundle/activeTaskName").toString();
		// The refresh is skipped for the TaskAuthAmendWF action, and also for TaskCompleted or
		// TaskApproved while the stage is Request in any letter case. For example, TaskCompleted
		// at stage "request" is skipped, but TaskCompleted at stage "Review" runs.
		if(RequestStateHolder.isClientMode() == true
		        && !"TaskAuthAmendWF".equals(TATAManager.getActionName(ec))
		        && (!(("TaskCompleted".equals(TATAManager.getActionName(ec)) || ("TaskApproved").equals(TATAManager.getActionName(ec)))) || !(stage.equalsIgnoreCase("Request")))){
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			FQNodeInstance comp =(FQNodeInstance) ec.getNode();
			String compName = comp.getDefinition().getName();
			String clientFilter = RequestStateHolder.getHttpRequest()
					.getParameter("clientFilter");
			// The reset runs before clientFilter is checked, so a request without a filter leaves
			// the cache cleared.
			salesforceInit.resetSFDCObjects();
			if(clientFilter != null && !clientFilter.isEmpty()) {
				String[] filters = clientFilter.split("\\|");
				String oppId = "";
				String accId = "";
				String legalEntityId = "";
				for (int i=0; i<filters.length; i++){
					String filterString = filters[i];
					// Matching uses contains, and a later matching entry overwrites an earlier
					// one.
					if (filterString.contains(compName+"-SFDCOppNumber")){
						oppId = getKeyValue(filterString);
					}
					if (filterString.contains(compName+"-accName")){
						accId = getKeyValue(filterString);
					}
					if (filterString.contains(compName+"-sfdcCpName")){
						legalEntityId = getKeyValue(filterString);
					}
				}
				// The test against "NONE" is case-sensitive, so the value "None" would still
				// trigger a lookup.
				if(oppId != null  && !oppId.isEmpty() && !oppId.equals("NONE")){
					salesforceInit.getOpportunityFromSFDC(oppId);
					salesforceInit.getProdTypesFromSFDC(oppId);
				}

				if(accId != null && !accId.isEmpty() && !accId.equals("NONE")){
					salesforceInit.getAccountFromSFDC(accId);
				}

				if(legalEntityId != null && !legalEntityId.isEmpty() && !legalEntityId.equals("NONE") && !legalEntityId.equals("otherValue")){
					salesforceInit.getLegalEntityFromSFDC(legalEntityId);
					// If the full lookup left no legal entity cached, the simpler lookup is tried
					// with the same id.
					if (salesforceInit.getLegalEntity() == null) {
						salesforceInit.getSimpleLegalEntityFromSFDC(legalEntityId);
					}
				}
				
				// The user lookup runs whenever clientFilter is non-empty, even if none of the
				// entries matched this component.
				String email = ec.getUser().getUserEmail();
				salesforceInit.getUserInfoFromSFDC(email);
			}

		}
		return false;
	}

	private static String getKeyValue(String filterString) {
		// For "c1-accNameEQUAL_TOabc", the result is "abc". Text with no "EQUAL_TO" gives "", and
		// anything after a second "EQUAL_TO" is dropped.
		String[] keyValue = filterString.split("EQUAL_TO");
		return keyValue.length > 1 ? keyValue[1] : "" ;
	}
}
