/*
 * Returns the result of TATAManager.isAddCounterpartiesRequired for the given node evaluator, with
 * no logic of its own.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

public class isAddlCounterpartiesRequired extends AbstractJavaExpression {

	public boolean evaluate ( FQNodeEvaluator fe ) throws BaseException {
		return TATAManager.isAddCounterpartiesRequired( fe );
	}

}
