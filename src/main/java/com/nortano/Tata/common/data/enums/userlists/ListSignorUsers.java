/*
 * Collects "TsignerBO" bundles of the current user that are Active and have at least one
 * "ReqSignerLETier" component whose entity equals the display value of the current bundle's
 * "entity" info parameter. Each match is put in a map from tracking number to signer name. The map
 * starts with a blank entry and is passed through TATAManager.sortByComparator before being
 * returned.
 */
package com.nortano.Tata.common.data.enums.userlists;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.Component;
import com.nortano.mcp.Parameter;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gets a list of active signor BOs
 */

public class ListSignorUsers extends AbstractJavaReturnObjectMCPExpression {

    @Override
    @SuppressWarnings ("unchecked")
    public Object evalReturnObject(FQNodeEvaluator param) throws BaseException {
        final Map<String, String> returnMap = new LinkedHashMap<String, String>();
        returnMap.put("", "");

        // get TATA BO and Entity
        final Parameter entity = TATAManager.getBundle(param).getInfoComponentParam("entity");
        // This is compared as a display string, so a component's "entity" value must render to
        // exactly the same text to match.
        String entityName = entity.getDisplayValue();

        final BundleMap wfs = TATAManager.getUser(param).getBundleMap("TsignerBO");
        final Iterator<?> bi = wfs.iterator();
        while (bi.hasNext()) {
            final Bundle signerBO = (Bundle) bi.next();
            // Appending "" turns a null status into the text "null", which simply fails the Active
            // check instead of throwing.
            String status = signerBO.getInfoValueObject("status") + "";

            if ("Active".equals(status)) {
                Object comps[] = signerBO.getMulticardComponentsByName("ReqSignerLETier");

                // A bundle with no such components is skipped.
                if (null == comps) continue;

                for (int i = 0; i < comps.length; i++) {
                    String signerBOLE = ((Component) comps[i]).get("entity") + "";

                    // Several matching components on one bundle put the same tracking-number key
                    // again, so the bundle still appears only once.
                    if (signerBOLE.equals(entityName)) {
                        String trackNum = String.valueOf(signerBO.getTrackingNumber());
                        String signerName = signerBO.getInfoValueObject("signerName") + "";
                        returnMap.put(trackNum, signerName);
                    }
                }
            }
        }

        return TATAManager.sortByComparator(returnMap);
    }
}
