/*
 * Gives the default legal status text for an NDA request: "Required" when the NDA agreement type
 * is customer-provided or custom document legal, otherwise "Not Required".
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class setLegalStatusDefaultValueCmd extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator fe) throws BaseException {

        // The custom-document-legal check runs only when customer-provided is false; either match
        // returns "Required".
        if (TATAManager.isNDAAgrType_CustomerProvided(fe) || TATAManager.isNDAAgrType_CustomDocumentLegal(fe)) {
            return "Required";
        } else {
            return "Not Required";
        }

    }
}
