/*
 * Copies counterparty details from a TCPBO directory bundle into the /cp* fields, but only in
 * client mode. The bundle must be active and its customerId must contain the customer ID from
 * TATAManager.getSfdcCustID. It also sets /SFDCEntityLink from the legal entity held by the
 * SalesForceRestClientInit singleton. Outside client mode, and when no bundle qualifies, nothing
 * is written. It returns true in every case.
 */
package com.nortano.Tata.common.data.triggers.info;

import com.nortano.Tata.salesforceconnector.SalesForceRestClientInit;
import com.nortano.Tata.xp.managers.TATAManager;
import com.nortano.accountmanagement.RequestStateHolder;
import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;

import java.util.Iterator;
import java.util.Objects;

public class SetThirdPartyIdFromSfdc extends AbstractJavaMCPEvaluationExpression {

	@Override
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		final boolean isClientMode = RequestStateHolder.isClientMode();
		if (isClientMode) {
			UserEntity uEntity = ec.getUser();
			BundleMap bm = uEntity.getBundleMap("TCPBO");
			Iterator<Bundle> mIt = bm.values().iterator();

			// The customer ID is fetched once, before the scan, and reused for every bundle.
			String sfdcID = TATAManager.getSfdcCustID(ec);
			while (mIt.hasNext()) {
				Bundle b = mIt.next();
				// dirStatus and customerId are dereferenced directly, so every scanned bundle
				// needs dirStatus, and every Active one needs customerId, for this to complete.
				String dirStatus = b.getInfoValueObject("dirStatus").toString();
				if (dirStatus.equals("Active")) {
					String custId = b.getInfoValueObject("customerId").toString();
					// This is a substring test, not equality: an ID "123" matches a customerId of
					// "A1234".
					if (custId.contains(sfdcID)) {
						b.getInfoValueObject("name").toString();
						// Objects.toString with "" turns missing directory fields into empty
						// strings, not the "null" text used by concatenation.
						String country = Objects.toString(b.getInfoValueObject("dirCountry"), "");
						String address1 = Objects.toString(b.getInfoValueObject("dirAdr1"), "");
						String address2 = Objects.toString(b.getInfoValueObject("dirAdr2"), "");
						String city = Objects.toString(b.getInfoValueObject("dirCity"), "");
						String state = Objects.toString(b.getInfoValueObject("dirState"), "");
						String zip = Objects.toString(b.getInfoValueObject("dirZip"), "");

						SalesForceRestClientInit client = SalesForceRestClientInit.getInstance();
						final String link = TATAManager.getSFDCLegalEntityLink(client.getLegalEntity());

						// /cpName gets the bundle's absolute JXPath, which refers to the directory
						// entry rather than holding its name text.
						ec.setValue("/cpName", b.getAbsoluteJXPath());
						ec.setValue("/cpCtry", country);
						ec.setValue("/cpAdr1", address1);
						ec.setValue("/cpAdr2", address2);
						ec.setValue("/cpCity", city);
						ec.setValue("/cpState1", state);
						ec.setValue("/cpZip", zip);
						ec.setValue("/SFDCEntityLink", link);
						// Only the first qualifying bundle in iteration order is copied.
						break;
					}
				}
			}

			return true;
		}
		return true;
	}

}
