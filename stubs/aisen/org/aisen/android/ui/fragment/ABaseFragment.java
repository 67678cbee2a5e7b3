// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectUtility;

/**
 * Base fragment. The view comes from inflateContentView(); @ViewInject / @OnClick members are bound
 * to it, then layoutInit runs. requestData() runs each time a new view has been created (after
 * onViewCreated). ABaseTask drives the optional state views of the layout, found by id name:
 * layoutLoading, layoutLoadFailed, layoutEmpty and layoutContent.
 */
public abstract class ABaseFragment extends Fragment {

    private View rootView;
    private View loadingView;
    private View loadFailedView;
    private View emptyView;
    private View contentView;
    private boolean contentLoaded;
    private final Map<String, WorkTask> taskMap = new HashMap<>();

    public abstract int inflateContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = inflateContentView();
        rootView = layoutId > 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(getActivity());
        InjectUtility.initInjectedView(getActivity(), this, rootView);

        loadingView = ViewFinder.byName(rootView, "layoutLoading");
        loadFailedView = ViewFinder.byName(rootView, "layoutLoadFailed");
        emptyView = ViewFinder.byName(rootView, "layoutEmpty");
        contentView = ViewFinder.byName(rootView, "layoutContent");
        setViewVisible(loadingView, false);
        setViewVisible(loadFailedView, false);
        setViewVisible(emptyView, false);
        contentLoaded = false;

        layoutInit(inflater, savedInstanceState);
        return rootView;
    }

    /**
     * Runs once the view is inflated and injected, before onViewCreated.
     */
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    /**
     * Loads the fragment's data. Called when a new view has been created.
     */
    public void requestData() {
    }

    /**
     * Back key hook for the hosting activity. Return true to consume the press.
     */
    public boolean onBackClick() {
        return false;
    }

    public View getContentView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void showMessage(CharSequence message) {
        Activity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(message))
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        if (getActivity() != null)
            showMessage(getString(resId));
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getLoadFailedView() {
        return loadFailedView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (WorkTask task : new ArrayList<>(taskMap.values()))
            task.cancel(true);
        taskMap.clear();
    }

    protected static void setViewVisible(View view, boolean visible) {
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- task driven view states; APagingFragment refines them ----

    boolean isContentEmpty() {
        return !contentLoaded;
    }

    void onTaskPrepare(ABaseTask<?, ?, ?> task) {
        if (isContentEmpty()) {
            setViewVisible(loadingView, true);
            setViewVisible(loadFailedView, false);
            setViewVisible(emptyView, false);
        }
    }

    void onTaskSuccess(ABaseTask<?, ?, ?> task, Object result) {
        boolean empty = result == null || (result instanceof Collection && ((Collection<?>) result).isEmpty());
        contentLoaded = true;
        setViewVisible(loadingView, false);
        setViewVisible(loadFailedView, false);
        setViewVisible(contentView, true);
        setViewVisible(emptyView, empty);
    }

    void onTaskFailure(ABaseTask<?, ?, ?> task, TaskException exception) {
        setViewVisible(loadingView, false);
        if (isContentEmpty() && loadFailedView != null) {
            setViewVisible(emptyView, false);
            setViewVisible(contentView, false);
            setViewVisible(loadFailedView, true);
        } else if (exception != null) {
            showMessage(exception.getMessage());
        }
    }

    void onTaskFinished(ABaseTask<?, ?, ?> task) {
        if (taskMap.get(task.getTaskId()) == task)
            taskMap.remove(task.getTaskId());
    }

    /**
     * Task of this fragment. A new task replaces (and cancels) a running one with the same id, and
     * running tasks are cancelled when the fragment is destroyed. Before the first success the
     * loading view shows while it runs; a failure then shows the failed view (else a toast).
     */
    public abstract class ABaseTask<Params, Progress, Result> extends WorkTask<Params, Progress, Result> {

        private final String taskId;

        public ABaseTask(String taskId) {
            super();
            this.taskId = taskId;
            WorkTask old = taskMap.put(taskId, this);
            if (old != null && old != this)
                old.cancel(true);
        }

        public String getTaskId() {
            return taskId;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            onTaskPrepare(this);
        }

        @Override
        protected void onSuccess(Result result) {
            super.onSuccess(result);
            onTaskSuccess(this, result);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            onTaskFailure(this, exception);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            onTaskFinished(this);
        }

    }

}
