/*
 * Stands in for the app's own backend, which is not served here: a small working server on
 * 127.0.0.1 with its state in memory. One endpoint per CommonApiService method at
 * /api/<method name>; JSON in, {code, message, data} out, always with HTTP 200.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class ApiServer {
    public static final int PORT = Integer.getInteger("dw.server.port", 8731);
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    /**
     * A stored location, as lastLocation and queryLocationHistory send it.
     */
    public static class Point {
        public final double latituide;
        public final double logituide;
        public final String address;
        public final String netName;
        public final Date locationTime;

        Point(double latituide, double logituide, String address, String netName, Date locationTime) {
            this.latituide = latituide;
            this.logituide = logituide;
            this.address = address;
            this.netName = netName;
            this.locationTime = locationTime;
        }
    }

    private static class User {
        final String password;
        boolean shared = true;
        /**
         * Phones this user follows.
         */
        final Set<String> follows = new LinkedHashSet<>();
        /**
         * Oldest first.
         */
        final List<Point> locations = new ArrayList<>();

        User(String password) {
            this.password = password;
        }
    }

    /**
     * A follow request, or a location request (then with its type).
     */
    private static class Request {
        final long id;
        final String from;
        final String to;
        final int type;

        Request(long id, String from, String to, int type) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    /**
     * Every field any request body may hold (the client's DTOs), by name.
     */
    private static class Args {
        String userName, password, otherUserName, address, netName, city, day, content;
        int pageIndex, type;
        int pageSize = 20;
        long requestId;
        boolean accept, shared;
        double latituide, logituide;
    }

    private static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    /**
     * Token -> phone.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> vips = new HashSet<>();
    private final Map<String, String> config = new HashMap<>();
    private final List<Request> followRequests = new ArrayList<>();
    private final List<Request> locationRequests = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Set<String> freeCities = new HashSet<>();
    private long nextRequestId = 1;
    private HttpServer server;

    private ApiServer() {
        for (String city : System.getProperty("dw.server.freeCities", "").split(",")) {
            if (!city.trim().isEmpty()) {
                freeCities.add(city.trim());
            }
        }
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/api/", api::handle);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The only way to change VIP; a login reports it from then on.
     */
    public synchronized void setVip(String phone, boolean vip) {
        if (vip) {
            vips.add(phone);
        } else {
            vips.remove(phone);
        }
    }

    /**
     * A setting every later login sends in its config map.
     */
    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized List<Point> locationsOf(String phone) {
        User user = users.get(phone);
        return user == null ? Collections.<Point>emptyList() : new ArrayList<>(user.locations);
    }

    public synchronized boolean follows(String follower, String followed) {
        User user = users.get(follower);
        return user != null && user.follows.contains(followed);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        Args args;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            args = GSON.fromJson(reader, Args.class);
        } catch (JsonParseException e) {
            args = null;
        }
        Reply reply = args == null ? new Reply(400, "请求错误", null)
                : call(method, exchange.getRequestHeaders().getFirst("token"), args);
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply call(String method, String token, Args a) {
        if (method.equals("login")) {
            return login(a);
        }
        String me = tokens.get(token);
        if (me == null) {
            return new Reply(401, "登录失效", null);
        }
        User user = users.get(me);
        Reply denied;
        switch (method) {
            case "addFriend":
                if (!users.containsKey(a.otherUserName)) {
                    return new Reply(101, "该用户未注册", null);
                }
                if (me.equals(a.otherUserName)) {
                    return new Reply(106, "不能关注自己", null);
                }
                if (user.follows.contains(a.otherUserName)) {
                    return new Reply(102, "对方已是您的好友", null);
                }
                for (Request request : followRequests) {
                    if (request.from.equals(me) && request.to.equals(a.otherUserName)) {
                        return ok(null);
                    }
                }
                followRequests.add(new Request(nextRequestId++, me, a.otherUserName, 0));
                return ok(null);
            case "getRequestAddFriendList": {
                List<Object> requests = new ArrayList<>();
                for (Request request : followRequests) {
                    if (request.to.equals(me)) {
                        requests.add(map("id", request.id, "userName", request.from));
                    }
                }
                return ok(page(requests, a.pageIndex, a.pageSize));
            }
            case "processRequestFriend":
                for (Request request : followRequests) {
                    if (request.id == a.requestId && request.to.equals(me)) {
                        followRequests.remove(request);
                        if (a.accept) {
                            users.get(request.from).follows.add(me);
                        }
                        return ok(null);
                    }
                }
                return new Reply(400, "请求不存在", null);
            case "friendList": {
                List<Object> friends = new ArrayList<>();
                for (String followed : user.follows) {
                    friends.add(map("userName", followed, "remark", null));
                }
                return ok(page(friends, a.pageIndex, a.pageSize));
            }
            case "queryIsFriend":
                if (!users.containsKey(a.otherUserName)) {
                    return new Reply(101, "该用户未注册", null);
                }
                return user.follows.contains(a.otherUserName) ? new Reply(102, "对方已是您的好友", null) : ok(null);
            case "isUserLocationShared": {
                User other = users.get(a.userName);
                return other == null ? new Reply(101, "该用户未注册", null) : ok(other.shared);
            }
            case "setShareMyLocation":
                user.shared = a.shared;
                return ok(null);
            case "requestLocation":
                denied = deniedLocation(user, a.otherUserName);
                if (denied != null) {
                    return denied;
                }
                locationRequests.add(new Request(nextRequestId++, me, a.otherUserName, a.type));
                return ok(null);
            case "addLocation":
                user.locations.add(new Point(a.latituide, a.logituide, a.address, a.netName, new Date()));
                return ok(null);
            case "lastLocation": {
                denied = deniedLocation(user, a.otherUserName);
                if (denied != null) {
                    return denied;
                }
                List<Point> points = users.get(a.otherUserName).locations;
                return ok(points.isEmpty() ? null : points.get(points.size() - 1));
            }
            case "reportLastLocation":
                if (!user.locations.isEmpty()) {
                    Point last = user.locations.get(user.locations.size() - 1);
                    user.locations.add(new Point(last.latituide, last.logituide, last.address, last.netName, new Date()));
                }
                return ok(null);
            case "queryLocationHistory": {
                denied = deniedLocation(user, a.otherUserName);
                if (denied != null) {
                    return denied;
                }
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                List<Point> points = new ArrayList<>();
                for (Point point : users.get(a.otherUserName).locations) {
                    if (dayFormat.format(point.locationTime).equals(a.day)) {
                        points.add(point);
                    }
                }
                return ok(points);
            }
            case "isCityFree":
                return ok(freeCities.contains(a.city));
            case "feedback":
                if (a.content == null || a.content.trim().isEmpty()) {
                    return new Reply(107, "反馈内容不能为空", null);
                }
                feedbacks.add(a.content);
                return ok(null);
            case "createVipOrder":
                return ok(vipOrder());
            case "deleteUserBySelf":
                if (!Objects.equals(user.password, a.password)) {
                    return new Reply(105, "密码错误", null);
                }
                users.remove(me);
                vips.remove(me);
                for (User other : users.values()) {
                    other.follows.remove(me);
                }
                Predicate<Request> mine = request -> request.from.equals(me) || request.to.equals(me);
                followRequests.removeIf(mine);
                locationRequests.removeIf(mine);
                tokens.values().removeIf(me::equals);
                return ok(null);
            default:
                return new Reply(400, "请求错误", null);
        }
    }

    private Reply login(Args a) {
        User user = users.get(a.userName);
        if (user == null) {
            user = new User(a.password);
            users.put(a.userName, user);
        } else if (!Objects.equals(user.password, a.password)) {
            return new Reply(105, "密码错误", null);
        }
        String token = random();
        tokens.put(token, a.userName);
        return ok(map("token", token, "userName", a.userName, "vip", vips.contains(a.userName),
                "features", Collections.singletonList("LOCATION"), "config", new HashMap<>(config)));
    }

    /**
     * Why I may not see the other user's locations, or null when I may.
     */
    private Reply deniedLocation(User me, String other) {
        if (!me.follows.contains(other)) {
            return new Reply(103, "对方不是您的好友", null);
        }
        if (!users.get(other).shared) {
            return new Reply(104, "对方已关闭位置共享", null);
        }
        return null;
    }

    /**
     * A fresh order each time; paying it changes nothing here (only setVip does).
     */
    private static Map<String, Object> vipOrder() {
        String appId = System.getProperty("dw.server.wxAppId", "wx_local_test");
        String partnerId = "local_partner";
        String prepayId = "wx" + random();
        String packageValue = "Sign=WXPay";
        String nonceStr = random();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Unlike WeChat Pay's APP signing, which appends "&key=" and the merchant's API key to
        // these sorted fields and upper-cases the MD5, this stub hashes the fields alone and sends
        // the digest as 32 lower-case hex digits.
        String signed = "appid=" + appId + "&noncestr=" + nonceStr + "&package=" + packageValue
                + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
            return map("appId", appId, "partnerId", partnerId, "prepayId", prepayId, "packageValue", packageValue,
                    "nonceStr", nonceStr, "timeStamp", timeStamp, "sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    /**
     * {content: that page's rows, totalPages}.
     */
    private static Map<String, Object> page(List<Object> rows, int pageIndex, int pageSize) {
        int from = Math.min(pageIndex * pageSize, rows.size());
        return map("content", new ArrayList<>(rows.subList(from, Math.min(from + pageSize, rows.size()))),
                "totalPages", (rows.size() + pageSize - 1) / pageSize);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
