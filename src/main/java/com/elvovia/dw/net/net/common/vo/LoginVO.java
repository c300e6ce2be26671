/*
 * Parsed once from the login reply and cached by CacheUtils, which reads the token and features
 * from it.
 */
package com.elvovia.dw.net.net.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a login returns: the token for later calls, the account, its features and the server's
 * settings for the app.
 */
public class LoginVO {
    private String token;
    private String userName;
    private boolean vip;
    /**
     * The initializers keep features and config non-null when the reply or the stored JSON omits
     * them.
     */
    private List<String> features = new ArrayList<>();
    private Map<String, String> config = new HashMap<>();

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isVip() {
        return vip;
    }

    public List<String> getFeatures() {
        return features;
    }

    /**
     * A setting read as "true" or "false"; def when the server did not send it.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        // For example, a value of "TRUE" gives true, while "yes" gives false, since anything other
        // than a case-insensitive "true" parses as false.
        String value = config.get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
