/*
 * Navigation filter that picks the TNDABO bundles counted as the current user's open work. An
 * approver who owns an active approval task is selected outright. Failing that, Legal Commercial
 * users are matched through the "assignedAttorney" value and Sales Support users through
 * "salesSupport". In both cases the value must equal the user's first-last name. Any exception is
 * logged and the bundle is left unselected.
 */
package com.nortano.Tata.navigation;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.ps.xp.managers.PSManager;
import com.nortano.wf.BundleImpl;
import com.nortano.wf.BundleLogic;
import com.nortano.wf.BundleProxy;
import com.nortano.wf.Task;

import org.apache.log4j.Logger;

public class MyOpenTaskFilter implements BundleLogic {

    private static Logger logger = Logger.getLogger(MyOpenTaskFilter.class);

    public boolean shouldSelect(FQNodeEvaluator fq) {
        boolean result = false;
        try {
            UserEntity ue = fq.getUser();
            UserWrapper curUser = ue.getUserWrapper();
            BundleProxy bp = (BundleProxy) fq.getValueGetter();
            BundleImpl b = (BundleImpl) bp.getTargetRef();
            Task curTask = PSManager.getWorkflowManager().getCurrentTask(b, ue);
            String boname = b.getDefinitionName();
            String currUserFLName = curUser.getFirstLastName();

            // This check comes after the lookups above, so errors thrown by those lookups on other
            // bundle types are also caught.
            if (!"TNDABO".equalsIgnoreCase(boname)) {
                return false;
            }
            boolean isApprover = (curTask != null) && curTask.isAPartOfApproval() && b.isActiveParTaskOwner(ue);
            if (isApprover) {
                return true;
            } else if (ue.hasRole("Legal Commercial")) {
                // Appending an empty string turns a missing value into text instead of failing on
                // a null.
                String assignedAttorney = b.getValue(ue, "assignedAttorney") + "";
                result = currUserFLName.equals(assignedAttorney);
            } else if (ue.hasRole("Sales Support NDA") || ue.hasRole("Sales Support")) {
                String salesSupport = b.getValue(ue, "salesSupport") + "";
                result = currUserFLName.equals(salesSupport);
            }
        } catch (Exception e) {
            logger.error("Error during filtering MyOpenTask " + e.getMessage());
        }

        return result;
    }
}
