/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.navsumm;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.fq.FQNode;
import com.nortano.fq.FQNodeListImpl;

/** The navigation: one dashboard holding the inbox. */
public class NavSummManager {
    public static FQNode.FQNodeList getNavNodeList(UserEntity ue) {
        NonBundleNavNode dashboard = new NonBundleNavNode("dashboard/", "dashboard.jsp");
        dashboard.children.add(new NonBundleNavNode("dashboard/veryLazyInbox/", "inbox.jsp"));
        FQNodeListImpl list = new FQNodeListImpl();
        list.add(dashboard);
        return list;
    }
}
