/*
 * Extends StateProvinceList and answers its getCountryParamInternalName hook with
 * "custNoticeCountry".
 */
package com.nortano.Tata.CustomerBO.enums;

import com.nortano.ps.commonUtils.data.enums.StateProvinceList;

public class CustNoticeStatesListDir extends StateProvinceList {

    @Override
    protected String getCountryParamInternalName() {
    return "custNoticeCountry";
    }
}
