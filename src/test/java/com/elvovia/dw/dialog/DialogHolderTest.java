/*
 * Drives DialogHolder.DialogBuilder dialogs on a Robolectric activity and checks which buttons
 * appear and what each click or back press does to the dialog. Each block builds a fresh dialog,
 * reads it back through show(true).getDialog(), then finds or clicks buttons by their text through
 * the AppRule helpers.
 */
package com.elvovia.dw.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.elvovia.dw.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DialogHolderTest {

    @Test
    public void buttonRules() {
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        DialogHolder.DialogBuilder b = new DialogHolder.DialogBuilder(a, "t", "c", "ok");
        Dialog d = b.show(true).getDialog();
        assertNull(find(d.getWindow().getDecorView(), "取消"));
        // With only a primary label and no listener, the primary click still dismisses the dialog.
        clickInDialog("ok");
        assertFalse(d.isShowing());

        // A one-element array lets the anonymous listener record the call, since a captured local
        // must be effectively final.
        boolean[] called = {false};
        b = new DialogHolder.DialogBuilder(a, "t", "c", "ok").setSecondaryText("no")
                .setListener(new DialogHolder.ButtonListenerAdapter() {
                    @Override
                    public void onPrimaryClick() {
                        called[0] = true;
                    }
                });
        d = b.show(true).getDialog();
        assertNotNull(find(d.getWindow().getDecorView(), "no"));
        clickInDialog("ok");
        assertTrue(called[0]);
        assertFalse(d.isShowing());

        d = new DialogHolder.DialogBuilder(a, "t", "c", "ok").show(true).getDialog();
        clickInDialog("关闭");
        assertFalse(d.isShowing());

        d = new DialogHolder.DialogBuilder(a, "t", "c", "ok").hideCloseButton().show(true).getDialog();
        assertNull(find(d.getWindow().getDecorView(), "关闭"));
        // After hideCloseButton the back press leaves the dialog up, so only a button can close
        // it.
        d.onBackPressed();
        assertTrue(d.isShowing());
    }
}
