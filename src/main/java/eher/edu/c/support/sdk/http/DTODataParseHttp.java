package eher.edu.c.support.sdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.aisen.android.network.http.DefHttpUtility;
import org.aisen.android.network.task.TaskException;

/**
 * Unwraps the server's answer {"code", "message", "data"}: code "0" is success and gives the
 * data as the bean asked for (the whole answer when there is no data), or as text when String is
 * asked (a string data as it is, anything else as its JSON). Another code is a business error and
 * becomes TaskException(code, message), except that a String caller gets the whole answer when it
 * carries data (e.g. the candidates when a referrer phone matches several people).
 */
public class DTODataParseHttp extends DefHttpUtility {

    public static final String SUCCESS = "0";

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T parseResult(String response, Class<T> responseCls) throws TaskException {
        JSONObject answer;
        try {
            answer = JSON.parseObject(response);
        } catch (RuntimeException e) {
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
        if (answer == null || !answer.containsKey("code")) {
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
        Object data = answer.get("data");
        if (!SUCCESS.equals(answer.getString("code"))) {
            if (responseCls == String.class && data != null) {
                return (T) response;
            }
            throw new TaskException(answer.getString("code"), answer.getString("message"));
        }
        if (responseCls == String.class) {
            return (T) (data instanceof String ? data : JSON.toJSONString(data));
        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).toJavaObject(responseCls);
        }
        return answer.toJavaObject(responseCls);
    }

}
