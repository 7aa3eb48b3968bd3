/*
 * Small helpers over an FQNodeEvaluator: a deprecated role check that delegates to the evaluator's
 * user, and a lookup of the evaluator's bundle proxy.
 */
package com.nortano.ps.commonUtils;

import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.BundleProxy;

public class GenUtils {

    /**
     * Checks whether the evaluator's user has the given role.
     *
     * @param ec
     * @param role
     * @see com.nortano.accountmanagement.User#hasRole(String)
     */
    @Deprecated
    public static boolean hasRole(FQNodeEvaluator ec, String role) throws BaseException {
        return ec.getUser().hasRole(role);
    }

    public static BundleProxy getBundleProxy(FQNodeEvaluator ec) {
        BundleProxy bp;
        // A ComponentEvaluator supplies its proxy directly; for any other evaluator the node is
        // cast to BundleProxy, which throws ClassCastException when the node is an object of
        // another type.
        if (ec instanceof ComponentEvaluator) {
            ComponentEvaluator ev = (ComponentEvaluator) ec;
            bp = ev.getBundleProxy();
        } else {
            bp = (BundleProxy) ec.getNode();
        }
        return bp;
    }
}
