/* Stand-in for SmartRefreshLayout's OnRefreshListener: called when a pull down asks for a
 * refresh. */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout layout);
}
