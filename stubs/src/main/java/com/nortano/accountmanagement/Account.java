/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

public class Account {
    public int getAccountID() {
        return 1;
    }

    public String getPrivateLabel() {
        return "clm";
    }
}
