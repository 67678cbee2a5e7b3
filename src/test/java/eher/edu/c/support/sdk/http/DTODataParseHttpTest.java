/*
 * Feeds raw answer strings to DTODataParseHttp.parseResult to pin down how answers map to results.
 * Code "0" yields the data parsed into the requested type, the data as text for String, or the
 * message for a BaseBean without data. Other codes throw TaskException carrying that code and
 * message. The exception is a String request whose answer has data, which returns the whole answer
 * unchanged. Answers that are not JSON, or that lack a code, fail with "resultIllegal".
 */
package eher.edu.c.support.sdk.http;

import com.alibaba.fastjson.JSON;

import eher.edu.c.bean.LoginInfo;
import eher.edu.c.support.sdk.bean.BaseBean;

import org.aisen.android.network.task.TaskException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DTODataParseHttpTest {

    private final DTODataParseHttp http = new DTODataParseHttp();

    @Test
    public void successGivesTheDataAsBeanOrText() throws Exception {
        String login = "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"id\":\"7\",\"mobile\":\"13800000001\"}}";
        assertEquals("13800000001", http.parseResult(login, LoginInfo.class).getMobile());
        // For String, object data comes back as its JSON text, which is parsed again here to reach
        // the id.
        assertEquals("7", JSON.parseObject(http.parseResult(login, String.class)).getString("id"));
        assertEquals("123456", http.parseResult("{\"code\":\"0\",\"data\":\"123456\"}", String.class));
        assertEquals("收藏成功", http.parseResult("{\"code\":\"0\",\"message\":\"收藏成功\"}", BaseBean.class).getMessage());
    }

    @Test
    public void businessErrorsBecomeTaskExceptionsUnlessTextWithData() throws Exception {
        assertFails("{\"code\":\"5\",\"message\":\"密码错误\"}", LoginInfo.class, "5", "密码错误");
        assertFails("{\"code\":\"2\",\"message\":\"未绑定\"}", String.class, "2", "未绑定");
        String choice = "{\"code\":\"3\",\"message\":\"请选择\",\"data\":[{\"employeeId\":\"1003\"}]}";
        // Code "3" with data is returned whole for String, yet the same answer fails for BaseBean
        // below.
        assertEquals(choice, http.parseResult(choice, String.class));
        assertFails(choice, BaseBean.class, "3", "请选择");
        assertFails("<html>", BaseBean.class, "resultIllegal", null);
        assertFails("{\"data\":1}", BaseBean.class, "resultIllegal", null);
    }

    /**
     * A null message skips the message check; it is used where only the code is fixed.
     */
    private void assertFails(String answer, Class<?> type, String code, String message) {
        try {
            http.parseResult(answer, type);
            fail();
        } catch (TaskException e) {
            assertEquals(code, e.getCode());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }
}
