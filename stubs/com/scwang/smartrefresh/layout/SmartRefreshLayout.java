/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a FrameLayout around one content view,
 * with no header or footer drawn. A pull down while the content is at its top calls the refresh
 * listener; with load-more enabled, a push up while the content is at its bottom calls the load-more
 * listener. Each stays busy until finishRefresh() or finishLoadMore() ends it. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int drag = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the refresh listener. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets the load-more listener. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Load-more stays off until setEnableLoadMore(true), unlike the library, where setting a
        // load-more listener also enables it.
        loadMoreListener = listener;
    }

    /** Enables or disables load-more. */
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Ends a refresh. */
    public void finishRefresh() {
        // The flag clears at once, with none of the library's closing animation or delay.
        refreshing = false;
    }

    /** Ends a load-more. */
    public void finishLoadMore() {
        loading = false;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Follows one gesture: a move past the touch slop decides its direction once; the release
     * calls the matching listener. Returns true while the gesture is a pull this layout takes.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE) {
                    float dy = ev.getY() - downY;
                    // Any pull past the touch slop counts, where the library needs the header
                    // dragged past its trigger height.
                    if (dy > touchSlop && !contentCanScroll(-1)) {
                        drag = DRAG_DOWN;
                    } else if (dy < -touchSlop && loadMoreEnabled && !contentCanScroll(1)) {
                        drag = DRAG_UP;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int released = drag;
                drag = DRAG_NONE;
                if (released == DRAG_DOWN && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (released == DRAG_UP && loadMoreEnabled && !loading && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drag = DRAG_NONE;
                break;
            default:
                break;
        }
        return drag != DRAG_NONE;
    }

    private boolean contentCanScroll(int direction) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content.canScrollVertically(direction);
    }
}
