/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;

public abstract class AbstractJavaReturnObjectMCPExpression {
    public abstract Object evalReturnObject(FQNodeEvaluator ec) throws BaseException;
}
