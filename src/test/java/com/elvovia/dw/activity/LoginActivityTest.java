/*
 * Drives LoginActivity through its views with AppRule's server. firstStartAsksForAgreement covers
 * both agreement buttons and that agreeing is remembered. login covers the form's local refusals,
 * a successful login, a wrong password, and the direct jump to MainActivity once credentials are
 * stored.
 */
package com.elvovia.dw.activity;

import android.widget.EditText;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.elvovia.dw.AppRule;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.hezong.dingwei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private static LoginActivity start() {
        // setup runs the full start-up lifecycle, so a dialog shown at start is already up.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void firstStartAsksForAgreement() {
        LoginActivity a = start();
        // Refusing the agreement closes the screen.
        clickInDialog("不同意");
        assertTrue(a.isFinishing());

        // The coordinate type is set to something else first, so the assertion below proves that
        // agreeing sets GCJ02.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        a = start();
        clickInDialog("同意");
        assertFalse(latestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals(CoordType.GCJ02, SDKInitializer.getCoordType());
        // A third start after agreeing shows no new dialog; latestDialog is still the one
        // dismissed before, so it is not showing.
        start();
        assertFalse(latestDialog().isShowing());
    }

    /**
     * Fills both fields and taps login without idling the looper, so replies from the server
     * arrive later.
     */
    private static void login(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void login() throws Exception {
        SharePreferenceUtils.put("agree_protocol", true);
        LoginActivity a = start();
        // Each refused form shows its toast at once, so the latest toast can be read without
        // waiting.
        login(a, "", "pw");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login(a, "1380000000", "pw");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        login(a, "13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The first login of a new number registers it.
        login(a, "13800000001", "pw");
        // The login reply arrives on a worker thread; waitFor pumps the looper until the screen
        // finishes.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The number is now registered, so a different password gives the password error even on
        // the finishing screen.
        login(a, "13800000001", "other");
        waitForToast("密码错误");

        // A new LoginActivity with stored credentials finishes itself and goes straight to
        // MainActivity.
        a = start();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the refused forms never reached the server: their numbers are still free
        assertNotNull(app.login("1380000000", "x"));
        assertNotNull(app.login("13800000002", "x"));
    }
}
