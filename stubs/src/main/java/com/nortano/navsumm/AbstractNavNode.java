/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.navsumm;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.fq.FQNode;
import com.nortano.fq.FQNodeListImpl;
import com.nortano.fq.UniquePath;

public abstract class AbstractNavNode implements FQNode {
    private final String path;
    final FQNodeListImpl children = new FQNodeListImpl();

    protected AbstractNavNode(String path) {
        this.path = path;
    }

    public FQNode.FQNodeList getChildrenDefinitions() {
        return children;
    }

    public UniquePath getUniquePath() {
        return new UniquePath(path);
    }

    public Object getValueByPath(String p) {
        return null;
    }

    public FQNodeList getFQChildrenForScripting(UserEntity ue) {
        return children;
    }
}
