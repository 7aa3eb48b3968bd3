/*
 * Decides, in client mode, whether a bundle is selected by comparing it with the request's
 * clientFilter parameter; outside client mode, or with no filter, every bundle passes. The
 * bundle's definition name chooses the component prefix and the info field that holds its
 * opportunity id. The filter is then split into segments and searched for that prefix's
 * opportunity, account and sfdcCpName values.
 */
package com.nortano.Tata.salesforceconnector.contractFilter;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.wf.BundleLogic;
import com.nortano.wf.BundleProxy;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SalesforceContractFilter implements BundleLogic {

	private final static Logger logger = Logger.getLogger(SalesforceContractFilter.class);

	public boolean shouldSelect(final FQNodeEvaluator fq) {
		if ( !RequestStateHolder.isClientMode() ) {
			return true;
		}
		// Only the two definition names below set a prefix and field; any other bundle keeps all
		// three as empty strings.
		BundleProxy bp = (BundleProxy)fq.getValueGetter();
		String compName = "";
		String oppIdFromBundle = "";
		String oppIdFieldName = "";
		String bundleName = bp.getDefinitionName();
		if(bundleName.equals("CSalesBO")) {
			compName = "ReqCSalesDetails";
			oppIdFieldName = "SFDCOppNumber";
			oppIdFromBundle = (String)bp.getInfoValueObject(oppIdFieldName);
		}
		else if(bundleName.equals("TNDABO")) {
			compName = "ReqCNDADetails";
			oppIdFieldName = "oppName";
			oppIdFromBundle = (String)bp.getInfoValueObject(oppIdFieldName);
		}

		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if (clientFilter == null || clientFilter.isEmpty()) {
			logger.debug("'clientFilter' param is empty in SFDC request");
			return true;
		}
		// split takes a regex, so the pipe is escaped;
		// "ReqCSalesDetails-SFDCOppNumberEQUAL_TO123|ReqCSalesDetails-accNameEQUAL_TONONE" gives
		// two segments, the first setting oppId to 123. A later matching segment overwrites an
		// earlier one.
		String[] filters = clientFilter.split("\\|");
		String oppId = "";
		String accId = "";
		String legalEntityId = "";
		for (int i = 0; i < filters.length; i++) {
			String filterString = filters[i];
			if (filterString.contains(compName + "-SFDCOppNumber")) {
				String[] keyValue = filterString.split("EQUAL_TO");
				oppId = keyValue.length > 1 ? keyValue[1] : "";
			}
			if (filterString.contains(compName + "-accName")) {
				String[] keyValue = filterString.split("EQUAL_TO");
				accId = keyValue.length > 1 ? keyValue[1] : "";
			}
			if (filterString.contains(compName + "-sfdcCpName")) {
				String[] keyValue = filterString.split("EQUAL_TO");
				legalEntityId = keyValue.length > 1 ? keyValue[1] : "";
			}
		}

		// Order sets priority: a real opportunity id needs an exact match with the bundle's value.
		// An account or sfdcCpName value alone selects only bundles whose opportunity field is
		// empty. The literal NONE counts as absent.
		if (StringUtils.isNotEmpty(oppId) && !oppId.equals("NONE")) {
			return oppId.equals(oppIdFromBundle);
		}
		else if (StringUtils.isNotEmpty(accId) && !accId.equals("NONE")) {
			return isEmptyOpportunity(bp, oppIdFieldName);
		}
		else if (StringUtils.isNotEmpty(legalEntityId) && !legalEntityId.equals("NONE")) {
			return isEmptyOpportunity(bp, oppIdFieldName);
		}
		else {
			return true;
		}
	}

	/**
	 * Opportunity field must be empty to show the bundle
	 * @return true if salesforce filter is allowed to show the result
	 */
	private static boolean isEmptyOpportunity(BundleProxy bp, String fieldName) {
		String oppId = (String)bp.getInfoValueObject(fieldName);
		return StringUtils.isEmpty(oppId);
	}
}
