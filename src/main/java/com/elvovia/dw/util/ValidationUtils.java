/*
 * Checks the form of a phone number and reads the VIP flag from cached login data.
 */
package com.elvovia.dw.util;

import com.elvovia.dw.net.net.CacheUtils;

public class ValidationUtils {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String phone) {
        // The regex must match the whole string: 13800000000 passes, while 23800000000 and
        // 1380000000 fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * VIP status from the stored login data.
     */
    public static boolean isVip() {
        return CacheUtils.getLoginData().isVip();
    }
}
