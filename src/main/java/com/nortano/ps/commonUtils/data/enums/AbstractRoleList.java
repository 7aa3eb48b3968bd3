/*
 * Builds a choice map from user ID to "Last, First" for the account users holding a role chosen by
 * the subclass. The map starts with a blank entry and is passed to TATAManager.sortByComparator
 * for the returned result.
 */
package com.nortano.ps.commonUtils.data.enums;

import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generic role list: lists all account users holding the role returned by
 * getValidUserRole(), sorted by display name.
 */
public abstract class AbstractRoleList extends AbstractJavaReturnObjectMCPExpression
{

	/**
	 * Holds the evaluator from the latest evalReturnObject call so getValidUserRole can read it;
	 * it is replaced on every call.
	 */
	protected FQNodeEvaluator eval = null;
	public static Logger logger = Logger.getLogger(AbstractRoleList.class);
	
	public Object evalReturnObject( FQNodeEvaluator eval) throws BaseException
	{
		this.eval = eval;	
		
		Map<String,String> returnMap = new LinkedHashMap<String,String>();
		// Inserted first, the blank pair gives the list an empty choice.
		returnMap.put("", "");
		
		UserEntity uEntity = eval.getUser();
		Map allUsers = uEntity.getAccountUsers();
		Iterator<UserWrapper> userIt = allUsers.values().iterator();
		
		while(userIt.hasNext())
		{
			// Asked again for each user; an exception from it falls outside the try and ends the
			// whole call.
			String validUserRole = getValidUserRole();
			
			try
			{
				UserWrapper uw = userIt.next();
				
				if(uw.hasRole(validUserRole))
				{
					String uid = uw.getUserIDStr();
					String dispName = uw.getLastName() + ", " + uw.getFirstName();
					if(logger.isDebugEnabled()) logger.debug("Adding user " + uw.getLastName() + ", " + uw.getFirstName() + " to " + validUserRole + "value list.");
					// Keys are user IDs, so a repeated ID keeps the last display name put.
					returnMap.put(uid, dispName);
				}
			}
			catch(Exception e)
			{
				// A failing user is logged with only its top stack frame and skipped, so one bad
				// entry does not stop the rest.
				logger.warn("Error adding user to " + validUserRole + "List: " + e.getMessage());
				logger.warn("Location: " + e.getStackTrace()[0]);
			}
		}
		
		return TATAManager.sortByComparator(returnMap);
	}
	
	protected abstract String getValidUserRole();
}
