/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.ArrayList;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.fq.FQNodeInstance;
import com.nortano.fq.FQNodeProxy;

/** The scripting view of a bundle. */
public class BundleProxy extends FQNodeProxy {
    private final BundleImpl bundle;
    private final UserEntity user;

    public BundleProxy(BundleImpl bundle, UserEntity user) {
        super(bundle, bundle.getUniquePath());
        this.bundle = bundle;
        this.user = user;
    }

    /** A multicard answers the list of its cards, a single card itself (or null). */
    public Object getComponents(String comp) {
        if (bundle.multicards.contains(comp)) {
            ArrayList<FQNodeInstance> cards = new ArrayList<FQNodeInstance>();
            for (Map<String, Object> card : bundle.instances(comp)) {
                cards.add(new FQNodeInstance(bundle, comp, card));
            }
            return cards;
        }
        Map<String, Object> inst = bundle.first(comp, false);
        return inst == null ? null : new FQNodeInstance(bundle, comp, inst);
    }

    public Task getCurrentTask() {
        return bundle.getCurrentTask(user);
    }

    public String getDefinitionName() {
        return bundle.getDefinitionName();
    }

    public Object getInfoValueObject(String param) {
        return bundle.getInfoValueObject(param);
    }

    public Object getParameterValueObjectFromAnyComponent(String comp, String param) {
        return bundle.getParameterValueObjectFromAnyComponent(comp, param);
    }

    public Object[] getParameterValueObjectsFromAnyMulticardComponent(String comp, String param) {
        return bundle.getParameterValueObjectsFromAnyMulticardComponent(comp, param);
    }

    public Object getValue(String path) {
        return bundle.getValue(user, path);
    }

    public boolean wasChanged() {
        return standin.World.changed;
    }
}
