/*
 * When a bundle is created, this assigns /contractId a freshly calculated number from
 * defaultContractIDNumber. Bundles whose creation event is "TaskAuthAmendWF" (compared ignoring
 * case) are skipped, so their existing contract ID is kept. It always returns true.
 */
package com.nortano.Tata.common.data.triggers.info;

import com.nortano.Tata.common.data.paramAttributes.defaultContractIDNumber;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleProxy;

import org.apache.log4j.Logger;

public class oncreateSetContractId extends AbstractJavaMCPEvaluationExpression {

	public static Logger logger = Logger.getLogger(oncreateSetContractId.class);

	@Override
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		ec.getUser();
		BundleProxy bp = ec.getBundleProxy();
		Bundle b = (Bundle) bp.getTargetRef();

		// A missing event becomes "null", which is not the amend event, so such bundles do get a
		// new ID.
		String bundleCreationWfEvent = bp.getInfoValueObject("bundleCreationWfEvent") + "";
		if ( !bundleCreationWfEvent.equalsIgnoreCase("TaskAuthAmendWF")) {
			int newContractID = defaultContractIDNumber.getDefaultContractIDNumber(ec);
			// The number is stored as text; if the calculation failed this writes "0".
			ec.setValue("/contractId", newContractID + "");
		}
		return true;
	}
}
