/*
 * Returns the value of the parameter node given as the "thisParameter" extra variable and logs it
 * at debug level. The caller must supply that variable, otherwise the getValue call throws.
 */
package com.nortano.ps.commonUtils.data.enums;

import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import org.apache.log4j.Logger;

public class ParameterGetDispValue extends AbstractJavaReturnObjectMCPExpression
{
	public static Logger logger = Logger.getLogger(ParameterGetDispValue.class);

	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException
	{
		logger.debug("Entering ParameterGetDispValue");
		FQNodeInstance node = (FQNodeInstance) eval.getExtraVariables().get("thisParameter");
		logger.debug("Node value:" + node.getValue());
		return node.getValue();
	}
}
