/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.directemaillinks;

import com.nortano.accountmanagement.UserEntity;

public class DirectLinkManager {
    public static DirectLinkManager getInstance() {
        return new DirectLinkManager();
    }

    public DirectLink getNewDirectLink(UserEntity ue, String action) {
        return new DirectLink(action);
    }

    public void saveDirectLink(DirectLink link, UserEntity ue) {
        standin.World.record("direct link saved: " + link);
    }
}
