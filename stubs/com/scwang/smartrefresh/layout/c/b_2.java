/* Stand-in for SmartRefreshLayout's load-more listener, under the short name FriendFragment imports
 * (com.scwang.smartrefresh.layout.c.b_2): called when a push up at the bottom asks for more. */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface b_2 {
    void b(@NonNull j layout);
}
