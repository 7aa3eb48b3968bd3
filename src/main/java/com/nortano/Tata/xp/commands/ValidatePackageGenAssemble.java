/*
 * Runs three checks in order and stops at the first failure. A failed approver check returns false
 * without touching messages, while a failed package check or a failed assigned-attorney check
 * first removes success messages and then shows its own error.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.MessageHelper;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.ps.xp.managers.PSManager;
import com.nortano.user.messages.MsgTypeEnum;

public class ValidatePackageGenAssemble extends AbstractJavaExpression {

	public boolean evaluate(FQNodeEvaluator fe) throws BaseException {
		if (!TATAManager.validateDirGMVPApprover(fe)) {
			return false;
		}
		if (!TATAManager.ValidatePackageGenAssemble(fe)) {
			// Success messages are cleared first so the error is not shown beside them.
			PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
			MessageHelper.showErrorAssembleNDAGenPackage(fe);
			return false;
		} else if (!TATAManager.isAssignedAttorney(fe)) {
			PSManager.getServiceAPI().removeUIMessagesByType(MsgTypeEnum.SUCCESS);
			MessageHelper.showErrorAssembleNDAAsAttorney(fe);
			return false;
		}
		return true;
	}

}
