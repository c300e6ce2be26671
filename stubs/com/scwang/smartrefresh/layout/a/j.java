/* Stand-in for SmartRefreshLayout's refresh-layout interface, under the short name FriendFragment
 * imports (com.scwang.smartrefresh.layout.a.j): marks the layout handed to the listeners. */
package com.scwang.smartrefresh.layout.a;

public interface j {
}
