/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import com.nortano.expression.FQNodeEvaluator;

public interface BundleLogic {
    boolean shouldSelect(FQNodeEvaluator fq);
}
