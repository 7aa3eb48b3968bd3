/*
 * Maps a bundle's definition name to the names of related objects. Only the "TNDABO" definition is
 * known here: it yields the "ReqCNDADetails" info component and the "TNDAData" data module. Any
 * other definition gets an empty string.
 */
package com.nortano.Tata.commonUtils;

import com.nortano.mcp.ComponentEvaluator;
import com.nortano.ps.commonUtils.GenUtils;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

public final class TataObjectNameResolver {

    public static String getBOName(Bundle b) {

        return b.getDefinitionName();
    }

    public static String getInfoCompName(Bundle b) {

        String bn = b.getDefinitionName();
        if ("TNDABO".equals(bn)) {
            return "ReqCNDADetails";
        }
        // An empty string rather than null is returned, so callers should test for emptiness.
        return "";
    }

    public static String getBODefName(ComponentEvaluator ce)
    {
        // The evaluator's bundle proxy points at the bundle whose definition name is returned.
        BundleProxy bp = GenUtils.getBundleProxy(ce);
        Bundle b = (Bundle) bp.getTargetRef();
        return getBOName(b);
    }

    //Kinda of a hard-coded way to get the name of Data Module corresponding to the BO Def
    public static String getDataModuleName(Bundle b)
    {
        String bn = b.getDefinitionName();
        if ("TNDABO".equals(bn))
        {
            return "TNDAData";
        }
        return "";
    }
}
