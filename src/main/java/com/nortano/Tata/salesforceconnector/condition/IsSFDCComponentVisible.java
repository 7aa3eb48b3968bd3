/*
 * Visibility condition that is true only when RequestStateHolder reports client mode, and false
 * for every other request.
 */
package com.nortano.Tata.salesforceconnector.condition;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

public class IsSFDCComponentVisible extends AbstractJavaExpression {
	public boolean evaluate(FQNodeEvaluator fe) throws BaseException {
		if (!RequestStateHolder.isClientMode()) {
			return false;
		}
		return true;
	}
}
