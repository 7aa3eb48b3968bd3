/*
 * Builds an HTML link to the account held by the SalesForceRestClientInit singleton, pointing at
 * the configured salesforce.baseUrl. The result is an empty string outside client mode, when
 * clientFilter is missing or empty, or when no account is loaded.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceclient.client.objects.Account;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.config.Config;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import org.apache.commons.lang.StringEscapeUtils;

public class GetSFDCAccountURL extends AbstractJavaReturnObjectMCPExpression {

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
			Account acc = salesforceInit.getAccount();
			if (acc != null) {
				String targetString = "\" target =\"_new\"";
				// Only the name is HTML-escaped; the leading quote in targetString closes the href
				// value, so base B and id 001 give <a href="B/001" target ="_new">Name</a>.
				return "<a href=\"" + Config.getProperty("salesforce.baseUrl") + "/" + acc.getId() + targetString + ">" + StringEscapeUtils.escapeHtml(acc.getName()) + "</a>";
			}
			else
				return "";
		}
	}
}
