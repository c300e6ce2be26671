package com.elvovia.dw.util;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * An empty result (request interrupted) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
