/*
 * Builds the choice map for an account selector, with Salesforce account ids as keys and account
 * names as values.
 */
package com.nortano.Tata.salesforceconnector.enums.account;

import com.nortano.Tata.salesforceclient.client.objects.Account;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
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
 * Returns the Salesforce accounts (id to name), preceded by a "None" entry.
 * Accounts are only queried in client mode.
 */
public class GetSFDCAccounts extends AbstractJavaReturnObjectMCPExpression {

	@Override
	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		// LinkedHashMap keeps "None" first and the accounts in the order the Salesforce call
		// returns them.
		Map<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("None", "None");
		// Outside client mode no query runs, and the result is just {None=None}.
		if (RequestStateHolder.isClientMode()) {
			ComponentEvaluator comp = (ComponentEvaluator) eval;
			@SuppressWarnings("unused")
			Parameter p = (Parameter) comp.getValue("accName");

			List<Account> accounts = SalesForceRestClientInit.getInstance().getAllAccountsFromSFDC();
			Iterator<Account> accountItr = accounts.iterator();
			while(accountItr.hasNext()){
			  Account account = accountItr.next();
			  // If two accounts share an id, the later name replaces the earlier one but keeps the
			  // earlier position; an account whose id is "None" would overwrite the placeholder's
			  // label.
			  ret.put(account.getId(), account.getName());
			  
			}
		}
		return ret;

	}
}
