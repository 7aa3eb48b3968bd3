/*
 * Fills the legal-entity fields (/entity, /leAdr1, /leAdr2, /leCity, /leCtry, /leState, /leZip,
 * /legalRegion) from a TLegalEntityBO directory bundle. The chosen bundle is the first one whose
 * ReqTPCountries cards have a "tpc" value equal to the /cpCtry field. The search walks the user's
 * bundle map, and setFieldsValues does the copying. When no bundle matches, a fallback picks
 * bundles by a hard-coded entity name, but only if /cpCtry is empty and the user is not in import
 * mode. It always returns true.
 */
package com.nortano.Tata.common.data.triggers.info;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.fq.FQNodeInstance;
import com.nortano.mcp.AbstractJavaMCPEvaluationExpression;
import com.nortano.mcp.ComponentEvaluator;
import com.nortano.user.ServiceAPI;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleMap;

import java.util.Iterator;

public class SetLegalEntityFieldsBasedOnCountry extends AbstractJavaMCPEvaluationExpression {

	@Override
	public boolean eval(ComponentEvaluator ec) throws BaseException {
		boolean found = false;
		// A null /cpCtry becomes "null" rather than "", so the empty-country fallback below
		// applies only to a truly empty value.
		String countryName = ec.getValue("/cpCtry") + "";
		UserEntity uEntity = ec.getUser();
		ServiceAPI serv = ServiceAPI.getServiceAPI();
		
		BundleMap bm = uEntity.getBundleMap("TLegalEntityBO");
		Iterator<Bundle> mIt = bm.values().iterator();
		// Checking found in the loop condition ends the scan once one bundle has matched, so the
		// first match in map iteration order wins.
		while (mIt.hasNext() && !found) {
			Bundle b = mIt.next();
			Object[] countries = b.getMulticardComponentsByName("ReqTPCountries");
			// Bundles with no ReqTPCountries cards are skipped.
			if (countries == null) {
				continue;
			}
			for (Object country : countries) {
				FQNodeInstance fqCountry = (FQNodeInstance) country;
				// The card's "tpc" value is compared as text, so a missing value becomes "null"
				// and never equals a real country.
				String tpc = fqCountry.get("tpc") + "";
				if (tpc != null && countryName.equals(tpc)) {
					setFieldsValues(b, ec);
					found = true;
					break;
				}
			}
		}

		// All three conditions must hold: no match, empty country and not an import. For example,
		// a /cpCtry of "XX" with no match leaves every legal-entity field untouched.
		if (!found && countryName.isEmpty() && !serv.isImport(uEntity))
			foundPteLtdDirectory(bm, ec);

		return true;
	}

	private void foundPteLtdDirectory(BundleMap bm, ComponentEvaluator ec) {
		Iterator<Bundle> mItNotFound = bm.values().iterator();

		// Every bundle whose name matches, ignoring case, is applied in turn, so if there are
		// duplicates the last one iterated decides the values.
		while (mItNotFound.hasNext()) {
			Bundle b = mItNotFound.next();
			String name = b.getInfoValueObject("name") + "";
			if (name.equalsIgnoreCase("TATA COMMUNICATIONS (INTERNATIONAL) PTE LTD")) {
				setFieldsValues(b, ec);
			}
		}
	}

	private void setFieldsValues(Bundle bundle, ComponentEvaluator ec) {
		String address1 = bundle.getInfoValueObject("dirAdr1") + "";
		String address2 = bundle.getInfoValueObject("dirAdr2") + "";
		String city = bundle.getInfoValueObject("dirCity") + "";
		String state = bundle.getInfoComponentParam("dirState") + "";
		String ctry = bundle.getInfoComponentParam("dirCountry") + "";
		String zip = bundle.getInfoValueObject("dirZip") + "";
		String lr = bundle.getInfoValueObject("legalEntNDARegion") + "";

		// /entity holds a reference to the directory bundle, namely its absolute JXPath, not its
		// display name.
		ec.setValue("/entity", bundle.getAbsoluteJXPath());
		ec.setValue("/leAdr1", address1);
		ec.setValue("/leAdr2", address2);
		ec.setValue("/leCity", city);
		ec.setValue("/leCtry", ctry);
		// A state of "otherValue" leaves any existing /leState unchanged; every other field is
		// always overwritten, and missing values become "null".
		if (!state.equals("otherValue")) {
			ec.setValue("/leState", state);
		}
		ec.setValue("/leZip", zip);
		ec.setValue("/legalRegion", lr);
	}
}
