/*
 * Converts dp to pixels using the display density of the given context.
 */
package com.elvovia.dw.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp to px, rounded: 60dp at density 3 gives 180px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.3dp at density 1.5 gives 1.95
        // + 0.5, which becomes 2.
        return (int) (dp * density + 0.5f);
    }
}
