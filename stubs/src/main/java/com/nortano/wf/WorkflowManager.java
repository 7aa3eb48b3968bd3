/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import com.nortano.accountmanagement.Account;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.user.ServiceAPI;

public class WorkflowManager {
    public static WorkflowManager getInstance(ServiceAPI api) {
        return new WorkflowManager();
    }

    public Task getCurrentTask(Bundle bundle, UserEntity ue) {
        return ((BundleImpl) bundle).getCurrentTask(ue);
    }

    public boolean hasCollectedBundlesForAccount(Account account) {
        return true;
    }

    public void refreshObjectsForAccount(UserEntity ue, Account account, boolean force) {
    }
}
