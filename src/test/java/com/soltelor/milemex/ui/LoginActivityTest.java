/*
 * Drives LoginActivity through a phone login in one test. A missing phone and a missing code each
 * give their toast. A code requested from the server is read off the EventBus, a code differing
 * from it is refused, and the real one logs in and stores the user. Entering a nickname then leads
 * to the home screen. The process start, the polling wait and the next-screen check come from
 * SplashActivityTest.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.response.VerifyCodeResponse;
import com.soltelor.milemex.util.LocationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The SMS the server sends, as the phone's owner reads it. */
    public static class Sms {
        /**
         * Written from the thread that posts the response and read by the polling loop, hence
         * volatile; it stays null until a verify-code reply arrives.
         */
        volatile String code;

        @Subscribe
        public void onEvent(VerifyCodeResponse response) {
            code = response.getVerifyCode();
        }
    }

    /** Login by phone: an empty phone, a missing code (for every number) and a wrong code are refused with their message, the right code logs in and the nickname leads home. */
    @Test
    public void loginWithSmsCode() throws Exception {
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        SplashActivityTest.startProcess(app);
        LocationUtil.getInstance().startLocation(app);
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("STATE", 1)).setup();
        final LoginActivity screen = login.get();
        assertEquals("注册/登录", ((TextView) screen.findViewById(R.id.login_btn)).getText().toString());
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.telephone)).setText("19900000000");
        // A phone is now set but no code, so the check moves on to the code.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("短信校验码不能为空", ShadowToast.getTextOfLatestToast());

        // The subscriber is registered before the code is requested so the reply cannot be missed,
        // and unregistered once the code is read.
        final Sms sms = new Sms();
        EventBus.getDefault().register(sms);
        ((EditText) screen.findViewById(R.id.telephone)).setText("13912345678");
        screen.findViewById(R.id.get_smscode).performClick();
        SplashActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sms.code != null;
            }
        });
        EventBus.getDefault().unregister(sms);
        ((EditText) screen.findViewById(R.id.password_input)).setText(sms.code.equals("000000") ? "111111" : "000000");
        // The code typed just before is chosen to differ from the real one: 111111 when the real
        // code is 000000, and 000000 otherwise.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.password_input)).setText(sms.code);
        screen.findViewById(R.id.login_btn).performClick();
        // The nickname field appearing marks a successful login; the stored user's phone confirms
        // the login was saved to the database.
        SplashActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.name_input_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("开始车游", ((TextView) screen.findViewById(R.id.login_btn)).getText().toString());
        assertEquals("13912345678", app.getDbUtils().findFirst(User.class).getMobilePhone());

        ((EditText) screen.findViewById(R.id.name_input)).setText("川A");
        // With a nickname entered, the same button leads to the home screen, and the alias is set
        // on the application's user.
        screen.findViewById(R.id.login_btn).performClick();
        SplashActivityTest.assertNextScreen(login, MileMexHomeNewActivity.class);
        assertEquals("川A", app.getUser_2().getAlias());
    }
}
