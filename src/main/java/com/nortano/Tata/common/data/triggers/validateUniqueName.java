/*
 * Passes validation exactly when ec.hasUniqueParameterValue reports the "name" parameter value as
 * unique, returning that result unchanged.
 */
package com.nortano.Tata.common.data.triggers;

import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class validateUniqueName extends AbstractJavaMCPEvaluationExpression {

    @Override
    public boolean eval(ComponentEvaluator ec) throws BaseException {
        return ec.hasUniqueParameterValue("name");
    }
}
