/*
 * Builds an HTML link to the opportunity held by the SalesForceRestClientInit singleton, using the
 * configured salesforce.baseUrl. The result is an empty string outside client mode, when
 * clientFilter is missing or empty, or when no opportunity is loaded.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import org.apache.commons.lang.StringEscapeUtils;

public class GetSFDCOpportunityUrl extends AbstractJavaReturnObjectMCPExpression {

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
			if (salesforceInit.getOpportunity() != null) {
				String targetString = "\" target =\"_new\"";
				// Only the name is HTML-escaped; targetString's first quote closes href, so base B
				// and id 006 give <a href="B/006" target ="_new">Name</a>.
				return "<a href=\"" + Config.getProperty("salesforce.baseUrl") + "/" + salesforceInit.getOpportunity().getId() + targetString + ">" + StringEscapeUtils.escapeHtml(salesforceInit.getOpportunity().getName()) + "</a>";
			}
			else
				return "";
		}
	}
}
