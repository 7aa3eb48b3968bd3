/*
 * Extends StateProvinceList and answers its getCountryParamInternalName hook with "sfdcCpCtry".
 */
package com.nortano.Tata.common.data.enums;

import com.nortano.ps.commonUtils.data.enums.StateProvinceList;

public class BusinessStateList extends StateProvinceList {

    @Override
    protected String getCountryParamInternalName() {
    return "sfdcCpCtry";
    }

}
