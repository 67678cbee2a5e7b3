// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.action;

import android.app.Activity;

/**
 * A step in a chain of actions. run() starts the chain at its first parent: each action in turn
 * may hold the chain by returning true from interrupt() (for example while a permission is asked
 * for) and resumes it later by calling doAction(). By default doAction() passes control to the
 * next action; the last action overrides it to do the actual work.
 */
public abstract class IAction {

    private final Activity context;

    private final IAction parent;

    private IAction child;

    public IAction(Activity context, IAction parent) {
        this.context = context;
        this.parent = parent;
    }

    public Activity getContext() {
        return context;
    }

    public IAction getParent() {
        return parent;
    }

    /** Return true to stop the chain at this action; call doAction() when it may go on. */
    protected boolean interrupt() {
        return false;
    }

    /** Continues with the next action of the chain; the last action overrides this with its work. */
    public void doAction() {
        if (child != null)
            child.proceed();
    }

    public void run() {
        if (parent != null) {
            parent.child = this;
            parent.run();
        }
        else {
            proceed();
        }
    }

    private void proceed() {
        if (!interrupt())
            doAction();
    }

}
