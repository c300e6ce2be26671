/*
 * Opens LoginActivity, which shows the protocol dialog during setup, and checks that the dialog's
 * content text carries exactly two clickable links. Each span covers its bracketed title, and
 * clicking it starts ProtocolActivity with a "type" extra equal to the link's position: 0 for the
 * first, 1 for the second.
 */
package com.elvovia.dw.dialog;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.LoginActivity;
import com.elvovia.dw.activity.ProtocolActivity;
import com.hezong.dingwei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void linksOpenAgreementAndPrivacy() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog is already up after setup, so no click is needed to open it.
        TextView content = AppRule.latestDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] names = {"《用户协议》", "《隐私政策》"};
        assertEquals(2, spans.length);
        // The loop relies on getSpans returning the spans in text order, so index i pairs with
        // names[i] and with the expected type i.
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            // Using -1 as the default makes a missing extra fail instead of matching type 0.
            assertEquals(i, intent.getIntExtra("type", -1));
        }
    }
}
