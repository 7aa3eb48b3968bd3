/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.controller;

import com.nortano.fq.FQNode;

/** Links from controller.jsp on: the package puts the host in front of them itself. */
public class ActionManager {
    public static ActionManager getManager() {
        return new ActionManager();
    }

    public String getEditComponentLink(FQNode node) {
        return "controller.jsp?actn=editComponent&actv=" + node.getUniquePath().getPath();
    }

    public String getViewBundleSummaryLink(String path) {
        return "controller.jsp?actn=viewSummary&actv=" + path;
    }

    public String getViewNonBundleSummaryLink(String path, String jspPath) {
        return jspPath + "?actv=" + path;
    }
}
