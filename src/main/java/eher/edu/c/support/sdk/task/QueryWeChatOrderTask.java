/*
 * Checks a WeChat payment order after a short delay, using the order id and type stored earlier in
 * MapUtil's shared map under orderIdKey and orderType. A trade state of "1" goes to
 * onSuccessResult, and any other state goes to onFailedResult with the order bean itself. A task
 * failure shows a fixed toast and passes the exception to onFailedResult. This task does not
 * override onPrepare, so the listener's onPrepare is not called.
 */
package eher.edu.c.support.sdk.task;

import android.content.Context;
import android.widget.Toast;

import eher.edu.c.bean.BOrderBean;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.JSONParams;
import eher.edu.c.utils.MapUtil;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.json.JSONObject;

/**
 * 查询微信支付订单
 */
public class QueryWeChatOrderTask extends WorkTask<Void, Void, BOrderBean> {
    private Context context;

    private ITaskResultListener resultListener;

    public QueryWeChatOrderTask(Context context, ITaskResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    public BOrderBean workInBackground(Void... params) throws TaskException {
        // 暂停1.5秒
        try {
            // Waits 1500 ms before querying. An exception during the wait is only printed, and the
            // query still runs.
            Thread.sleep(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // toString is called on whatever the shared map returns, so both keys must be stored
        // before this task executes.
        String orderId = MapUtil.sharedInstance().getDefaultValue("orderIdKey").toString();
        String orderType = MapUtil.sharedInstance().getDefaultValue("orderType").toString();
        JSONObject paramsJson = JSONParams.getQueryWechatOrderParams(orderId, orderType);

        return SDK.newInstance().queryWechatOrder(paramsJson);
    }

    @Override
    protected void onSuccess(BOrderBean orderInfo) {
        super.onSuccess(orderInfo);

        if (orderInfo != null) {
            if (resultListener != null) {
                // The state is compared as a string, so "1" counts as success and, for example,
                // "0" or "2" is reported as a failure with the bean.
                if (orderInfo.getTradeState().equals(String.valueOf(1))) {
                    resultListener.onSuccessResult(orderInfo);
                }
                else {
                    resultListener.onFailedResult(orderInfo);
                }
            }
        }
    }

    @Override
    protected void onFailure(TaskException exception) {
        super.onFailure(exception);

        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();

        if (resultListener != null)
            resultListener.onFailedResult(exception);
    }

}
