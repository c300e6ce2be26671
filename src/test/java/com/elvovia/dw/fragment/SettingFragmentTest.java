/*
 * Tests the 我的 tab: masked account name, VIP label, the location-sharing switch, account deletion
 * and VIP payment, checking each change on the test server through a CommonApiService from
 * HttpUtils. open() logs in and builds MainActivity; settings() also switches tabs and waits for
 * the dialog shown during loading to close. The last test runs each flow inside app.leave so
 * replies land after the screen is gone.
 */
package com.elvovia.dw.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.LoginActivity;
import com.elvovia.dw.activity.MainActivity;
import com.elvovia.dw.activity.PayActivity;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.IsUserLocationSharedDto;
import com.elvovia.dw.net.net.common.dto.LoginDto;
import com.hezong.dingwei.R;
import com.hezong.dingwei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    private static final String ME = "13800000001";
    /**
     * Lets the tests read server state directly rather than through the UI.
     */
    private final CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /** Logs in and opens MainActivity. */
    private MainActivity open() {
        app.login(ME, "pw");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return main = screen.get();
    }

    /** Opens MainActivity on the 我的 tab and waits for the sharing flag to load. */
    private View settings() throws Exception {
        open().findViewById(R.id.menu_me).performClick();
        // The condition needs a dialog to have been shown during loading; a null latestDialog()
        // here throws.
        waitFor(() -> !latestDialog().isShowing());
        return main.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private boolean sharedOnServer() {
        return api.isUserLocationShared(new IsUserLocationSharedDto(ME)).getData();
    }

    @Test
    public void accountStateAndSharingSwitch() throws Exception {
        View root = settings();
        // The name keeps the first three and last four digits and stars the middle four:
        // 13800000001 becomes 138****0001.
        assertEquals("138****0001", text(root, R.id.tvUserName));
        assertEquals("普通用户", text(root, R.id.tvUserState));
        assertEquals("（位置可被查看）", text(root, R.id.tvLocationStatus));
        root.findViewById(R.id.ivTrackSwitch).performClick();
        // Turning sharing off needs confirmation; turning it back on below does not.
        clickInDialog("是");
        waitFor(() -> text(root, R.id.tvLocationStatus).equals("（位置不被查看）"));
        assertFalse(sharedOnServer());
        root.findViewById(R.id.ivTrackSwitch).performClick();
        waitFor(() -> text(root, R.id.tvLocationStatus).equals("（位置可被查看）"));
        assertTrue(sharedOnServer());
    }

    @Test
    public void accountDeletionAsksForThePassword() throws Exception {
        click(settings(), "注销账号");
        clickInDialog("注销");
        Dialog password = latestDialog();
        clickInDialog("确定");
        // The empty-password toast is there at once, with no waiting.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.etName)).setText("wrong");
        clickInDialog("确定");
        waitForToast("密码错误");
        // A wrong password keeps the dialog open for another try.
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.etName)).setText("pw");
        clickInDialog("确定");
        waitFor(() -> !password.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A login with a different password returning code 0 shows the old account and its
        // password are gone.
        assertEquals(0, api.login(new LoginDto().setUserName(ME).setPassword("new")).getCode());
    }

    @Test
    public void vipPayment() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        click(pay.getWindow().getDecorView(), "微信支付");
        // Without the payment app installed the pay screen only shows a toast.
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        View root = settings();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // Feeds a success response (errCode 0) into the pay callback activity, which closes the
        // pay screen and makes settings read the user again.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        waitFor(pay::isFinishing);
        // The app grants nothing itself: the label follows the server's VIP flag, read anew.
        assertEquals("普通用户", text(root, R.id.tvUserState));
        assertEquals(View.GONE, root.findViewById(R.id.tvExperience).getVisibility());
        app.server.setVip(ME, true);
        // The same callback after the server flag changes turns the label to VIP.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        waitFor(() -> text(root, R.id.tvUserState).equals("VIP用户"));
    }

    @Test
    public void leavingWhileLoadingSwitchingOrDeleting() throws Exception {
        open();
        // The tab switch and load run inside leave, so the sharing-flag reply comes after the
        // screen is destroyed.
        app.leave(screen, () -> {
            main.findViewById(R.id.menu_me).performClick();
            advance(0);
        });
        View root = settings();
        app.leave(screen, () -> {
            root.findViewById(R.id.ivTrackSwitch).performClick();
            clickInDialog("是");
        });
        // The switch still reached the server although the screen left before the reply.
        assertFalse(sharedOnServer());
        View again = settings();
        app.leave(screen, () -> {
            click(again, "注销账号");
            clickInDialog("注销");
            ((EditText) latestDialog().findViewById(R.id.etName)).setText("pw");
            clickInDialog("确定");
        });
        // Deletion also completes on the server after the screen is gone.
        assertEquals(0, api.login(new LoginDto().setUserName(ME).setPassword("new")).getCode());
    }
}
