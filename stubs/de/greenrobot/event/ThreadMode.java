/* Stand-in for greenrobot EventBus's ThreadMode: where a @Subscribe method is called. */
package de.greenrobot.event;

/**
 * Lacks the library's BackgroundThread and Async modes.
 */
public enum ThreadMode {
    /** On the thread that calls post. */
    PostThread,
    /** On the main looper: at once when posted there, else posted to it. */
    MainThread
}
