package com.nortano.Tata.xp.commands;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.ScriptTest;

/** J15: the NDA agreement-type conditions read info:agrType case-insensitively. */
public class NdaConditionsTest extends ScriptTest {
    private static void nda(String agrType) throws Exception {
        world("{'users':[{'id':7}],'bundle':101,'bundles':[{'bo':'TNDABO','info':'ReqCNDADetails','trackingNumber':101,"
                + "'components':{'ReqCNDADetails':{'agrType':'" + agrType + "'}}}]}");
    }

    @Test
    public void thirdPartyNdaIsTrueOnlyForCustomerProvidedPaper() throws Exception {
        nda("NDA-Customer/Supplier Provided");
        assertEquals(true, run("com.nortano.Tata.xp.commands.isThirdPartyNDA"));
        nda("NDA-Standard");
        assertEquals(false, run("com.nortano.Tata.xp.commands.isThirdPartyNDA"));
    }
}
