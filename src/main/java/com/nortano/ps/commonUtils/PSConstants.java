/*
 * Shared string constants: config property names for contract ID padding and tracking-number
 * offset, plus a bundle field name and its path.
 */
package com.nortano.ps.commonUtils;

public interface PSConstants {

    // Names of config parameters
    public static final String PROP_customContractIdPadding = "custom.contractid.padding";
    public static final String PROP_customContractIdOffset = "custom.contractid.trackingnumber.offset";

    public static final String BNDL_FLD_NM_ACTIVE_TASK_NAME = "activeTaskName";
    public static final String BNDL_ACTIVE_TASK_NAME = "bundle/activeTaskName";
}
