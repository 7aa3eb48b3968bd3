/*
 * Checks that a rejected login stops the first account-listing script. run reports the script's
 * failure as an InvocationTargetException whose cause is a BaseException.
 */
package com.nortano.Tata.salesforceconnector;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.nortano.config.Config;
import com.nortano.error.BaseException;

import standin.ScriptTest;

public class WrongPasswordTest extends ScriptTest {
    @Test
    public void wrongPasswordEndsTheFirstCallInABaseException() throws Exception {
        salesforce("{'Account':[{'Id':'001A','Name':'Acme'}]}");
        Config.props.setProperty("salesforce.password", "wrong");
        world("{'users':[{'id':8}],'clientMode':true,'bundle':201,'bundles':[{'bo':'CSalesBO','trackingNumber':201}]}");
        try {
            run("com.nortano.Tata.salesforceconnector.enums.account.GetSFDCAccounts");
            fail("a wrong password must not list accounts");
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertTrue(e.getCause() instanceof BaseException);
            // invalid_grant is the OAuth 2.0 error code for rejected credentials. The server's
            // reply sits one cause below the BaseException.
            assertTrue(e.getCause().getCause().getMessage().contains("invalid_grant"));
        }
    }
}
