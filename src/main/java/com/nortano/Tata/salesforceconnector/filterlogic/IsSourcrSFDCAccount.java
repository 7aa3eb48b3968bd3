/*
 * Reports whether the clientFilter request parameter, in client mode, selects the object name
 * Account.
 */
package com.nortano.Tata.salesforceconnector.filterlogic;

import com.nortano.accountmanagement.RequestStateHolder;

/**
*
*	Get the objName from the filter and check whether it is "Account"
*/

public class IsSourcrSFDCAccount {
	
	public static boolean isObjNameAccount() {
		if (!RequestStateHolder.isClientMode()){
			return false;
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if(clientFilter == null || clientFilter.isEmpty()) {
			return false;
		}
		// Filters are separated by "|", and only the first one containing "objName" is read; for
		// example, "objNameEQUAL_TOAccount|x" gives "Account".
		String filters[] = clientFilter.split("\\|");
		String objName = null;
		for(int i =0; i<filters.length;i++){
			String filterString = filters[i];
			if(filterString.contains("objName")){
				String[] keyValue = filterString.split("EQUAL_TO");
				// "objNameEQUAL_TO" splits into one part, so it gives an empty name and the result
				// is false.
				objName = keyValue.length > 1 ? keyValue[1] : "";
				break;
			}
		}
		if(objName != null && objName.equals("Account")){
			return true;
		}else{
			return false;
		}
	}
}
