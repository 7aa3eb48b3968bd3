/*
 * Builds an HTML link to the legal entity held by the SalesForceRestClientInit singleton, using
 * the configured salesforce.baseUrl. The result is an empty string outside client mode, when
 * clientFilter is missing or empty, or when no legal entity is loaded.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.LegalEntity;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import org.apache.commons.lang.StringEscapeUtils;

public class GetSFDCLegalEntityUrl extends AbstractJavaReturnObjectMCPExpression {

	public Object evalReturnObject(final FQNodeEvaluator eval) throws BaseException {
		if ( !RequestStateHolder.isClientMode() ) {
			return "";
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if ( clientFilter==null || clientFilter.isEmpty() ) {
			return "";
		}
		else {
			SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
			LegalEntity le = salesforceInit.getLegalEntity();
			if (le != null) {
				String targetString = "\" target =\"_new\"";
				// Only the name is HTML-escaped; targetString's first quote ends the href value,
				// so base B and id 42 give <a href="B/42" target ="_new">Name</a>.
				return "<a href=\"" + Config.getProperty("salesforce.baseUrl") + "/" + le.getId() + targetString + ">" + StringEscapeUtils.escapeHtml(le.getName()) + "</a>";
			}
			else
				return "";
		}
	}
}
