/*
 * Produces a default for a total contract value field as a string of the form CODE|amount, always
 * in USD. It reads estTotContrVal from the sales bundle found by TATAManager, converts a non-USD
 * amount using a rate from the shared SalesForceRestClientInit, and falls back to USD|0.0 whenever
 * a step is skipped or fails.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.mcp.Parameter;
import com.nortano.wf.Bundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SetSRFInfoTotalCost extends AbstractJavaReturnObjectMCPExpression {

    private static Logger logger = Logger.getLogger(SetSRFInfoTotalCost.class);

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        String usdCode = "USD";
        String PIPE_DELIM = "|";
        String result = usdCode + PIPE_DELIM + "0.0"; //default value if any failure or exception occurs
        try {
            ComponentEvaluator ce = (ComponentEvaluator) eval;
            String srfInvolve = (String) ce.getParameterValueObject("SRFDoesDocInvolve");
            // When the SRF answer is Neither, no value is computed and USD|0.0 is returned.
            if ("Neither".equals(srfInvolve)) {
                return result;
            }
            SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
            Bundle salesBO = TATAManager.getBundle(eval);
            if (salesBO == null) {
                return result;
            }
            Parameter estTotalParam = salesBO.getInfoComponentParam("estTotContrVal");
            String isoCode = null;
            double estTotalValue = 0.0; // default value if any failure or exception occurs

            if (estTotalParam != null) {
                isoCode = estTotalParam.getCurrencyCode();
                estTotalValue = estTotalParam.getDouble();
            }
            // A missing parameter or an empty currency code leaves the zero default, even if an
            // amount was read.
            if (StringUtils.isEmpty(isoCode)) {
                return result;
            }

            // The amount is divided by the rate, so the rate counts units of isoCode per USD; e.g.
            // 900.0 EUR at a rate of 0.9 gives 1000.0 and the string USD|1000.0. A zero rate is
            // treated as unavailable, which also avoids dividing by zero.
            if (!isoCode.equals(usdCode)) {
                double rate = salesforceInit.getConversionRate(isoCode);
                if (rate == 0.0) {
                    logger.debug("Couldn't receive conversion rate for " + isoCode + " to convert it to " + usdCode + ". Default value of " + result + " will be used.");
                    return result;
                }
                estTotalValue /= rate;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(usdCode);
            sb.append(PIPE_DELIM);
            sb.append(Double.toString(estTotalValue));
            result = sb.toString();
        } catch (BaseException e) {
            logger.error("An error occured while setting default value into \'Total Contract Value/Cost field\': ", e);
        }
        return result;
    }
}
