/*
 * Runs the sales request exit checks, showing a MessageHelper message for each failure and
 * returning false if any check fails. The legal attachment and draft checks report at most one
 * message between them, but the COF check always runs as well.
 */
package com.nortano.Tata.xp.commands.Sales;

import com.nortano.Tata.xp.managers.MessageHelper;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.AbstractJavaExpression;
import com.nortano.expression.FQNodeEvaluator;

/**
 * 1) if Agreement Type is different from 'COF Only' - legal attachment and generated standard draft are checked
 * 2) COF attachment is always checked
 */
public class SalesRequestExitValidationCmd extends AbstractJavaExpression {

    @Override
    public boolean evaluate(FQNodeEvaluator fe) throws BaseException {
        boolean result = true;
        // COF-only agreements skip both legal checks, and the agreement type is consulted only
        // when the attachment check fails.
        if (!TATAManager.checkAttachmentSalesForLegal(fe) && !TATAManager.isAgrTypeCofOnly(fe)) {
            MessageHelper.showMessageRQ14RequestComplete(fe);
            result = false;
        } else if (!TATAManager.checkSalesStandartDraft(fe) && !TATAManager.isAgrTypeCofOnly(fe)) {
            MessageHelper.showContractNotGenerated(fe);
            result = false;
        }

        // Independent of the branch above, so a missing legal attachment plus a missing COF shows
        // two messages.
        if (!TATAManager.checkAttachmentSalesForCOF(fe)) {
            MessageHelper.showCofIsNotUploaded(fe);
            result = false;
        }
        return result;
    }
}
