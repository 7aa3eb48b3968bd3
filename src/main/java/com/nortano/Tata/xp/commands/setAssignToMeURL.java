/*
 * Delegates to TATAManager.setAssignToMeURL for the component and returns its boolean; eval
 * declares no checked exception.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class setAssignToMeURL extends AbstractJavaMCPEvaluationExpression {

    @Override
    public boolean eval(ComponentEvaluator ce) {
        return TATAManager.setAssignToMeURL(ce);
    }

}
