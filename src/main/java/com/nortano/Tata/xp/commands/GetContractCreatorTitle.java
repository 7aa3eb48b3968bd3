/*
 * Returns, as an object, whatever TATAManager.GetContractCreatorTitle yields for the given node
 * evaluator, adding no logic of its own.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class GetContractCreatorTitle extends AbstractJavaReturnObjectMCPExpression {

	public Object evalReturnObject ( FQNodeEvaluator eval ) throws BaseException {		
		return TATAManager.GetContractCreatorTitle( eval );
	}

}
