/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.jxpath;

import java.util.Collection;

import org.apache.commons.jxpath.JXPathContext;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.accountmanagement.UserWrapper;

/** The JXPath root of a session: /users[userID='id'] is a user. */
public class JXPathUserRoot {
    public static JXPathUserRoot getRoot(UserEntity ue) {
        return new JXPathUserRoot();
    }

    public Collection<UserWrapper> getUsers() {
        return standin.World.users.values();
    }

    public JXPathContext getJXPathContext() {
        return JXPathContext.newContext(this);
    }
}
