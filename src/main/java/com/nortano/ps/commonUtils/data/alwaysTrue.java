/*
 * Expression that evaluates to true for every node and never reads the evaluator it is given.
 */
package com.nortano.ps.commonUtils.data;

import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

public class alwaysTrue extends AbstractJavaExpression{
    public boolean evaluate( FQNodeEvaluator ec ) throws BaseException
   {
       return true;
   }
}
