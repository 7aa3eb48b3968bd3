/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.expression;

import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.fq.FQNode;

public interface FQNodeEvaluator {
    Map<String, Object> getExtraVariables();

    FQNode getNode();

    UserEntity getUser();

    Object getValueGetter();
}
