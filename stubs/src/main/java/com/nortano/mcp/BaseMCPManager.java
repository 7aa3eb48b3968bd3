/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.wf.BundleDefinition;

public class BaseMCPManager {
    public static BaseMCPManager getInstance(Object context) {
        return new BaseMCPManager();
    }

    public String getInfoComponentRef(UserEntity ue, BundleDefinition definition) {
        return standin.World.bundle.getInfoComponentName();
    }
}
