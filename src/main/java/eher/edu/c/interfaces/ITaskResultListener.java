package eher.edu.c.interfaces;

/**
 * Callbacks of the payment tasks: onPrepare before the request, then the result or the failure
 * (a TaskException or the unpaid order).
 */
public interface ITaskResultListener {

    void onPrepare();

    void onSuccessResult(Object result);

    void onFailedResult(Object result);
}
