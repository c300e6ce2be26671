/* Stand-in for greenrobot EventBus: a small in-process bus. register() collects the subscriber's
 * methods annotated @Subscribe that take one parameter; post() calls each one whose parameter type
 * is assignable from the event's class, on the thread its ThreadMode names. */
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Walks the subscriber's class and its superclasses; a method overridden in a subclass is taken
     * once. Registering the same object twice has no further effect.
     */
    public synchronized void register(Object subscriber) {
        // The library throws EventBusException when the same subscriber registers twice; this stub
        // just returns.
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Class<?> type = subscriber.getClass();
        while (type != null && type != Object.class) {
            for (Method method : type.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.isBridge() || method.isSynthetic()
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                if (!seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    continue;
                }
                method.setAccessible(true);
                found.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
            type = type.getSuperclass();
        }
        // The library throws when a subscriber has no subscriber methods; here nothing is added
        // and nothing is thrown.
        subscriptions.addAll(found);
    }

    /** Also drops the subscriber's deliveries already posted to the main looper. */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> removed = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                s.active = false;
                removed.add(s);
            }
        }
        subscriptions.removeAll(removed);
    }

    public void post(Object event) {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        Class<?> eventType = event.getClass();
        // Unlike the library, no NoSubscriberEvent is posted when nothing matches.
        for (Subscription s : subscriptions) {
            if (!s.eventType.isAssignableFrom(eventType)) {
                continue;
            }
            if (s.threadMode == ThreadMode.MainThread && !onMainThread) {
                new Handler(Looper.getMainLooper()).post(() -> deliver(s, event));
            } else {
                deliver(s, event);
            }
        }
    }

    /** A subscriber's exception is passed on to the posting (or main) thread, not swallowed. */
    private static void deliver(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        // By default the library logs a subscriber's exception and posts a
        // SubscriberExceptionEvent rather than rethrowing it.
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.threadMode = threadMode;
        }
    }
}
