/* Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when a push up at the bottom asks
 * for more. */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout layout);
}
