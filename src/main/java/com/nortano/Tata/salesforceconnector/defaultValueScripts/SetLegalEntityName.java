/*
 * Fills legal-entity fields on a record from the billing-entity name carried by the current
 * opportunity, falling back to the country-based rules of SetSalesLegalEntityFieldsBasedOnCountry
 * when that name is absent or unmatched. A static map, shared by all instances and threads, caches
 * legal-entity bundles keyed by their SFDCBillEntity info value. It is built once from the
 * request's user entity and grows on misses from the evaluating user's bundle map. Imports skip
 * all work, and any exception is logged instead of thrown.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.common.data.triggers.info.SetSalesLegalEntityFieldsBasedOnCountry;
import com.nortano.Tata.salesforceclient.client.objects.Opportunity;
import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.ps.xp.managers.PSManager;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SetLegalEntityName extends AbstractJavaMCPEvaluationExpression {

    private static Logger logger = Logger.getLogger(SetLegalEntityName.class);

    /**
     * Maps a billing-entity name to its legal-entity bundle and stays null until first built.
     * Being volatile, a newly assigned map is seen by other threads, and the ConcurrentHashMap
     * assigned to it lets later puts from eval run concurrently.
     */
    private static volatile Map<String, Bundle> billingEntity;
    private static final String BILLING_ENTITY = "SFDCBillEntity";

    private static BundleMap getLegalEntityMap(UserEntity ue) {
        return ue.getBundleMap("TLegalEntityBO");
    }

    /**
     * Builds a fresh map from every TLegalEntityBO bundle with a non-null billing-entity value,
     * then publishes it in one assignment so readers never see a half-filled map. If two bundles
     * share a value, the later one in iteration order wins; a null bundle map yields an empty map.
     */
    private static void initBillingEntityMap() {
        Map<String, Bundle> entities = new ConcurrentHashMap<>();
        BundleMap bm = getLegalEntityMap(RequestStateHolder.getUserEntity());
        if (bm != null) {
            for (Map.Entry<String, Bundle> entry : bm.entrySet()) {
                Bundle bundle = entry.getValue();
                String sfdcEnt = (String) bundle.getInfoValueObject(BILLING_ENTITY);
                if (sfdcEnt != null) {
                    entities.put(sfdcEnt, bundle);
                }
            }
        }
        billingEntity = entities;
    }

    @Override
    public boolean eval(ComponentEvaluator ec) throws BaseException {
        boolean result = false;
        try {
            // Imports return false at once and leave the fields untouched.
            if (PSManager.getServiceAPI().isImport(ec.getUser())) {
                return false;
            }
            SetSalesLegalEntityFieldsBasedOnCountry entityByCountry = new SetSalesLegalEntityFieldsBasedOnCountry();

            String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
            // Without client mode and a non-empty clientFilter the opportunity is not consulted,
            // and the country-based rules decide and supply the result.
            if (!RequestStateHolder.isClientMode() || clientFilter == null || clientFilter.isEmpty()) {
                result = entityByCountry.eval(ec);
                return result;
            }

            SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
            Opportunity opp = salesforceInit.getOpportunity();
            String sfdcBilEnt = null;
            if (opp != null) {
                sfdcBilEnt = opp.getBillingEntity();
            }
            if (opp == null || sfdcBilEnt == null) {
                result = entityByCountry.eval(ec);
                return result;
            }

            if (billingEntity == null) {
                initBillingEntityMap();
            }
            // Example: if the opportunity names entity X and the cache lacks it, the user's
            // bundles are scanned for one whose SFDCBillEntity equals X; the first match is cached
            // and used.
            Bundle resBundle = billingEntity.get(sfdcBilEnt);
            if (resBundle == null) {
                // Not cached yet: look it up in the current user's legal entities
                BundleMap bm = getLegalEntityMap(ec.getUser());
                for (Map.Entry<String, Bundle> entry : bm.entrySet()) {
                    Bundle bundle = entry.getValue();
                    String dirBilEnt = (String) bundle.getInfoValueObject(BILLING_ENTITY);
                    if (sfdcBilEnt.equals(dirBilEnt)) {
                        billingEntity.put(sfdcBilEnt, bundle);
                        resBundle = bundle;
                        break;
                    }
                }
            }

            // When a bundle was found its values are written via setFieldsValues and result stays
            // false; only the fallback path returns the country rule's own result.
            if (resBundle != null) {
                entityByCountry.setFieldsValues(resBundle, ec);
            } else {
                result = entityByCountry.eval(ec);
            }
            return result;
        } catch (Exception e) {
            // The exception is logged rather than propagated, and the current value of result is
            // returned.
            logger.error("An error occured while executing SetLegalEntityName.eval() ", e);
        }
        return result;
    }
}
