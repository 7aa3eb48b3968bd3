/*
 * Delegates to TATAManager.isSalesRecordAlreadyExists with the fixed name CSalesBO, mirroring the
 * NDA check that passes TNDABO, and returns its result.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class SalesRequestInfoValidationCommand extends AbstractJavaMCPEvaluationExpression {


    public boolean eval(ComponentEvaluator ce) throws BaseException {
        return TATAManager.isSalesRecordAlreadyExists(ce, "CSalesBO");
    }

}
