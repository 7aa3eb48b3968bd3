/* Part of the platform stand-in: the evaluator the platform hands to conditions and list filters (its node is the bundle). */
package standin;

import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.expression.FQNodeEvaluator;
import com.nortano.fq.FQNode;
import com.nortano.wf.BundleProxy;

public class Evaluator implements FQNodeEvaluator {
    private final BundleProxy proxy;
    private final UserEntity user;
    private final Map<String, Object> extra;

    public Evaluator(BundleProxy proxy, UserEntity user, Map<String, Object> extra) {
        this.proxy = proxy;
        this.user = user;
        this.extra = extra;
    }

    public Map<String, Object> getExtraVariables() {
        return extra;
    }

    public FQNode getNode() {
        return proxy;
    }

    public UserEntity getUser() {
        return user;
    }

    public Object getValueGetter() {
        return proxy;
    }
}
