/*
 * Runs as a test but checks nothing. start launches the package's launcher activity in Robolectric
 * against ApiServer. It then prints the visible text of the screen, and of a dialog if one is
 * showing, to standard output. print walks the view tree depth-first and skips hidden subtrees.
 * Clickable text is marked with brackets, and empty fields are shown by their hint.
 */
package com.elvovia.dw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the server replacement on its loopback port, launches the app the way Android's
 * launcher does (the launch intent of the package) and prints what the screen shows.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started by hand because this class has no AppRule. The finally block stops it even if
        // the launch throws.
        ApiServer server = ApiServer.start(ApiServer.PORT);
        try {
            // The launcher activity is resolved from the manifest instead of a fixed class, so
            // whichever activity the manifest marks for launch is started.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.hezong.dingwei");
            // asSubclass throws ClassCastException if the launch component is not an Activity.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the window has views
            // before printing.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Runs work that the activity posted during start-up, such as a dialog shown after a
            // delay of zero.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            // Only the latest dialog is printed, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // Clickable text is bracketed: a clickable "OK" prints as [OK], plain text prints
                // bare.
                System.out.println(text.isClickable() ? "[" + text.getText() + "]" : text.getText().toString());
            } else if (text.getHint() != null) {
                // An empty field with a hint prints the hint in parentheses; empty text with no
                // hint prints nothing.
                System.out.println("(" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            // Children print in child order, so a shown group lists its texts top-down as laid
            // out.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
