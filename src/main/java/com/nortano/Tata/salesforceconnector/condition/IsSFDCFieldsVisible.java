package com.nortano.Tata.salesforceconnector.condition;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

import org.apache.log4j.Logger;

/**
 *  Hides fields that are contains only display value for user that comes from SFDC Salesforce server
 */
public class IsSFDCFieldsVisible extends AbstractJavaMCPEvaluationExpression {
	private static final Logger logger = Logger.getLogger(IsSFDCFieldsVisible.class);
	/**
	 * Follows the same rule as IsSFDCComponentVisible: these fields show only when the request
	 * runs in client mode and are hidden otherwise.
	 */
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		if (!RequestStateHolder.isClientMode()) {
			return false;
		}
		return true;
	}
}
