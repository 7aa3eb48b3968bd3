/*
 * Evaluates to a Boolean that is true when the evaluating user has the "Administrator" role.
 */
package com.nortano.Tata.common.data.paramAttributes;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;

public class attributeIsUserAdmin extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator ec) throws BaseException {
        // The cast makes this expression usable only under a ComponentEvaluator; any other
        // FQNodeEvaluator fails here with a ClassCastException.
        ComponentEvaluator ev = (ComponentEvaluator) ec;
        UserEntity ue = ev.getUser();
        return ue.hasRole("Administrator");
    }
}
