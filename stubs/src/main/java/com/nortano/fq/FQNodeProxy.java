/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

import com.nortano.accountmanagement.UserEntity;

public class FQNodeProxy implements FQNode {
    private final Object target;
    private final UniquePath path;

    public FQNodeProxy(Object target, UniquePath path) {
        this.target = target;
        this.path = path;
    }

    public Object getTargetRef() {
        return target;
    }

    public UniquePath getUniquePath() {
        return path;
    }

    public Object getValueByPath(String p) {
        return null;
    }

    public FQNodeList getFQChildrenForScripting(UserEntity ue) {
        return new FQNodeListImpl();
    }
}
