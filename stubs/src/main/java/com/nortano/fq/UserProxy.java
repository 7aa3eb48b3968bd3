/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

import com.nortano.accountmanagement.UserEntity;

public class UserProxy extends FQNodeProxy {
    public UserProxy(UserEntity user) {
        super(user, new UniquePath(user.getUserWrapper().getAbsoluteJXPath()));
    }
}
