package eher.edu.c.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Tracks the open activities, in the order they were created, so they can all be closed at once.
 * BaseActivity pushes itself in onCreate and pops itself in onDestroy.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Starts tracking the activity. Pushing one that is already tracked does nothing.
     */
    public void pushActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /**
     * Stops tracking the activity without finishing it.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity, newest first, and empties the list.
     */
    public void popAllActivity() {
        ArrayList<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
