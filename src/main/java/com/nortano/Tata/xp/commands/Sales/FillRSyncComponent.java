/*
 * Component expression that hands the component evaluator to TATAManager.fillRSyncComponent and
 * returns that method's boolean result unchanged as its own outcome.
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class FillRSyncComponent extends AbstractJavaMCPEvaluationExpression {
    @Override
    public boolean eval(ComponentEvaluator ce) throws BaseException {
        return TATAManager.fillRSyncComponent(ce);
    }
}
