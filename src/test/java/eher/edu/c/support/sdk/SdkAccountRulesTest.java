/*
 * Calls the SDK against the ApiServerRule's server to check account rules for registration, login
 * and password reset. The second argument to getCode matters: "1" is refused for a registered
 * phone, while "2" returns a code. Refusals come back as TaskException carrying the server's
 * message, which assertRefused compares exactly.
 */
package eher.edu.c.support.sdk;

import com.alibaba.fastjson.JSON;

import eher.edu.c.ApiServerRule;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.LoginInfo;

import org.aisen.android.network.task.TaskException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountRulesTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final SDK sdk = SDK.newInstance();

    @Test
    public void registeredPhonesCannotRegisterAgainButCanResetTheirPassword() throws Exception {
        assertRefused(() -> sdk.getCode("13800000001", "1"), "该手机号已注册");
        assertRefused(() -> sdk.register("13800000001", "x", "", "", "", Consts.LoginType.phone, ""), "该手机号已注册，请直接登录");
        String code = sdk.getCode("13800000001", "2");
        // The returned code must equal the one the server recorded for the number in smsCodes.
        assertEquals(api.store().smsCodes().get("13800000001"), code);
        assertRefused(() -> sdk.login("13600000000", "123456", "", Consts.LoginType.phone), "账号不存在");
        assertRefused(() -> sdk.ChangePsd("13600000000", "x", ""), "账号不存在");
    }

    @Test
    public void registrationWithOneReferrerLogsStraightIn() throws Exception {
        String code = sdk.getCode("13700000001", "1");
        // Registering with referrer 13800000001 links the new account to that account's id 1001
        // and returns a login at once. A later login with the new password then finds the same new
        // id.
        LoginInfo info = JSON.parseObject(sdk.register("13700000001", "pw", "新人", "13800000001", "", Consts.LoginType.phone, code), LoginInfo.class);
        assertEquals("13700000001", info.getMobile());
        assertEquals("1001", api.store().accounts().get(info.getId()).recommendationEmployeeId);
        assertNotEquals("1001", info.getId());
        assertEquals(info.getId(), sdk.login("13700000001", "pw", "", Consts.LoginType.phone).getId());
    }

    private interface Call {
        Object run() throws TaskException;
    }

    /**
     * Passes only if the call throws a TaskException with exactly this message. A normal return
     * reaches fail(), whose AssertionError is not caught here.
     */
    private static void assertRefused(Call call, String message) {
        try {
            call.run();
            fail();
        } catch (TaskException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
