/*
 * Drives periodic location requests for clients bound over ILocationService. Clients register a
 * callback, and startRequest then arms a timer on the main looper. The timer's runnable calls
 * requestLocation on every registered callback and queues itself again. stopRequest or service
 * destruction removes the runnable; registering alone never triggers a request.
 */
package com.elvovia.dw.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.elvovia.dw.ILocationService;
import com.elvovia.dw.ILocationServiceCallback;

/**
 * Bound service that asks every registered callback for a fresh location once a minute, between
 * startRequest and stopRequest.
 */
public class LocationService extends Service {
    private static final long REQUEST_INTERVAL = 60 * 1000;

    /**
     * RemoteCallbackList drops callbacks whose process has died.
     */
    private final RemoteCallbackList<ILocationServiceCallback> callbacks = new RemoteCallbackList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself, so one startRequest keeps it running until stopRequest removes it.
     */
    private final Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            // beginBroadcast and finishBroadcast must pair, and a RemoteException from one dead
            // client is logged without stopping the rest.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).requestLocation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
            handler.postDelayed(this, REQUEST_INTERVAL);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback callback) throws RemoteException {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ILocationServiceCallback callback) throws RemoteException {
            callbacks.unregister(callback);
        }

        @Override
        public void startRequest() throws RemoteException {
            // Removing first keeps a single chain when startRequest is called again.
            handler.removeCallbacks(requestRunnable);
            // The first round comes one interval after the call: startRequest at 0 s gives
            // requests at 60 s, 120 s and so on, and calling it again at 30 s moves them to 90 s,
            // 150 s and so on.
            handler.postDelayed(requestRunnable, REQUEST_INTERVAL);
        }

        @Override
        public void stopRequest() throws RemoteException {
            handler.removeCallbacks(requestRunnable);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(requestRunnable);
        // kill unregisters every callback, so the list holds no client references after the
        // service ends.
        callbacks.kill();
        super.onDestroy();
    }
}
