/*
 * Sends a reward request. workInBackground parses the first argument as JSON and passes it to
 * SDK.reward, and the callbacks relay progress to an optional listener. onPrepare notifies the
 * listener before the work starts, and onSuccess passes on only a non-null BRewardBean. onFailure
 * shows the exception message in a toast and then forwards the exception.
 */
package eher.edu.c.support.sdk.task;

import android.content.Context;
import android.widget.Toast;

import eher.edu.c.bean.BRewardBean;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.StringUtil;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏任务
 */
public class RewardTask extends WorkTask<Object, Void, BRewardBean> {
    private Context context;

    private ITaskResultListener resultListener;

    public RewardTask(Context context, ITaskResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        if (resultListener != null) {
            resultListener.onPrepare();
        }
    }

    @Override
    public BRewardBean workInBackground(Object... params) throws TaskException {
        // A non-String first argument or unparsable JSON text ends in null. The listener then
        // hears neither success nor failure.
        if (params != null && params[0] instanceof String) {
            String paramsStr = StringUtil.formatObject(params[0], "");

            try {
                JSONObject paramsJson = new JSONObject(paramsStr);

                return SDK.newInstance().reward(paramsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onSuccess(BRewardBean result) {
        super.onSuccess(result);

        if (result != null) {
            if (resultListener != null) {
                resultListener.onSuccessResult(result);
            }
        }
    }

    @Override
    protected void onFailure(TaskException exception) {
        super.onFailure(exception);

        // String concatenation shows a null message as "null" rather than failing.
        Toast.makeText(context, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();

        if (resultListener != null) {
            resultListener.onFailedResult(exception);
        }
    }
}
