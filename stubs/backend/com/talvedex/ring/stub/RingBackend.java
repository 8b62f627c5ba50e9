/*
 * Backend replacement: a small HTTP server on 127.0.0.1 that stands in for the app's backend
 * (HTTPConfig.BASEURL), which can't be had here. Written from the app's callers alone, it keeps
 * its state in memory; the rings that exist come from rings.csv beside this file. A verification
 * code is "sent" by printing it (and kept for the tests, see code). It also serves the two pages
 * whose addresses prompts 6 and 7 give.
 * On its own: java stubs/backend/com/talvedex/ring/stub/RingBackend.java [port, 9090 by default]
 */
package com.talvedex.ring.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;

public class RingBackend {

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Ring> rings = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> shares = new HashSet<>();
    private final Random random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        RingBackend backend = new RingBackend(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        System.out.println("backend replacement on " + backend.url());
    }

    /**
     * Starts serving at once; port 0 takes a free one.
     */
    public RingBackend(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/backend/rings.csv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                Ring ring = new Ring(line.split(","));
                rings.put(ring.appid, ring);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The code last sent to phone and not used yet.
     */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        String body;
        if (path.startsWith("/page/")) {
            type = "text/html";
            body = "<html><body><h1>" + ("/page/help".equals(path) ? "帮助中心" : "用户协议") + "</h1></body></html>";
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(decode(kv[0]), decode(kv[1]));
            }
            String[] parts = path.split("/");
            body = answer(parts[parts.length - 1], form);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String api, Map<String, String> form) {
        try {
            if (!md5(api).equals(form.get("sign"))) throw new Failure("Error_SignFailed");
            return json(map("code", "1", "data", call(api, form)));
        } catch (Failure e) {
            return json(map("code", "0", "data", e.getMessage()));
        }
    }

    private Object call(String api, Map<String, String> form) {
        switch (api) {
            case "check_user":
                user(field(form, "phone"));
                return map();
            case "get_verified_code": {
                String phone = field(form, "phone");
                if (!phone.matches("1\\d{10}")) throw new Failure("Error_PhoneInvalid");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("verification code for " + phone + ": " + code);
                return map();
            }
            case "user_register": {
                String phone = field(form, "phone");
                String pass = newPass(phone, field(form, "code"), field(form, "pass"));
                if (users.containsKey(phone)) throw new Failure("Error_AccessDenied");
                User user = new User(phone, String.valueOf(100001 + users.size()));
                user.pass = pass;
                users.put(phone, user);
                return login(user);
            }
            case "user_login_by_pass": {
                field(form, "user");
                User user = user(field(form, "phone"));
                // the app sends the MD5 of the password here, the password itself elsewhere
                if (!user.pass.equals(field(form, "pass"))) throw new Failure("Error_PassInvalid");
                return login(user);
            }
            case "reset_pass_by_sms": {
                User user = user(field(form, "phone"));
                user.pass = newPass(user.phone, field(form, "code"), field(form, "newpass"));
                return map();
            }
            case "get_subsidy_prompt":
                return map("prompt", Base64.getEncoder().encodeToString(
                        prompt(field(form, "promptid")).getBytes(StandardCharsets.UTF_8)));
        }
        User user = users.get(field(form, "phone"));
        if (user == null || !user.token.equals(field(form, "token"))) throw new Failure("Error_TokenInvalid");
        switch (api) {
            case "get_user_cards":
                return cards(user);
            case "bind_card": {
                field(form, "zx");
                Ring ring = rings.get(field(form, "appid"));
                if (ring == null) throw new Failure("Error_CardIdNotMatch");
                if (!ring.bindCode.equals(field(form, "pass"))) throw new Failure("Error_BindPassInvalid");
                if (ring.owner != null) throw new Failure("Error_CardHasBinded");
                ring.owner = user.phone;
                user.toMe = user.toMe.add(ring.firstSubsidy);
                return map();
            }
            case "set_bank_info":
                user.bank = field(form, "bank");
                user.cardholder = field(form, "cardholder");
                user.bankCard = field(form, "bank_card");
                return map();
            case "get_bank_info":
                return map("cardholder", user.cardholder, "bank_card", user.bankCard, "bank", user.bank);
            case "withdraw_cash": {
                for (String name : new String[]{"zx", "order_id", "is_rich", "appid"}) field(form, name);
                if (user.bankCard.isEmpty()) throw new Failure("Error_BankNotSet");
                if (user.toMe.signum() <= 0) throw new Failure("Error_AccessDenied");
                BigDecimal money = user.toMe;
                user.toMe = BigDecimal.ZERO;
                return map("money", money);
            }
            case "share_riches": {
                User friend = users.get(field(form, "friend_phone"));
                Ring ring = rings.get(field(form, "friend_appid"));
                if (ringsOf(user).isEmpty()) throw new Failure("Error_CardNotBinded");
                if (friend == null) throw new Failure("Error_FriendNotRegistered");
                if (!user.friends.containsKey(friend.phone)) throw new Failure("Error_NotFriendYet");
                if (ring == null || !friend.phone.equals(ring.owner)) throw new Failure("Error_CardIdNotMatch");
                if (!shares.add(user.phone + "," + ring.appid)) throw new Failure("Error_CardAlreadyShared");
                BigDecimal amount = ring.firstSubsidy.divide(BigDecimal.TEN);
                user.toFriend = user.toFriend.add(amount);
                friend.toMe = friend.toMe.add(amount);
                return map("to_friend", user.toFriend, "to_me", user.toMe);
            }
        }
        field(form, "platform");
        if ("friend_list".equals(api)) {
            List<Object> list = new ArrayList<>();
            list.add(map("phone", user.phone, "remark", ""));
            for (Map.Entry<String, String> friend : user.friends.entrySet()) {
                list.add(map("phone", friend.getKey(), "remark", friend.getValue()));
            }
            return map("friend_list", list, "num", list.size());
        }
        String phone = field(form, "friend_phone");
        User friend = users.get(phone);
        if (friend == null) throw new Failure("Error_FriendNotRegistered");
        if ("add_friend".equals(api)) {
            if (friend == user || user.friends.containsKey(phone)) throw new Failure("Error_AlreadyFriend");
            user.friends.put(phone, "");
            friend.friends.put(user.phone, "");
            return map();
        }
        if (!user.friends.containsKey(phone)) throw new Failure("Error_NotFriendYet");
        switch (api) {
            case "del_friend":
                user.friends.remove(phone);
                friend.friends.remove(user.phone);
                return map();
            case "modify_friend_remark":
                user.friends.put(phone, field(form, "friend_remark"));
                return map();
            case "get_friend_info":
                return map("phone", phone, "remark", user.friends.get(phone));
        }
        throw new Failure("Error_SrvUnSupported");
    }

