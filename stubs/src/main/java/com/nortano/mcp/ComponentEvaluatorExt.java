/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.mcp;

import java.util.HashMap;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleImpl;

/** An evaluator on a whole bundle, made by the package itself. */
public class ComponentEvaluatorExt extends ComponentEvaluator {
    public ComponentEvaluatorExt(Bundle bundle, UserEntity user) {
        super((BundleImpl) bundle, user, ((BundleImpl) bundle).getInfoComponentName(),
                ((BundleImpl) bundle).first(((BundleImpl) bundle).getInfoComponentName(), true), new HashMap<String, Object>());
    }

    public void set(String path, String value) {
        setValue(path, value);
    }
}
