/*
 * Returns true at once when isNDAAgrType_CustomerProvided or isNDAAgrType_CustomDocumentLegal
 * holds. Otherwise it runs three TATAManager steps in a fixed order, with the signature form
 * generation placed between the contract PDF step and the signature-form PDF step, and then
 * returns true.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

public class GeneratePDFDocumentCmd extends AbstractJavaMCPEvaluationExpression {

    public boolean eval(ComponentEvaluator ce) throws BaseException {

        if (TATAManager.isNDAAgrType_CustomerProvided(ce) || TATAManager.isNDAAgrType_CustomDocumentLegal(ce)) {
            return true;
        } else {
            TATAManager.generateAndAttachPDFFromLastAttachmentContract(ce);

            TATAManager.generateWordSignatureForm(ce);

            TATAManager.generateAndAttachPDFFromLastAttachmentSigForm(ce);

            return true;
        }

    }
}
