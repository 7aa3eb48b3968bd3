/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.controller;

import com.nortano.fq.FQNode;
import com.nortano.user.ServiceAPI;

public class ActionManager {
    public static ActionManager getManager() {
        return new ActionManager();
    }

    public String getEditComponentLink(FQNode node) {
        return ServiceAPI.getServiceAPI().getHostUrl() + "controller.jsp?actn=editComponent&actv=" + node.getUniquePath().getPath();
    }

    public String getViewBundleSummaryLink(String path) {
        return ServiceAPI.getServiceAPI().getHostUrl() + "controller.jsp?actn=viewSummary&actv=" + path;
    }

    public String getViewNonBundleSummaryLink(String jspPath, String path) {
        return ServiceAPI.getServiceAPI().getHostUrl() + jspPath + "?actv=" + path;
    }
}
