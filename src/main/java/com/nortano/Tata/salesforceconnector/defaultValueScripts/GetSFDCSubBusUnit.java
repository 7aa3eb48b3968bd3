/*
 * Turns the signed-in user's segment, read from the SalesForceRestClientInit singleton, into one
 * of a fixed set of business-unit labels. Outside client mode, or without a non-empty clientFilter
 * parameter, the result is an empty string. If no user info is loaded, a warning is logged and the
 * empty string is kept. Segments with no table entry fall back to SFDC_OTHER.
 */
package com.nortano.Tata.salesforceconnector.defaultValueScripts;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.salesforceconnector.clientobjects.UserInfo;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.error.BaseException;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.mcp.AbstractJavaReturnObjectMCPExpression;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetSFDCSubBusUnit extends AbstractJavaReturnObjectMCPExpression {

	private static Logger log = Logger.getLogger(GetSFDCSubBusUnit.class);

	private static final String GCS_INT = "GCS/Service Provider-International";
	private static final String GES_ENTERPRISE = "GES/Enterprise-International";
	private static final String MES_INT = "MES-International";
	private static final String SFDC_OTHER = "SFDC Other";
	private static final String ENTERPRISE = "Enterprise";

	/**
	 * Filled once by the static initializer when the class loads and only read afterwards; keys
	 * are segment names without spaces or punctuation.
	 */
	private static Map<String, String> mapping;
	static { initMapping(); }

	private static void initMapping() {
		mapping = new HashMap<>();
		mapping.put("Carrier", GCS_INT);
		mapping.put("Wholesale", GCS_INT);
		mapping.put("Mobile", GCS_INT);
		mapping.put("Channels", SFDC_OTHER);
		mapping.put("Corporate", SFDC_OTHER);
		mapping.put("Large Accounts", SFDC_OTHER);
		mapping.put("Acquisition", SFDC_OTHER);
		mapping.put("Other", SFDC_OTHER);
		mapping.put("Enterprise", GES_ENTERPRISE);
		mapping.put("EnterpriseStrategic", GES_ENTERPRISE);
		mapping.put("EnterpriseDirect", GES_ENTERPRISE);
		mapping.put("EnterpriseGovernmentPSU", GES_ENTERPRISE);
		mapping.put("EnterpriseGold", GES_ENTERPRISE);
		mapping.put("EnterpriseSilver", GES_ENTERPRISE);
		mapping.put("EnterpriseSystemIntegrators", GES_ENTERPRISE);
		mapping.put("EnterpriseGrowthAccounts", GES_ENTERPRISE);
		mapping.put("EnterpriseMES", MES_INT);
	}

	private static String getMappedValue(String key) {
		// Every whitespace and non-word character is removed before lookup, so "Enterprise - Gold"
		// becomes "EnterpriseGold" and maps to GES_ENTERPRISE. The match is case-sensitive:
		// "enterprise gold" becomes "enterprisegold", finds no entry and yields SFDC_OTHER.
		key = key.replaceAll("(\\s|\\W)", "");
		String value = mapping.get(key);
		return value == null ? SFDC_OTHER : value;
	}

	public Object evalReturnObject(FQNodeEvaluator eval) throws BaseException {
		String result = "";
		if (!RequestStateHolder.isClientMode() ) {
			return result;
		}
		String clientFilter = RequestStateHolder.getHttpRequest().getParameter("clientFilter");
		if (clientFilter==null || clientFilter.isEmpty()) {
			return result;
		}

		/*
		 * Ask the cloud for user segment and translate it. Default value is an empty string if we don't know how to
		 * get the user segment.
		 */
		SalesForceRestClientInit salesforceInit = SalesForceRestClientInit.getInstance();
		UserInfo userInfo = salesforceInit.getUserInfo();
		if (userInfo != null) {
			String userSegment = userInfo.getSegment();
			// The mapped label replaces the empty default, so any user info that is loaded always
			// produces a non-empty result.
			result = getMappedValue(userSegment);
		} else {
			log.warn("Couldn't receive User Segment from salesforce. Default value won't be set.");
		}

		return result;
	}
}
