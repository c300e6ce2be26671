/*
 * Checks that LocationService asks each registered callback for a location once per 60 s while
 * started, through the real AIDL Proxy path. The wrapping Binder forwards transact to the
 * service's binder, so every call is marshalled into a Parcel and back. startRequest and
 * stopRequest gate the timer, and an unregistered callback gets no calls even while requests run.
 */
package com.elvovia.dw.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.ILocationService;
import com.elvovia.dw.ILocationServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void requestsEveryMinuteThroughTheProxy() throws Exception {
        IBinder service = Robolectric.buildService(LocationService.class).create().get().onBind(null);
        // No local interface: asInterface has to marshal every call through its Proxy.
        ILocationService proxy = ILocationService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        assertFalse(proxy instanceof ILocationService.Stub);
        int[] calls = {0};
        ILocationServiceCallback callback = new ILocationServiceCallback.Stub() {
            @Override
            public void requestLocation() {
                calls[0]++;
            }
        };
        proxy.registerCallback(callback);
        proxy.startRequest();
        AppRule.advance(60000);
        // Exactly one call after 60 s.
        assertEquals(1, calls[0]);
        proxy.stopRequest();
        AppRule.advance(120000);
        // After stopRequest, two more minutes bring no call.
        assertEquals(1, calls[0]);
        proxy.unregisterCallback(callback);
        proxy.startRequest();
        AppRule.advance(120000);
        // With the only callback removed, a restarted timer has nobody to call.
        assertEquals(1, calls[0]);
    }
}
