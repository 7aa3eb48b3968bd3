/*
 * Works like setDownloadContractURL, except that the document link is read from the
 * RREPData/ReqRRepDetails path; changing one expression's path leaves the other unaffected.
 */
package com.nortano.Tata.xp.commands;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;

/**
 * Rep version of setDownloadContractURL
 */
public class setDownloadContractURLRep extends AbstractJavaMCPEvaluationExpression {

    @Override
    public boolean eval(ComponentEvaluator ce) {
        return TATAManager.setDownloadContractURL(ce, "RREPData/ReqRRepDetails/documentLink");
    }

}
