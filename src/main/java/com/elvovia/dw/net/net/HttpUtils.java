/*
 * A single instance reads the base URL from resources on first use and serves every interface.
 * Each call opens its own connection and sends the cached token. Every reply is mapped through the
 * method's declared generic type, so nested types such as DataResponse<PagedList<UserVO>> parse
 * fully. A 401 code inside a reply also posts a TokenEvent.
 */
package com.elvovia.dw.net.net;

import com.elvovia.dw.MyApplication;
import com.elvovia.dw.bean.eventbus.TokenEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hezong.dingwei.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;

/**
 * Turns a service interface into server calls: each method POSTs its one argument as JSON (or {}
 * when it has none) to the base URL plus the method name and returns the parsed reply, or null
 * when the call fails on the way.
 */
public class HttpUtils {
    private static HttpUtils instance;
    /**
     * Date fields in replies, such as a LocationHistory time, must arrive in this pattern.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private final String baseUrl;

    private HttpUtils() {
        // MyApplication.instance must already be set when getInstance is first called.
        baseUrl = MyApplication.instance.getString(R.string.api_base_url);
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        // A method with no parameters gets null args, hence the "{}" body; only the first argument
        // is ever sent.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> post(method.getName(), args == null ? "{}" : gson.toJson(args[0]),
                        method.getGenericReturnType()));
    }

    private ApiResponse post(String methodName, String body, Type replyType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + methodName).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Before login the token is null, and the header is left out.
            String token = CacheUtils.getToken();
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ApiResponse response;
            // An HTTP error status makes getInputStream throw IOException, so such calls return
            // null instead of a parsed reply.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                response = gson.fromJson(reader, replyType);
            }
            // This is the code field in the JSON body, not the HTTP status.
            if (response != null && response.getCode() == 401) {
                EventBus.getDefault().post(new TokenEvent());
            }
            return response;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
