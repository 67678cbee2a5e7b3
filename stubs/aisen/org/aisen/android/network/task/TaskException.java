// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.task;

/**
 * Failure of a background task. The code is either a TaskError name (for failures detected on
 * the device) or a code sent by the server; the message is the text to show, if any.
 */
public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum TaskError {
        /** No network connection, or the host could not be reached. */
        noneNetwork,
        /** Connecting took too long. */
        timeout,
        /** Waiting for the response took too long. */
        socketTimeout,
        /** The response could not be read as the expected result. */
        resultIllegal,
        /** Any other I/O failure while talking to the server. */
        failIOError,
        /** An unexpected error inside a task. */
        unknownError
    }

    private final String code;

    private final String msg;

    public TaskException(String code) {
        this(code, null);
    }

    public TaskException(String code, String message) {
        super(message);
        this.code = code;
        this.msg = message;
    }

    public TaskException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.msg = message;
    }

    public String getCode() {
        return code;
    }

    /** The given message; without one, a default text for TaskError codes, else the code. */
    @Override
    public String getMessage() {
        if (msg != null)
            return msg;
        return defaultMessage(code);
    }

    private static String defaultMessage(String code) {
        if (TaskError.noneNetwork.name().equals(code))
            return "网络未连接";
        if (TaskError.timeout.name().equals(code))
            return "网络连接超时";
        if (TaskError.socketTimeout.name().equals(code))
            return "网络响应超时";
        if (TaskError.resultIllegal.name().equals(code))
            return "数据解析失败";
        if (TaskError.failIOError.name().equals(code))
            return "网络请求失败";
        if (TaskError.unknownError.name().equals(code))
            return "未知错误";
        return code;
    }

    @Override
    public String toString() {
        return "TaskException[" + code + "]: " + getMessage();
    }

}
