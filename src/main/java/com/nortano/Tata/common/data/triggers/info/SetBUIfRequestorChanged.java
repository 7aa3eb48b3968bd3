/*
 * Looks up the "requestor" parameter among the current user's account users by ID and writes the
 * matching user's title into /bussUnit. It always returns true, whether or not a match was found.
 */
package com.nortano.Tata.common.data.triggers.info;

import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

import java.util.Map;

/**
 * 
 * Sets the /bussUnit field to the title of the account user matching the requestor.
 *
 */
public class SetBUIfRequestorChanged extends AbstractJavaMCPEvaluationExpression {
	

	@Override
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		ComponentEvaluator ev = ec;
		// A null parameter becomes the text "null" here, so it only matches an account user whose
		// ID is literally "null".
		String requestorName = ev.getParameterValueObject("requestor") + "";
		Map<String, UserWrapper> usersAccounts = ec.getUser().getAccountUsers();
		
		// The loop does not stop at a match; if several users share the ID, the last one's title
		// stays, and with no match /bussUnit is left unchanged.
		for (UserWrapper user : usersAccounts.values()) {
			if (user.getID().equals(requestorName)) {
				ev.setValue("/bussUnit", user.getTitle());
			}
		}
		return true;
	}

}
