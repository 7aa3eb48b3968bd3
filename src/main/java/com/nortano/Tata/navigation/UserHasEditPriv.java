/*
 * Decides whether the current user may edit a bundle by walking its task tree down from the root
 * task. It looks for an active simple task that holds write events owned by the user. Both entry
 * points run the same recursive search. shouldSelectBP reads the user from the request state,
 * while shouldSelect takes the user from the evaluator.
 */
package com.nortano.Tata.navigation;

import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNodeProxy;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleLogic;
import com.nortano.wf.BundleProxy;
import com.nortano.wf.Task;

import java.util.Iterator;

public class UserHasEditPriv implements BundleLogic {

    public boolean shouldSelectBP(BundleProxy bp) {
        UserEntity uEntity = RequestStateHolder.getUserEntity();

        Bundle b = (Bundle) bp.getTargetRef();
        Task rootTask = b.getRootTask();
        Iterator itr = rootTask.getActiveChildrenTasks(uEntity);

        if (hasActiveTaskWithSpecificEvent(b, itr, uEntity)) {
            return true;
        }

        return false;
    }
    
    public boolean shouldSelect(FQNodeEvaluator ec) {
        UserEntity uEntity = ec.getUser();
        FQNodeProxy theNode = (FQNodeProxy) ec.getValueGetter();
        Bundle b = (Bundle) theNode.getTargetRef();
        Task rootTask = b.getRootTask();
        Iterator itr = rootTask.getActiveChildrenTasks(uEntity);

        if (hasActiveTaskWithSpecificEvent(b, itr, uEntity)) {
            return true;
        }

        return false;
    }

    /**
     * Depth-first search that returns true as soon as any qualifying task is found at any depth.
     */
    private boolean hasActiveTaskWithSpecificEvent(Bundle b, Iterator itr, UserEntity uEntity) {
        while (itr.hasNext()) {
            Task task = (Task) itr.next();
            // Skipping an inactive task also skips its whole subtree.
            if (!task.isActive()) {
                continue;
            }
            // Only simple tasks are tested for write events.
            if (task.isSimple()) {
                if (taskHasSpecificEvents(uEntity, task)) {
                    return true;
                }
            }
            // Children are searched even after a simple task fails the test, so a match deeper in
            // the tree still counts.
            Iterator childItr = task.getActiveChildrenTasks(uEntity);
            if (hasActiveTaskWithSpecificEvent(b, childItr, uEntity)) {
                return true;
            }
        }
        return false;
    }

    private boolean taskHasSpecificEvents(UserEntity uEntity, Task task) {
        //Check if the task has write events owned by the given user
        return task.hasMyWriteEvents(uEntity);
    }
}
