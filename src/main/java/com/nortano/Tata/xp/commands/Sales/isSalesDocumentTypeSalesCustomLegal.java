/*
 * Node expression returning TATAManager.isSalesDocumentTypeSalesCustomLegal;
 * setSalesLegalStatusDefaultValueCmd uses the same check to mark the legal status Required.
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

public class isSalesDocumentTypeSalesCustomLegal extends AbstractJavaExpression {

    public boolean evaluate(FQNodeEvaluator fe) throws BaseException {
        return TATAManager.isSalesDocumentTypeSalesCustomLegal(fe);
    }

}
