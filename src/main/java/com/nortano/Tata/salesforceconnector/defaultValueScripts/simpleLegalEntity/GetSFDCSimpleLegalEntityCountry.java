/*
 * Supplies a country code for the legal entity held by the shared SalesForceRestClientInit, only
 * in client mode with a non-empty clientFilter. The entity's country name is turned into a code by
 * reversing the possible values of the enumerated parameter at path sfdcCpCtry, a map built on the
 * first call and kept on the instance.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts.simpleLegalEntity;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.LegalEntity;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.EnumeratedParameter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GetSFDCSimpleLegalEntityCountry extends AbstractJavaReturnObjectMCPExpression {

    /**
     * Maps a country name to its code and stays null until initValues runs; it is never rebuilt,
     * so later changes to the list go unseen by this instance.
     */
    private Map<String, String> countryNameToCode = null;

    @Override
    public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
        if (!RequestStateHolder.isClientMode()) {
            return "";
        }
        String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
        if (clientFilter == null || clientFilter.isEmpty()) {
            return "";
        }

        if (countryNameToCode == null) {
            initValues(eval);
        }

        SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
        LegalEntity le = salesforceInit.getLegalEntity();
        if (le != null) {
            String mappedValue = countryNameToCode.get(le.getCountry());
            // A country with no entry in the reversed list yields an empty string instead of null.
            return StringUtils.isEmpty(mappedValue) ? "" : mappedValue;
        }

        return "";
    }

    private void initValues(FQNodeEvaluator eval) {
        countryNameToCode = new HashMap<String, String>();
        EnumeratedParameter ep = (EnumeratedParameter) eval.getNode().getValueByPath("sfdcCpCtry");

        // Retrieve available values from the enumerated list, Multi-value list
        Map<String, String> listValues = ep.getPossibleValueMap();

        // Reverse all values
        for (Map.Entry<String, String> listValue : listValues.entrySet()) {
            String countryCode = listValue.getKey();
            String countryName = listValue.getValue();
            // If two codes share a display name, the code seen later in iteration wins.
            countryNameToCode.put(countryName, countryCode);
        }
    }
}
