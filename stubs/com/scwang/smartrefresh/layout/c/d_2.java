/* Stand-in for SmartRefreshLayout's refresh listener, under the short name FriendFragment imports
 * (com.scwang.smartrefresh.layout.c.d_2): called when a pull down asks for a refresh. */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface d_2 {
    void a(@NonNull j layout);
}
