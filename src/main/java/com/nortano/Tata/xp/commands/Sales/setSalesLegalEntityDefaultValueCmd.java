/*
 * Fills in the default sales legal entity on the component only when TATAManager reports the
 * client filter as empty. It returns true whether or not a default was set.
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class setSalesLegalEntityDefaultValueCmd extends AbstractJavaMCPEvaluationExpression {

    public boolean eval(ComponentEvaluator ce) throws BaseException {
        if (TATAManager.isClientFilterEmpty()) {
            TATAManager.setSalesLegalEntityDefaultValue(ce);
        }
		return true;
    }
}
