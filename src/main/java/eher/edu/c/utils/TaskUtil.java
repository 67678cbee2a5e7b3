package eher.edu.c.utils;

import android.content.Context;

import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.sdk.task.PurchaseTask;
import eher.edu.c.support.sdk.task.QueryWeChatOrderTask;
import eher.edu.c.support.sdk.task.RewardTask;

/**
 * Starts the payment tasks. Results reach the listener on the main thread.
 */
public class TaskUtil {

    /**
     * Buys products. params is the request JSON as text.
     */
    public static void purchaseTask(Context context, String params, ITaskResultListener listener) {
        new PurchaseTask(context, listener).execute(params);
    }

    /**
     * Rewards a product. params is the request JSON as text.
     */
    public static void rewardTask(Context context, String params, ITaskResultListener listener) {
        new RewardTask(context, listener).execute(params);
    }

    /**
     * Queries the WeChat order stored in MapUtil under "orderIdKey" and "orderType".
     */
    public static void queryWeChatOrderTask(Context context, ITaskResultListener listener) {
        new QueryWeChatOrderTask(context, listener).execute();
    }
}
