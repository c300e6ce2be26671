/* Stand-in for SmartRefreshLayout's RefreshLayout interface: marks the layout handed to the
 * listeners. */
package com.scwang.smartrefresh.layout.api;

/**
 * Declares none of the library's methods, such as finishRefresh.
 */
public interface RefreshLayout {
}
