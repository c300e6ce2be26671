/*
 * Static store that needs init before any other call, since every method reads preferences.
 * Credentials and the login reply are written as strings. The login reply is also held in memory,
 * so HttpUtils can read the token on each request without parsing JSON again.
 */
package com.elvovia.dw.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvovia.dw.net.net.common.vo.LoginVO;
import com.elvovia.dw.net.net.constants.FeatureEnum;
import com.google.gson.Gson;

/**
 * Credentials and login data, kept in the SharedPreferences file "cache" so they survive a restart.
 */
public class CacheUtils {
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_DATA = "loginData";
    private static final Gson gson = new Gson();
    private static SharedPreferences preferences;
    /**
     * Login data read from the preferences once; setLoginData replaces it.
     */
    private static LoginVO loginData;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        // Clearing the memory copy makes the next getLoginData reread what is stored.
        loginData = null;
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    public static UserPassword getUserPassword() {
        // Both values are "" when nothing was saved, never null.
        return new UserPassword(preferences.getString(KEY_USER_NAME, ""), preferences.getString(KEY_PASSWORD, ""));
    }

    public static void setLoginData(LoginVO data) {
        loginData = data;
        // The memory copy and the stored JSON change together, so a later init still returns this
        // data.
        preferences.edit().putString(KEY_LOGIN_DATA, gson.toJson(data)).apply();
    }

    /**
     * Never null: an empty LoginVO before the first login.
     */
    public static LoginVO getLoginData() {
        if (loginData == null) {
            // With nothing stored, "{}" parses to a LoginVO with default fields: a null token and
            // empty features and config.
            loginData = gson.fromJson(preferences.getString(KEY_LOGIN_DATA, "{}"), LoginVO.class);
        }
        return loginData;
    }

    public static String getToken() {
        return getLoginData().getToken();
    }

    public static boolean canUse(FeatureEnum feature) {
        // Compares the enum constant's name with the strings in features; for example, LOCATION
        // matches "LOCATION".
        return getLoginData().getFeatures().contains(feature.name());
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
