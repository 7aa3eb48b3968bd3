/*
 * True only when isThirdPartySales and isNDAAgrType_CustomDocumentLegal are both false; the second
 * check runs only when the first returns false.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

public class NOT_isCustomDocumentLegal_AND_ThirdPartySales extends AbstractJavaExpression {

	public boolean evaluate(FQNodeEvaluator fe) throws BaseException {
		return (!TATAManager.isThirdPartySales(fe) && !TATAManager.isNDAAgrType_CustomDocumentLegal(fe));
	}

}
