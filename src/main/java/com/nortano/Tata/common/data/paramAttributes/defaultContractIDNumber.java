/*
 * Computes a contract ID number for the bundle being evaluated.
 * ContractIDUtil.calcContractIDFromDB gets the current user, the bundle's definition name and the
 * bundle id as a string. evalReturnObject just delegates to the static method, which the create
 * and save contract-ID triggers also call directly. Any exception during lookup or calculation is
 * logged as a warning and turned into 0.
 */
package com.nortano.Tata.common.data.paramAttributes;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.ps.commonUtils.ContractIDUtil;
import com.nortano.ps.commonUtils.GenUtils;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import org.apache.log4j.Logger;

public class defaultContractIDNumber extends AbstractJavaReturnObjectMCPExpression {
	private static Logger logger = Logger.getLogger(defaultContractIDNumber.class);

	@Override
	public Object evalReturnObject(FQNodeEvaluator ec) throws BaseException {
		return getDefaultContractIDNumber(ec);
	}

	public static int getDefaultContractIDNumber(FQNodeEvaluator ec) {
		try {
			ComponentEvaluator ev = (ComponentEvaluator) ec;
			UserEntity ue = ev.getUser();
			BundleProxy bp = GenUtils.getBundleProxy(ec);
			Bundle b = (Bundle) bp.getTargetRef();
			String defName = b.getDefinitionName();
			// The numeric bundle id is turned into a string by concatenating it with an empty
			// string before it is passed on.
			return ContractIDUtil.calcContractIDFromDB(ue, defName, b.getId() + "");
		} catch (Exception e) {
			logger.warn(e.getMessage());
		}	
		// Failure yields 0, and onsaveSetContractId treats a stored "0" as unset, so a failed
		// calculation gets retried on a later save.
		return 0;
	}
}
