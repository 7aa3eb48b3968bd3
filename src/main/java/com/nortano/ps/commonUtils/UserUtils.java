/*
 * Finds account users of a UserEntity by full name, email, ID or role, and reassigns a bundle's
 * workflow owner to a found user. Each lookup reads getAccountUsers and logs a BaseException
 * instead of throwing it. On no match or a failed read, it returns null, or an empty array for the
 * role lookup. The two owner-change methods build on the name and ID lookups. They return false
 * instead of throwing when no user is found or the ownership change fails.
 */
package com.nortano.ps.commonUtils;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.user.ServiceAPI;
import com.nortano.wf.Bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class UserUtils {
    private static Logger logger = Logger.getLogger(UserUtils.class);

    /**
     * @param uEntity  UserEntity object
     * @return UserWrapper or null
     */
	public static UserWrapper lookupUWByFirstLastName(UserEntity uEntity, String firstLastName) {
		UserWrapper uw = null;
        try {
			Map allUsers = uEntity.getAccountUsers();
            Iterator<UserWrapper> userIt = allUsers.values().iterator();
			UserWrapper candidate;
            while (userIt.hasNext()) {
				candidate=userIt.next();
        		// The name comparison ignores case; the first match in the map's iteration order
        		// wins when names repeat.
        		if (candidate.getFirstLastName().equalsIgnoreCase(firstLastName)) {
        			logger.debug("User match found on:" + candidate.getFirstLastName());
        			uw=candidate;
        			break;
        		}
            }
        } catch (BaseException e) {
        	logger.error("UserWrapper: " + e);
        }

        return uw;
    }

    public static UserWrapper lookupUWByEmail(FQNodeEvaluator eval, String email) {
		UserWrapper uw = null;
        try {
            UserEntity uEntity = eval.getUser();
            Map<?, UserWrapper> allUsers = uEntity.getAccountUsers();
            Iterator<UserWrapper> userIt = allUsers.values().iterator();
			UserWrapper candidate;
            while (userIt.hasNext()) {
                candidate = userIt.next();
                // Unlike the name lookup, the email must match exactly, case included.
                if (candidate.getEmail().equals(email)) {
                    //We have found it and return it
                    uw = candidate;
                    break;
                }
            }
        } catch (BaseException e) {
        	logger.error("UserWrapper: " + e);
        }

        return uw;
    }

	/**
	 * @param uEntity UserEntity object
	 * @return UserWrapper or null
	 */
	public static UserWrapper lookupUWByUserID(UserEntity uEntity, String userID){
		UserWrapper uw = null;
        try {
			Map users = uEntity.getAccountUsers();
			// A direct key lookup, so a user is found only when the map's key equals the given ID
			// string.
			uw=(UserWrapper)users.get(userID);
		} catch (BaseException e) {
			logger.error("UserWrapper: " + e);
		}

		return uw;
	}

	/**
	 * @param uEntity UserEntity object
	 * @return array of UserWrappers having the role, possibly empty
	 */
	public static UserWrapper[] lookupUWByUserRole(UserEntity uEntity, String role){
		UserWrapper uw = null;
		List<UserWrapper> uwList = new LinkedList<UserWrapper>();
		UserWrapper[] uwArray;
		
        try {
			Map<?, UserWrapper> allUsers = uEntity.getAccountUsers();
			Iterator<UserWrapper> userIt = allUsers.values().iterator();
            while (userIt.hasNext()) {
        		uw=userIt.next();
        		if (uw.hasRole(role)){
        			if (logger.isDebugEnabled())
        			    logger.debug("User:"+uw.getEmail()+" assigned role:"+role);
        			uwList.add(uw);
        		}
            }
		} catch (BaseException e) {
			logger.error("UserWrapper: " + e);
		}
		// A presized array filled by toArray; no match or a failed read yields a zero-length
		// array, never null.
		uwArray=new UserWrapper[uwList.size()];
		uwArray=uwList.toArray(uwArray);
		return uwArray;
	}

	/**
	 * @param ue UserEntity object
	 */
	public static boolean changeOwnerByFirstLastName(ComponentEvaluator ce, Bundle bundle, UserEntity ue, String userFirstLastName){
		ServiceAPI service = ServiceAPI.getServiceAPI();
		int userID,primaryGrpID;
		userID=0;
		// The group ID comes from the acting user ue, unlike changeOwnerByUserID, which uses the
		// target user's primary group.
		primaryGrpID=ue.getUserWrapper().getPrimaryGroupID();
		UserWrapper uw = UserUtils.lookupUWByFirstLastName(ue, userFirstLastName);
		if (uw!=null) { //dont throw exception and short-circuit if no user found
			userID=uw.getUserID();
			try {
				service.execWorkFlowOwnershipChange(bundle, ue, primaryGrpID, userID);
				return true;
			} catch (BaseException e) {
				// The tracking number is read from the evaluator only for the log line; the method
				// then falls through to return false.
				logger.error("Failed changing owner for tracking #:"+ce.getParameterValueObject("trackingNumber"));
	            e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * @param ce ComponentEvaluator
	 * @param bundle Bundle
	 * @param ue UserEntity
	 * @param userIDStr user id to change to
	 * @return boolean
	 */
	public static boolean changeOwnerByUserID(ComponentEvaluator ce, Bundle bundle, UserEntity ue, String userIDStr){
		ServiceAPI service = ServiceAPI.getServiceAPI();
		int userID, primaryGrpID;
		UserWrapper uw = UserUtils.lookupUWByUserID(ue,userIDStr);
		if (uw == null) { //dont throw exception and short-circuit if no user found
			return false;
		}
		primaryGrpID=uw.getPrimaryGroupID();
		if (logger.isDebugEnabled())
		    logger.debug("Primary Group ID:"+primaryGrpID);
		// Parsed only after the lookup succeeds; a key that is not numeric throws
		// NumberFormatException, which this method does not catch.
		userID=Integer.parseInt(userIDStr);

		try {
			service.execWorkFlowOwnershipChange(bundle, ue, primaryGrpID, userID);
			return true;
		} catch (BaseException e) {
			logger.error("Failed changing owner for tracking #:"+ce.getParameterValueObject("trackingNumber"));
            e.printStackTrace();
		}
		return false;
	}

}
