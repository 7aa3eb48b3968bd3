/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.fq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FQNodeListImpl implements FQNode.FQNodeList {
    private final List<Object> nodes = new ArrayList<Object>();

    public void add(Object node) {
        nodes.add(node);
    }

    public Object getNodeAt(int index) {
        return index < nodes.size() ? nodes.get(index) : null;
    }

    public int size() {
        return nodes.size();
    }

    public Iterator<Object> iterator() {
        return nodes.iterator();
    }
}