    private String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) throw new Failure("Error_ParamInvalid");
        return value;
    }

    private User user(String phone) {
        User user = users.get(phone);
        if (user == null) throw new Failure("Error_PhoneNoExit");
        return user;
    }

    /**
     * Checks the code sent to phone and the password's length; uses the code up.
     */
    private String newPass(String phone, String code, String pass) {
        if (!code.equals(codes.get(phone))) throw new Failure("Error_CodeInvalid");
        if (pass.length() < 6) throw new Failure("Error_PassToShort");
        codes.remove(phone);
        return md5(pass);
    }

    private Object login(User user) {
        user.token = md5(user.phone + random.nextLong());
        return map("user", user.phone, "zx", user.zx, "token", user.token);
    }

    private List<Ring> ringsOf(User user) {
        List<Ring> own = new ArrayList<>();
        for (Ring ring : rings.values()) {
            if (user.phone.equals(ring.owner)) own.add(ring);
        }
        return own;
    }

    private Object cards(User user) {
        List<Object> list = new ArrayList<>();
        int price = 0;
        BigDecimal first = BigDecimal.ZERO, remain = BigDecimal.ZERO;
        for (Ring ring : ringsOf(user)) {
            list.add(map("appid", ring.appid, "price", ring.price, "level", ring.level,
                    "first_subsidy", ring.firstSubsidy, "remain_subsidy", ring.remainSubsidy));
            price += ring.price;
            first = first.add(ring.firstSubsidy);
            remain = remain.add(ring.remainSubsidy);
        }
        return map("to_me", user.toMe, "p1", price, "p2", first, "p3", remain, "to_friend", user.toFriend,
                "list", list);
    }

    private String prompt(String promptId) {
        switch (promptId) {
            case "1":
                int bound = 0;
                for (Ring ring : rings.values()) {
                    if (ring.owner != null) bound++;
                }
                return "现有指环宝" + rings.size() + "枚，已绑定" + bound + "枚";
            case "5":
                return "已有" + users.size() + "位用户共享财富";
            case "6":
                return url() + "page/agreement";
            case "7":
                return url() + "page/help";
        }
        throw new Failure("Error_ParamInvalid");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Maps become objects, lists arrays, anything else a string, as the app reads them.
     */
    private static String json(Object value) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                joiner.add(isMap ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue())
                        : json(item));
            }
            return joiner.toString();
        }
        StringBuilder text = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') text.append('\\').append(c);
            else if (c < ' ') text.append(String.format("\\u%04x", (int) c));
            else text.append(c);
        }
        return text.append('"').toString();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Failure extends RuntimeException {
        Failure(String error) {
            super(error);
        }
    }

    private static class User {
        final String phone;
        final String zx;
        String pass;
        String token = "";
        String cardholder = "";
        String bankCard = "";
        String bank = "";
        BigDecimal toMe = BigDecimal.ZERO;
        BigDecimal toFriend = BigDecimal.ZERO;
        /** friend's phone to the remark this user gave */
        final Map<String, String> friends = new LinkedHashMap<>();

        User(String phone, String zx) {
            this.phone = phone;
            this.zx = zx;
        }
    }

    private static class Ring {
        final String appid;
        final String bindCode;
        final int price;
        final int level;
        final BigDecimal firstSubsidy;
        final BigDecimal remainSubsidy;
        String owner;

        Ring(String[] fields) {
            appid = fields[0];
            bindCode = fields[1];
            price = Integer.parseInt(fields[2]);
            level = Integer.parseInt(fields[3]);
            firstSubsidy = new BigDecimal(fields[4]);
            remainSubsidy = new BigDecimal(fields[5]);
        }
    }
}
