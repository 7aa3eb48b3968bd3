/*
 * Copies the Calendar held in the endDate parameter into the endDate field of the bundle's info
 * component, then saves. The target path joins the module definition name, the info component
 * reference from BaseMCPManager and "endDate". When the parameter is absent, nothing is written or
 * saved and false is returned.
 */
package com.nortano.Tata.common.data.triggers;

import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.BaseMCPManager;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.Bundle;

import java.util.Calendar;

/**
 * Sets 'InfoComponent/endDate' to the value of the {@link #END_DATE} parameter, if that parameter is set.
 */
public class SetInfoEndDate extends AbstractJavaMCPEvaluationExpression {
	private static String END_DATE = "endDate";

	@Override
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		Bundle bundle = (Bundle) ec.getBundleProxy().getTargetRef();
		// The bundle, module and info-component lookups run before the null check, so they happen
		// even when no end date is given.
		String module = bundle.getBundleDefinition().getModuleDefinition().getName();
		BaseMCPManager manager = BaseMCPManager.getInstance(null);
		String infoComp = manager.getInfoComponentRef(ec.getUser(), bundle.getBundleDefinition());

		Object endDate = ec.getParameterValueObject(END_DATE);

		if (endDate == null)
			return false;
		// With module "M" and info component "I" the path is "M/I/endDate"; a parameter that is
		// not a Calendar fails at this cast.
		ec.setDateValue(module + "/" + infoComp + "/" + END_DATE, (Calendar) endDate,
				false);
		// Persists the new value; returning true only after the save signals that a change was
		// made.
		ec.save();
		return true;
	}

}
