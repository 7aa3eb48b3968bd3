/*
 * Generates the sales Word contract through TATAManager unless the request is third-party sales
 * without the custom-document-legal NDA type.
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class GenerateSalesDocumentCmd extends AbstractJavaMCPEvaluationExpression {

    @Override
    public boolean eval(ComponentEvaluator ce) throws BaseException {

        // The condition reduces to "not third-party, or custom legal"; e.g. third-party with
        // custom legal still generates, while plain third-party falls through to true without
        // generating.
        if ((!TATAManager.isThirdPartySales(ce) && !TATAManager.isNDAAgrType_CustomDocumentLegal(ce))
                || TATAManager.isNDAAgrType_CustomDocumentLegal(ce)) {
            return TATAManager.generateSalesWordContract(ce);
        } else {
            return true;
        }

    }
}
