/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import com.nortano.error.BaseException;

public abstract class AbstractJavaMCPEvaluationExpression {
    public abstract boolean eval(ComponentEvaluator ce) throws BaseException;
}
