/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.definition;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import com.nortano.fq.UniquePath;

/** A named definition (stage, component, module); a module knows its child component names. */
public class Definition {
    private final String name;
    private final Collection<String> children;

    public Definition(String name) {
        this(name, Collections.<String>emptyList());
    }

    public Definition(String name, Collection<String> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(Locale locale) {
        return name;
    }

    public UniquePath getUniquePath() {
        return new UniquePath(name);
    }

    public Definition getChildDefinitionByName(String child) {
        return children.contains(child) ? new Definition(child) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Definition && ((Definition) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
