/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.expression;

import com.nortano.error.BaseException;

public abstract class AbstractJavaExpression {
    public abstract boolean evaluate(FQNodeEvaluator ec) throws BaseException;
}
