/*
 * Supplies the default legal status text for a sales request: "Required" when the sales document
 * type is customer-provided or custom legal, otherwise "Not Required".
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

public class setSalesLegalStatusDefaultValueCmd extends AbstractJavaReturnObjectMCPExpression {

    @Override
    public Object evalReturnObject(FQNodeEvaluator fe) throws BaseException {

        // E.g. a standard document type fails both checks and yields "Not Required"; the
        // custom-legal check runs only when customer-provided is false.
        if (TATAManager.isSalesDocumentTypeCustomerProvided(fe) || TATAManager.isSalesDocumentTypeSalesCustomLegal(fe)) {
            return "Required";
        } else {
            return "Not Required";
        }

    }
}
