/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.definition.Definition;

/** A workflow task: the root task of a bundle has one child per stage; state is pending, active, complete, rejected or autoCompleted. */
public class Task {
    private final String name;
    private final String state;
    private final boolean approval;
    private final List<String> writers;
    final List<Task> children = new ArrayList<Task>();

    public Task(String name, String state, boolean approval, List<String> writers) {
        this.name = name;
        this.state = state;
        this.approval = approval;
        this.writers = writers;
    }

    public void addChild(Task child) {
        children.add(child);
    }

    public Iterator<Task> getActiveChildrenTasks(UserEntity ue) {
        List<Task> active = new ArrayList<Task>();
        for (Task t : children) {
            if (t.isActive()) {
                active.add(t);
            }
        }
        return active.iterator();
    }

    public Iterator<Task> getActiveTasksIterator(UserEntity ue) {
        return getActiveChildrenTasks(ue);
    }

    public Iterator<Task> getChildrenTasks(UserEntity ue) {
        return new ArrayList<Task>(children).iterator();
    }

    public Definition getDefinition() {
        return new Definition(name);
    }

    public TaskDefinition getTaskDefinition() {
        return new TaskDefinition(name);
    }

    public String getTaskDisplayName(Locale locale) {
        return name;
    }

    public boolean hasMyWriteEvents(UserEntity ue) {
        return writers.contains(ue.getUserWrapper().getUserIDStr());
    }

    public boolean isAPartOfApproval() {
        return approval;
    }

    public boolean isActive() {
        return "active".equals(state);
    }

    public boolean isAutoCompleted() {
        return "autoCompleted".equals(state);
    }

    public boolean isComplete() {
        return "complete".equals(state) || isAutoCompleted();
    }

    public boolean isRejected() {
        return "rejected".equals(state);
    }

    public boolean isSimple() {
        return children.isEmpty();
    }

    /** The first active simple task below this one, or null. */
    Task firstActiveSimple() {
        for (Task t : children) {
            Task found = t.isActive() && t.isSimple() ? t : t.firstActiveSimple();
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
