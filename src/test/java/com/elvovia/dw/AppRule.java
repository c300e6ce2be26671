/*
 * Per test, before() resets the static EventBus instance and MyApplication's static activity list
 * by reflection. It then starts ApiServer and registers the binder of a created LocationService
 * for that component. after() stops the server. The helpers act on the app from the test thread:
 * they log in through the API, click views by their text, and pump the main looper.
 * whileServerWaits and leave hold the server's monitor, so replies come only after the action has
 * finished.
 */
package com.elvovia.dw;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.LoginDto;
import com.elvovia.dw.net.net.common.dto.ProcessRequestFriendDto;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.elvovia.dw.net.net.common.vo.LoginVO;
import com.elvovia.dw.service.LocationService;
import com.elvovia.dw.util.SharePreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Per test: a fresh server replacement on its port, a fresh event bus and activity list, the
 * location service bound as Android would bind it, and helpers that act as the user.
 */
public class AppRule extends ExternalResource {
    /**
     * Not final, so a test can swap in a restarted server, as staleTokenToasts does.
     */
    public ApiServer server;
    public Application app;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // With defaultInstance null, EventBus.getDefault() builds a new bus, so subscribers from
        // earlier tests get no events.
        reset(EventBus.class, "defaultInstance", null);
        // The activity list is static and would outlive the test; clearing it keeps earlier
        // activities out.
        Field activities = MyApplication.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        // Uses the fixed ApiServer.PORT, so the previous test's after() must have stopped its
        // server.
        server = ApiServer.start(ApiServer.PORT);
        Intent intent = new Intent(app, LocationService.class);
        // The service is created but not started. Its onBind binder is what Robolectric hands to
        // any bindService for that component.
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(intent));
    }

    @Override
    protected void after() {
        // ExternalResource calls after() even when the test fails, so the port is always freed.
        server.stop();
    }

    /**
     * Sets a static field by name, whatever its access.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Registers (first login) or logs in through the server and stores it as LoginActivity does. */
    public LoginVO login(String phone, String password) {
        // Marks the agreement as accepted, so a LoginActivity started later shows no agreement
        // dialog.
        SharePreferenceUtils.put("agree_protocol", true);
        // The call blocks on the test thread, and the reply is cached without checking success.
        DataResponse<LoginVO> r = HttpUtils.getInstance().getService(CommonApiService.class)
                .login(new LoginDto().setUserName(phone).setPassword(password));
        // Credentials and login data are both stored, the same pair that WXPayEntryActivity reads
        // to log in again.
        CacheUtils.setUserNamePassword(phone, password);
        CacheUtils.setLoginData(r.getData());
        return r.getData();
    }

    public static CommonApiService api() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** me follows each of the others (each accepts the request); me is logged in at the end. */
    public void follow(String me, String... others) {
        // Each other user logs in once first, so the account exists before me asks to follow it.
        for (String o : others) login(o, "pw");
        login(me, "pw");
        // Sent as me, since me was the last to log in.
        for (String o : others) api().addFriend(new RequestFriendDto().setOtherUserName(o));
        for (String o : others) {
            login(o, "pw");
            // Each other user, now logged in, accepts the first entry in its incoming list, which
            // is me's only request.
            api().processRequestFriend(new ProcessRequestFriendDto().setAccept(true).setRequestId(
                    api().getRequestAddFriendList(new FriendListDto()).getData().getContent().get(0).getId()));
        }
        // Leaves the cached login as me.
        login(me, "pw");
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the queued main-thread work first, so results posted by worker threads arrive
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives worker threads time to get their answers from the server.
            Thread.sleep(20);
        }
    }

    public static void waitForToast(String text) throws Exception {
        // Only the latest toast counts; an earlier toast with the same text does not end the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the action while the server holds back its answers (it answers under its own lock),
     * then lets them go and waits for the worker threads that the action started. Returns what
     * those threads threw.
     */
    public List<Throwable> whileServerWaits(Runnable action) throws InterruptedException {
        // Snapshot of the live threads, so the threads the action creates can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        List<Thread> workers = new ArrayList<>();
        // Holding the server's monitor blocks its replies, so every request the action sends stays
        // pending while the new threads are collected.
        synchronized (server) {
            action.run();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads with the default "Thread-" names that plain new Thread() gives
                // count as the app's workers.
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                    // Records uncaught exceptions instead of only printing them, so the caller can
                    // assert on them.
                    thread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
                    workers.add(thread);
                }
            }
        }
        // The joins come after the lock is released; under it the workers could never get their
        // replies.
        for (Thread worker : workers) {
            // Each join waits at most ten seconds, and a worker still running then is not
            // reported.
            worker.join(10000);
        }
        return thrown;
    }

    /** Android destroys the screen while the action's requests are out: their replies must not crash. */
    public void leave(ActivityController<?> screen, Runnable action) throws InterruptedException {
        // The screen is destroyed while its replies are still held back, so every reply reaches a
        // destroyed screen. Any exception in those workers makes the list non-empty and fails the
        // assertion.
        assertEquals(Collections.emptyList(), whileServerWaits(() -> {
            action.run();
            screen.pause().stop().destroy();
        }));
    }

    /** Lets delayed main-looper work (timers) run. */
    public static void advance(long millis) {
        // idleFor moves the looper clock forward, so postDelayed work due within millis runs;
        // advance(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Grants the location permissions and puts a fix and its address on the platform. */
    public void setPlatformLocation(double lat, double lng, String addressLine, String province, String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        // Fresh time and elapsed-realtime stamps make the fix current rather than stale.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The GPS provider is enabled before the simulated fix is delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        address.setAdminArea(province);
        address.setLocality(city);
        // The Geocoder that LocationClient.geocoder returns for the app answers every reverse
        // lookup with this one address.
        shadowOf(com.baidu.location.LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown view whose text is the given one. */
    public static void click(View root, String text) {
        // Searches depth-first from root, and the first shown match wins.
        View view = find(root, text);
        assertTrue("no view " + text, view != null);
        view.performClick();
        // Idles the main looper, so work posted by the click runs before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickInDialog(String text) {
        // Fails with an exception if no dialog has been shown in this test.
        click(latestDialog().getWindow().getDecorView(), text);
    }

    public static View find(View root, String text) {
        // A view matches only if isShown is true (it and all its ancestors are visible) and its
        // text equals the given text exactly.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Children of a hidden group are searched too, but they fail isShown, so nothing under a
        // hidden group is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
