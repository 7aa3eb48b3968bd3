/*
 * Extends StateProvinceList and answers its getCountryParamInternalName hook with "dirCountry".
 */
package com.nortano.Tata.CounterpartyBO.enums;

import com.nortano.ps.commonUtils.data.enums.StateProvinceList;

public class CounterpartyStatesListDir extends StateProvinceList {

    @Override
    protected String getCountryParamInternalName() {
    return "dirCountry";
    }
}
