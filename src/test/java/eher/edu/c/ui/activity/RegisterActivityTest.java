package eher.edu.c.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000009";

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registerChecksSmsCodeThenPicksOneOfSeveralReferrers() {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.account)).setText(PHONE);
        click(register, R.id.send_num);
        ApiServerRule.await(() -> ((TextView) register.findViewById(R.id.send_num)).getText().toString().startsWith("验证码"));
        String code = api.store().smsCodes().get(PHONE);

        ((EditText) register.findViewById(R.id.code_edt)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) register.findViewById(R.id.edt_psd)).setText("pass01");
        ((EditText) register.findViewById(R.id.referrer_number)).setText("13900000000");
        click(register, R.id.login);
        assertEquals("您输入的验证码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.code_edt)).setText(code);
        click(register, R.id.login);
        ApiServerRule.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent choice = shadowOf(register).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals(2, ((LoginBase) choice.getSerializableExtra("loginbase")).getData().size());
        assertNull(AppInfo.getInfo());

        final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, choice).setup().get();
        RecyclerView list = recommend.findViewById(R.id.rList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String chosen = ((LoginBase) choice.getSerializableExtra("loginbase")).getData().get(1).getEmployeeId();
        list.getChildAt(1).findViewById(R.id.line).performClick();
        click(recommend, R.id.top_right_text);
        ApiServerRule.await(() -> recommend.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, AppInfo.getInfo().getMobile());
        assertEquals(chosen, api.store().accounts().get(AppInfo.getId()).recommendationEmployeeId);
    }
}
