/*
 * Checks the simpler screens through their views. It covers ProtocolActivity's title and body for
 * both types, AboutActivity's name and version, ShareActivity's chooser intent, and
 * FeedbackActivity's empty-form toast and submission to AppRule's server. Where one screen starts
 * another, the started intent is taken from the shadow and used to build the next screen.
 */
package com.elvovia.dw.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvovia.dw.AppRule;
import com.hezong.dingwei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public AppRule app = new AppRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void agreementAndPrivacy() {
        // The row index is the type passed to ProtocolActivity.start: row 0 holds the user
        // agreement strings, row 1 the privacy ones.
        int[][] res = {{R.string.protocol_user_title, R.string.protocol_user_content},
                {R.string.protocol_privacy_title, R.string.protocol_privacy_content}};
        // AboutActivity serves only as a context to start from.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int type = 0; type < 2; type++) {
            ProtocolActivity.start(host, type);
            // Robolectric only records the started intent; the screen is then built from that
            // intent.
            Intent intent = shadowOf(host).getNextStartedActivity();
            Activity a = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            // Expected texts come from the app's own resources, so the test follows changes to the
            // wording.
            assertEquals(app.app.getString(res[type][0]), text(a, R.id.tvTitle));
            assertEquals(app.app.getString(res[type][1]), text(a, R.id.tvContent));
        }
    }

    @Test
    public void about() {
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("好友定位", text(a, R.id.tvAppName));
        assertEquals("版本号：1.0", text(a, R.id.tvVersion));
    }

    @Test
    public void shareApp() {
        Activity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(a.getWindow().getDecorView(), "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must be exactly the text shown on the screen.
        assertEquals(text(a, R.id.tvShareText), shared);
        assertTrue(shared.contains("好友定位"));
    }

    @Test
    public void feedback() throws Exception {
        // Feedback is sent as a logged-in user.
        app.login("13800000001", "pw");
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty form is refused on the device with a toast.
        click(a.getWindow().getDecorView(), "提交");
        waitForToast("请输入反馈内容");
        ((EditText) a.findViewById(R.id.etContent)).setText("很好用");
        click(a.getWindow().getDecorView(), "提交");
        // The send happens off the main thread, and the screen finishes only after the reply.
        waitFor(a::isFinishing);
        // The server has kept exactly one feedback, the text that was typed.
        assertEquals(Collections.singletonList("很好用"), app.server.feedbacks());
    }
}
