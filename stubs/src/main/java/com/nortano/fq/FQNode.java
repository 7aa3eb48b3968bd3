/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

import com.nortano.accountmanagement.UserEntity;

public interface FQNode {
    UniquePath getUniquePath();

    Object getValueByPath(String path);

    FQNodeList getFQChildrenForScripting(UserEntity ue);

    interface FQNodeList extends Iterable<Object> {
        Object getNodeAt(int index);
    }
}
