/*
 * Stands in for the loyalty server that the merchant app talks to (the real one cannot be had).
 * JDK only. It answers the methods of res/raw/net.xml at http://localhost:8089/<MethodName>: each
 * request is a POST whose body is a flat JSON object of strings, each answer a JSON object with a
 * "Status" and the keys the app's beans read. Its data live in memory and are seeded at start: one
 * business, two locations with their settings and rewards, a few customers and reviews. Codes it
 * "sends" by SMS or e-mail are printed to standard output.
 *
 * Run: java stubs/com/quabelio/stub/LoyaltyServer.java
 * Tests start it in-process with start(port) and stop(), and read its data with the accessors below.
 */
package com.quabelio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class LoyaltyServer {
    /** The port net.xml names. */
    public static final int PORT = 8089;

    static final int OK = 0;
    static final int INVALID_SESSION = 1;
    /** Any status but 0 tells UpdateBuild's caller there is no newer build. */
    static final int NO_NEWER_BUILD = 2;
    static final int UNKNOWN_LOCATION = 11;
    static final int WRONG_PIN = 12;
    static final int BAD_DATA = 13;
    static final int NOT_ENOUGH_POINTS = 14;
    static final int NO_CHECK_IN_POINTS = 15;
    static final int BUSINESS_DISABLED = 17;
    static final int LOCATION_DISABLED = 19;
    static final int UNKNOWN_USER = 20;
    static final int UNKNOWN_CARD = 21;
    static final int WRONG_LOGIN = 22;
    static final int USER_DELETED = 28;
    static final int USER_INACTIVE = 29;
    static final int UNKNOWN_REWARD = 30;
    static final int INACTIVE_REWARD = 31;
    static final int USER_EXISTS = 40;
    static final int INVALID_TOKEN = 79;
    static final int TOKEN_RENEWED = 89;

    /** An app token older than this is renewed (status 89) when it asks for an access token. */
    static final long APP_TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
    /** One coin is earned for each full step of the amount. */
    static final int COIN_STEP = 10;
    static final String BUILD_PATH = "/build/Quabelio.apk";

    private static final class Location {
        String id, address1, address2, city, state, currency;
        double latitude, longitude, earnRate;
        int checkInPoints;
        boolean active = true, referenceAvailable, referenceMandatory, reviewWanted;
        final Map<String, String> subcategories = new LinkedHashMap<String, String>();
    }

    private static final class Reward {
        String id, locationId, name;
        int points;
        boolean active;
    }

    private static final class Customer {
        String userId, firstName, lastName, email, pin, city, mobile, redeemPin;
        int countryCode, points, coins;
        boolean active = true, deleted;
        /** Card QR codes; the first is shown as the customer's card. */
        final List<String> cards = new ArrayList<String>();
        /** Location id to the day of the last check-in there. */
        final Map<String, String> checkIns = new HashMap<String, String>();
    }

    private static final class Review {
        String userId, locationId, text, answer = "";
        double rating;
        long time;
        boolean showResponse;
    }

    /** Ends a method with the given status. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private static HttpServer server;
    private static int port;
    private static final Random random = new Random();
    private static byte[] logo;

    private static String businessId, businessName, category, ownerMobile, merchantPin;
    private static int ownerCountryCode;
    private static boolean businessActive;
    private static String otp;
    private static String lastRedeemPin;
    private static int buildVersionCode;
    private static int nextUserId;
    private static long lastReviewTime;
    private static final Map<String, Location> locations = new LinkedHashMap<String, Location>();
    private static final Map<String, Reward> rewards = new LinkedHashMap<String, Reward>();
    private static final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
    private static final List<Review> reviews = new ArrayList<Review>();
    /** App token to the time it was issued. */
    private static final Map<String, Long> appTokens = new HashMap<String, Long>();
    /** Access token to the app token it was made from. */
    private static final Map<String, String> accessTokens = new HashMap<String, String>();

    private LoyaltyServer() {
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("Loyalty server stand-in listening on " + baseUrl());
    }

    /** Seeds fresh data and listens on localhost at the port. */
    public static synchronized void start(int listenPort) throws IOException {
        seed();
        port = listenPort;
        server = HttpServer.create(new InetSocketAddress("localhost", listenPort), 0);
        server.createContext("/", LoyaltyServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://localhost:" + port;
    }

    /** The last verification code sent to the owner by GetBusinessOTP, or null. */
    public static synchronized String lastOtp() {
        return otp;
    }

    /** The last redeem PIN sent to a customer by GetRedeemPIN, or null. */
    public static synchronized String lastRedeemPin() {
        return lastRedeemPin;
    }

    /** The 4-digit PIN of the customer with this e-mail (also a customer made by Register), or null. */
    public static synchronized String customerPin(String email) {
        Customer c = byEmail(email);
        return c == null ? null : c.pin;
    }

    /** The user id of the customer with this e-mail, or null. */
    public static synchronized String userIdByEmail(String email) {
        Customer c = byEmail(email);
        return c == null ? null : c.userId;
    }

    public static synchronized int customerPoints(String userId) {
        return customers.get(userId).points;
    }

    public static synchronized int customerCoins(String userId) {
        return customers.get(userId).coins;
    }

    /** The reviews of a location as GetAllUserReviews lists them, newest first. */
    public static synchronized List<Map<String, Object>> reviews(String locationId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (reviews.get(i).locationId.equals(locationId)) {
                list.add(reviewJson(reviews.get(i)));
            }
        }
        return list;
    }

    /** A new app token, as LogInOwnerAccount gives one, for tests that start signed in. */
    public static synchronized String signIn() {
        return newAppToken();
    }

    public static synchronized boolean isAppTokenLive(String appToken) {
        return appTokens.containsKey(appToken);
    }

    /** Ages an app token so that its next GetAccessToken renews it (status 89). */
    public static synchronized void expireAppToken(String appToken) {
        if (appTokens.containsKey(appToken)) {
            appTokens.put(appToken, 0L);
        }
    }

    /** A disabled business answers every method of a signed-in owner with status 17. */
    public static synchronized void setBusinessActive(boolean active) {
        businessActive = active;
    }

    /** A disabled location answers with status 19. */
    public static synchronized void setLocationActive(String locationId, boolean active) {
        locations.get(locationId).active = active;
    }

    /** A deleted customer is answered with status 28. */
    public static synchronized void setCustomerDeleted(String userId, boolean deleted) {
        customers.get(userId).deleted = deleted;
    }

    /** The seed leaves no customer enough points for two rewards of one location. */
    public static synchronized void setCustomerPoints(String userId, int points) {
        customers.get(userId).points = points;
    }

    /** The version code of the build UpdateBuild offers; newer than the app's means an update. */
    public static synchronized void setBuildVersionCode(int versionCode) {
        buildVersionCode = versionCode;
    }

    private static void seed() {
        locations.clear();
        rewards.clear();
        customers.clear();
        reviews.clear();
        appTokens.clear();
        accessTokens.clear();
        otp = null;
        lastRedeemPin = null;
        buildVersionCode = 1;
        nextUserId = 1004;
        lastReviewTime = 0;

        businessId = "501";
        businessName = "Corner Bakery";
        category = "Bakery & Cafe";
        ownerCountryCode = 1;
        ownerMobile = "2125550100";
        merchantPin = "4321";
        businessActive = true;

        Location main = location("11", "12 Main Street", "", "Springfield", "IL", 39.7817, -89.6501, 1.0, 5);
        main.referenceAvailable = true;
        main.referenceMandatory = false;
        main.reviewWanted = true;
        main.subcategories.put("1", "Bread");
        main.subcategories.put("2", "Pastry");
        main.subcategories.put("3", "Coffee");
        Location harbor = location("12", "40 Harbor Road", "Unit 3", "Portland", "ME", 43.6591, -70.2568, 2.0, 10);
        harbor.referenceAvailable = true;
        harbor.referenceMandatory = true;
        harbor.reviewWanted = false;
        harbor.subcategories.put("4", "Sandwiches");
        harbor.subcategories.put("5", "Soups");

        reward("101", "11", "Free coffee", 50, true);
        reward("102", "11", "Croissant", 80, true);
        reward("103", "11", "Birthday cake", 500, false);
        reward("201", "12", "Free sandwich", 150, true);
        reward("202", "12", "Soup of the day", 100, false);

        customer("1001", "Alice", "Walker", "alice@example.com", "1234", "QB-CARD-1001", 1, "2125550111", "Springfield",
                120, 4);
        customer("1002", "Bob", "Stone", "bob@example.com", "2468", "QB-CARD-1002", 44, "7700900123", "Portland", 30,
                1);
        customer("1003", "Carol", "Diaz", "carol@example.com", "1357", "QB-CARD-1003", 1, "2125550133", "Springfield", 60,
                2).active = false;

        review("1001", "11", "Lovely bread and friendly staff.", 5.0, 2024, Calendar.MARCH, 2, "Thank you, Alice!", true);
        review("1002", "11", "The coffee was cold.", 3.0, 2024, Calendar.APRIL, 15, "", false);
        review("1001", "12", "Great sandwiches.", 4.0, 2024, Calendar.MAY, 20, "", false);

        logo = makeLogo();
    }

    private static Location location(String id, String address1, String address2, String city, String state,
            double latitude, double longitude, double earnRate, int checkInPoints) {
        Location l = new Location();
        l.id = id;
        l.address1 = address1;
        l.address2 = address2;
        l.city = city;
        l.state = state;
        l.latitude = latitude;
        l.longitude = longitude;
        l.earnRate = earnRate;
        l.checkInPoints = checkInPoints;
        l.currency = "USD";
        locations.put(id, l);
        return l;
    }

    private static void reward(String id, String locationId, String name, int points, boolean active) {
        Reward r = new Reward();
        r.id = id;
        r.locationId = locationId;
        r.name = name;
        r.points = points;
        r.active = active;
        rewards.put(id, r);
    }

    private static Customer customer(String userId, String firstName, String lastName, String email, String pin,
            String card, int countryCode, String mobile, String city, int points, int coins) {
        Customer c = new Customer();
        c.userId = userId;
        c.firstName = firstName;
        c.lastName = lastName;
        c.email = email;
        c.pin = pin;
        if (card != null) {
            c.cards.add(card);
        }
        c.countryCode = countryCode;
        c.mobile = mobile;
        c.city = city;
        c.points = points;
        c.coins = coins;
        customers.put(userId, c);
        return c;
    }

    private static void review(String userId, String locationId, String text, double rating, int year, int month,
            int day, String answer, boolean showResponse) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 18, 30, 0);
        Review r = new Review();
        r.userId = userId;
        r.locationId = locationId;
        r.text = text;
        r.rating = rating;
        r.time = calendar.getTimeInMillis();
        r.answer = answer;
        r.showResponse = showResponse;
        reviews.add(r);
    }

    /** A small orange square with a darker frame, as JPEG. */
    private static byte[] makeLogo() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                boolean frame = x < 6 || y < 6 || x > 57 || y > 57;
                image.setRGB(x, y, frame ? 0x8B4513 : 0xF4A460);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String verb = exchange.getRequestMethod();
            if ("GET".equals(verb) && "/logo.jpg".equals(path)) {
                send(exchange, 200, "image/jpeg", logoBytes());
            } else if ("GET".equals(verb) && "/terms".equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", TERMS.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(verb) && BUILD_PATH.equals(path)) {
                send(exchange, 200, "application/vnd.android.package-archive", buildBytes());
            } else if (!isMethod(path.substring(1))) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (!"POST".equals(verb)) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params;
                try {
                    params = parseJson(readBody(exchange));
                } catch (IllegalArgumentException e) {
                    send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> answer;
                synchronized (LoyaltyServer.class) {
                    try {
                        answer = call(path.substring(1), params);
                    } catch (Fail fail) {
                        answer = status(fail.status);
                    }
                }
                send(exchange, 200, "application/json", toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static synchronized byte[] logoBytes() {
        return logo;
    }

    private static synchronized byte[] buildBytes() {
        return ("Stand-in build " + buildVersionCode + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The body as sent: HttpClient's StringEntity writes ISO-8859-1 unless the Content-Type names a
     * charset.
     */
    private static String readBody(HttpExchange exchange) throws IOException {
        Charset charset = StandardCharsets.ISO_8859_1;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.US).contains("charset=")) {
            charset = Charset.forName(type.substring(type.toLowerCase(Locale.US).indexOf("charset=") + 8).trim());
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static final String TERMS = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Merchant terms</title>"
            + "</head><body>\n<h1>Merchant terms</h1>\n"
            + "<p>The merchant lets customers earn points on purchases at the rate set for each location and redeem "
            + "the rewards it offers.</p>\n"
            + "<p>Customer data shown in the app are used only to serve the customer at the counter.</p>\n"
            + "<p>Rewards may be changed or withdrawn by the merchant at any time.</p>\n</body></html>\n";

    // ---- JSON ----

    /** Reads a flat JSON object whose values are strings; anything else is refused. */
    static Map<String, String> parseJson(String text) {
        Map<String, String> map = new HashMap<String, String>();
        int[] at = {skipSpace(text, 0)};
        expect(text, at, '{');
        if (peek(text, at) == '}') {
            at[0]++;
        } else {
            while (true) {
                String key = readString(text, at);
                expect(text, at, ':');
                map.put(key, readString(text, at));
                char c = peek(text, at);
                at[0]++;
                if (c == '}') {
                    break;
                } else if (c != ',') {
                    throw new IllegalArgumentException("Expected , or } at " + (at[0] - 1));
                }
            }
        }
        if (skipSpace(text, at[0]) != text.length()) {
            throw new IllegalArgumentException("Text after the object");
        }
        return map;
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static char peek(String text, int[] at) {
        at[0] = skipSpace(text, at[0]);
        if (at[0] >= text.length()) {
            throw new IllegalArgumentException("Unexpected end");
        }
        return text.charAt(at[0]);
    }

    private static void expect(String text, int[] at, char c) {
        if (peek(text, at) != c) {
            throw new IllegalArgumentException("Expected " + c + " at " + at[0]);
        }
        at[0]++;
    }

    private static String readString(String text, int[] at) {
        expect(text, at, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (at[0] >= text.length()) {
                throw new IllegalArgumentException("Unterminated string");
            }
            char c = text.charAt(at[0]++);
            if (c == '"') {
                return sb.toString();
            } else if (c != '\\') {
                sb.append(c);
            } else {
                if (at[0] >= text.length()) {
                    throw new IllegalArgumentException("Unterminated string");
                }
                char e = text.charAt(at[0]++);
                switch (e) {
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'u':
                    if (at[0] + 4 > text.length()) {
                        throw new IllegalArgumentException("Bad \\u escape");
                    }
                    sb.append((char) Integer.parseInt(text.substring(at[0], at[0] + 4), 16));
                    at[0] += 4;
                    break;
                default:
                    // \" \\ \/
                    sb.append(e);
                }
            }
        }
    }

    /** Writes maps, lists, strings, numbers, booleans and null; non-ASCII text is escaped. */
    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, entry.getKey());
                sb.append(':');
                writeJson(sb, entry.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    // ---- methods ----

    private static final String[] METHODS = {"GetBusinessOTP", "LogInOwnerAccount", "GetAccessToken",
            "LogOutOwnerAccount", "GetLocations", "GetSettings", "GetRewards", "GetAllEnabledRewards", "Identification",
            "IdentificationByQr", "IdentificationByMobileNumber", "Register", "AddQrCode", "EarnReward", "ValidatePin",
            "RedeemReward", "GetRedeemPIN", "EarnRedeem", "PostReview", "GetAllUserReviews", "PostReplyReview",
            "UpdateBuild"};

    private static boolean isMethod(String name) {
        for (String method : METHODS) {
            if (method.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> call(String method, Map<String, String> p) throws Fail {
        switch (method) {
        case "GetBusinessOTP":
            return getBusinessOtp(p);
        case "LogInOwnerAccount":
            return logIn(p);
        case "GetAccessToken":
            return getAccessToken(p);
        case "LogOutOwnerAccount":
            return logOut(p);
        case "GetLocations":
            return getLocations(p);
        case "GetSettings":
            return getSettings(p);
        case "GetRewards":
            return getRewards(p, false);
        case "GetAllEnabledRewards":
            return getRewards(p, true);
        case "Identification":
            return identification(p);
        case "IdentificationByQr":
            return identificationByQr(p);
        case "IdentificationByMobileNumber":
            return identificationByMobileNumber(p);
        case "Register":
            return register(p);
        case "AddQrCode":
            return addQrCode(p);
        case "EarnReward":
            return earnReward(p);
        case "ValidatePin":
            return validatePin(p);
        case "RedeemReward":
            return redeemReward(p);
        case "GetRedeemPIN":
            return getRedeemPin(p);
        case "EarnRedeem":
            return earnRedeem(p);
        case "PostReview":
            return postReview(p);
        case "GetAllUserReviews":
            return getAllUserReviews(p);
        case "PostReplyReview":
            return postReplyReview(p);
        default:
            return updateBuild(p);
        }
    }

    /** Makes a 6-digit code for the owner's phone and "sends" it. */
    private static Map<String, Object> getBusinessOtp(Map<String, String> p) throws Fail {
        checkOwner(p.get("CountryCode"), p.get("MobileNumber"));
        otp = String.format("%06d", random.nextInt(1000000));
        System.out.println("[SMS to +" + ownerCountryCode + " " + ownerMobile + "] Your verification code is " + otp);
        return status(OK);
    }

    /** Checks the code and opens a new app token for the device. */
    private static Map<String, Object> logIn(Map<String, String> p) throws Fail {
        checkOwner(p.get("CountryCode"), p.get("MobileNumber"));
        if (otp == null || !otp.equals(p.get("VerificationCode"))) {
            throw new Fail(WRONG_LOGIN);
        }
        if (!businessActive) {
            throw new Fail(BUSINESS_DISABLED);
        }
        otp = null;
        String appToken = newAppToken();
        Map<String, Object> answer = status(OK);
        answer.put("BusinessName", businessName);
        answer.put("Category", category);
        answer.put("CountryCode", ownerCountryCode);
        answer.put("PhoneNumber", ownerMobile);
        answer.put("AppTokenID", appToken);
        answer.put("BusinessLogoUrl", baseUrl() + "/logo.jpg");
        return answer;
    }

    /** An app token gets an access token; an old one is replaced by a new app token (89). */
    private static Map<String, Object> getAccessToken(Map<String, String> p) throws Fail {
        String appToken = p.get("AppTokenID");
        Long issued = appToken == null ? null : appTokens.get(appToken);
        if (issued == null) {
            throw new Fail(INVALID_TOKEN);
        }
        if (!businessActive) {
            throw new Fail(BUSINESS_DISABLED);
        }
        if (System.currentTimeMillis() - issued > APP_TOKEN_LIFETIME_MS) {
            endAppToken(appToken);
            Map<String, Object> answer = status(TOKEN_RENEWED);
            answer.put("AppTokenID", newAppToken());
            return answer;
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, appToken);
        Map<String, Object> answer = status(OK);
        answer.put("AccessTokenValue", accessToken);
        answer.put("AppTokenID", appToken);
        return answer;
    }

    private static Map<String, Object> logOut(Map<String, String> p) throws Fail {
        String token = p.get("AccessTokenValue");
        authorize(token);
        endAppToken(accessTokens.containsKey(token) ? accessTokens.get(token) : token);
        return status(OK);
    }

    private static Map<String, Object> getLocations(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        List<Object> list = new ArrayList<Object>();
        for (Location l : locations.values()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("LocationId", l.id);
            item.put("BusinessId", businessId);
            item.put("Address1", l.address1);
            item.put("Address2", l.address2);
            item.put("City", l.city);
            item.put("State", l.state);
            item.put("Latitude", l.latitude);
            item.put("Longtitude", l.longitude);
            item.put("Status", l.active ? OK : LOCATION_DISABLED);
            list.add(item);
        }
        Map<String, Object> answer = status(OK);
        answer.put("Locations", list);
        return answer;
    }

    private static Map<String, Object> getSettings(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Location l = location(p.get("LocationId"));
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, String> entry : l.subcategories.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("Id", entry.getKey());
            item.put("Name", entry.getValue());
            list.add(item);
        }
        Map<String, Object> answer = status(OK);
        answer.put("CurrenyType", l.currency);
        answer.put("ReferenceAvailable", l.referenceAvailable);
        answer.put("ReferenceMandatory", l.referenceMandatory);
        answer.put("Review", l.reviewWanted);
        answer.put("Subcategories", list);
        return answer;
    }

    /** The location's rewards (only the active ones when enabledOnly), with the customer's points. */
    private static Map<String, Object> getRewards(Map<String, String> p, boolean enabledOnly) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Location l = location(p.get("LocationId"));
        String userId = p.get("UserId");
        Customer c = userId == null || userId.isEmpty() ? null : customer(userId);
        List<Object> list = new ArrayList<Object>();
        for (Reward r : rewards.values()) {
            if (r.locationId.equals(l.id) && (r.active || !enabledOnly)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("Id", r.id);
                item.put("Name", r.name);
                item.put("Points", r.points);
                item.put("Active", r.active);
                list.add(item);
            }
        }
        Map<String, Object> answer = status(OK);
        if (c != null) {
            answer.put("TotalPoints", c.points);
        }
        answer.put("Rewards", list);
        return answer;
    }

    /** E-mail and PIN. */
    private static Map<String, Object> identification(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("LocationId"));
        Customer c = byEmail(p.get("Email"));
        if (c == null || !c.pin.equals(p.get("Password"))) {
            throw new Fail(WRONG_LOGIN);
        }
        return identified(live(c), l, null);
    }

    private static Map<String, Object> identificationByQr(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Location l = location(p.get("LocationId"));
        String card = p.get("QrCode");
        Customer c = byCard(card);
        if (c == null) {
            throw new Fail(UNKNOWN_CARD);
        }
        return identified(live(c), l, card);
    }

    private static Map<String, Object> identificationByMobileNumber(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Location l = location(p.get("locationId"));
        Customer c = byPhone(p.get("countrycode"), p.get("mobileNumber"));
        if (c == null) {
            throw new Fail(UNKNOWN_USER);
        }
        return identified(live(c), l, null);
    }

    /** A new customer for an unknown card; the PIN is "sent" by e-mail. */
    private static Map<String, Object> register(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        location(p.get("BusinessLocationId"));
        String email = p.get("Email");
        String card = p.get("QrCode");
        if (email == null || !email.contains("@") || card == null || card.isEmpty()) {
            throw new Fail(BAD_DATA);
        }
        // The e-mail or the card already belongs to a customer.
        if (byEmail(email) != null || byCard(card) != null) {
            throw new Fail(USER_EXISTS);
        }
        Customer c = customer(String.valueOf(nextUserId++), "", "", email, String.format("%04d", random.nextInt(10000)),
                card, 0, "", "", 0, 0);
        System.out.println("[E-mail to " + email + "] Welcome! Your card " + card + " is ready; your PIN is " + c.pin);
        Map<String, Object> answer = status(OK);
        answer.put("UserId", c.userId);
        return answer;
    }

    /** Adds a card to the account of the e-mail and PIN, and checks the customer in. */
    private static Map<String, Object> addQrCode(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("LocationId"));
        Customer c = byEmail(p.get("Email"));
        if (c == null || !c.pin.equals(p.get("Password"))) {
            throw new Fail(WRONG_LOGIN);
        }
        live(c);
        String card = p.get("QrCode");
        if (card == null || card.isEmpty()) {
            throw new Fail(BAD_DATA);
        }
        Customer owner = byCard(card);
        if (owner != null && owner != c) {
            throw new Fail(USER_EXISTS);
        }
        if (owner == null) {
            c.cards.add(card);
        }
        return identified(c, l, card);
    }

    /** Points from the amount at the location's rate, and coins. */
    private static Map<String, Object> earnReward(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("LocationId"));
        Customer c = live(customer(p.get("UserId")));
        double value = amount(p.get("Value"));
        if (value <= 0) {
            throw new Fail(BAD_DATA);
        }
        checkPurchase(l, p.get("Reference"), p.get("SubcategoryIds"));
        int points = points(l, value);
        int coins = (int) (value / COIN_STEP);
        c.points += points;
        c.coins += coins;
        Map<String, Object> answer = status(c.active ? OK : USER_INACTIVE);
        answer.put("Points", points);
        answer.put("TotalPoints", c.points);
        answer.put("DragonCoins", coins);
        answer.put("currentDragonCoins", c.coins);
        answer.put("customerName", fullName(c));
        return answer;
    }

    /** The customer's PIN; the app sends it as a number, so leading zeros are not compared. */
    private static Map<String, Object> validatePin(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Customer c = live(customer(p.get("ConsumerId")));
        try {
            if (Integer.parseInt(c.pin) != Integer.parseInt(p.get("Pin"))) {
                throw new Fail(WRONG_PIN);
            }
        } catch (NumberFormatException e) {
            throw new Fail(WRONG_PIN);
        }
        return status(c.active ? OK : USER_INACTIVE);
    }

    /** Comma-separated reward ids of the location; their points are taken from the customer. */
    private static Map<String, Object> redeemReward(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("BusinessLocationId"));
        Customer c = live(customer(p.get("UserId")));
        List<Reward> chosen = chosenRewards(l, p.get("RewardId"));
        if (chosen.isEmpty()) {
            throw new Fail(UNKNOWN_REWARD);
        }
        if (sumPoints(chosen) > c.points) {
            throw new Fail(NOT_ENOUGH_POINTS);
        }
        c.points -= sumPoints(chosen);
        Map<String, Object> answer = status(c.active ? OK : USER_INACTIVE);
        answer.put("RedeemedRewards", names(chosen));
        answer.put("ConsumerName", fullName(c));
        return answer;
    }

    /** A 4-digit redeem PIN for the customer's phone, "sent" by SMS. */
    private static Map<String, Object> getRedeemPin(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Customer c = byPhone(p.get("countryCode"), p.get("mobileNumber"));
        if (c == null) {
            throw new Fail(UNKNOWN_USER);
        }
        live(c);
        c.redeemPin = String.format("%04d", random.nextInt(10000));
        lastRedeemPin = c.redeemPin;
        System.out.println("[SMS to +" + c.countryCode + " " + c.mobile + "] Your redeem PIN is " + c.redeemPin);
        return status(OK);
    }

    /**
     * Earns points for the amount (when above 0) and redeems the rewards (when any) in one step.
     * The merchant PIN is always checked, the customer's redeem PIN when rewards are redeemed; the
     * redeem PIN is used up by a redeem.
     */
    private static Map<String, Object> earnRedeem(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        Location l = location(p.get("BusinessLocationId"));
        if (!merchantPin.equals(p.get("MerchantPin"))) {
            throw new Fail(WRONG_PIN);
        }
        Customer c = live(customer(p.get("UserId")));
        double value = amount(p.get("Value"));
        List<Reward> chosen = chosenRewards(l, p.get("RewardId"));
        boolean earn = value > 0;
        boolean redeem = !chosen.isEmpty();
        if (!earn && !redeem) {
            throw new Fail(BAD_DATA);
        }
        if (earn) {
            checkPurchase(l, p.get("Reference"), p.get("SubcategoryIds"));
        }
        if (redeem && (c.redeemPin == null || !c.redeemPin.equals(p.get("RedeemPin")))) {
            throw new Fail(WRONG_PIN);
        }
        int points = earn ? points(l, value) : 0;
        int coins = earn ? (int) (value / COIN_STEP) : 0;
        if (redeem && sumPoints(chosen) > c.points + points) {
            throw new Fail(NOT_ENOUGH_POINTS);
        }
        c.points += points - sumPoints(chosen);
        c.coins += coins;
        if (redeem) {
            c.redeemPin = null;
        }
        Map<String, Object> answer = status(c.active ? OK : USER_INACTIVE);
        answer.put("Points", points);
        answer.put("DragonCoins", coins);
        answer.put("TotalPoints", c.points);
        answer.put("currentDragonCoins", c.coins);
        answer.put("RedeemedRewards", names(chosen));
        answer.put("customerName", fullName(c));
        answer.put("earnFlagValue", earn ? 1 : 0);
        answer.put("redeemFlagValue", redeem ? 1 : 0);
        return answer;
    }

    private static Map<String, Object> postReview(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("BusinessLocationId"));
        Customer c = live(customer(p.get("UserId")));
        String text = p.get("Message");
        double rating = amount(p.get("Rating"));
        if (text == null || text.trim().isEmpty() || rating <= 0 || rating > 5) {
            throw new Fail(BAD_DATA);
        }
        Review r = new Review();
        r.userId = c.userId;
        r.locationId = l.id;
        r.text = text;
        r.rating = rating;
        // ReviewDateHid names a review by its time, so no two share one.
        r.time = Math.max(System.currentTimeMillis(), lastReviewTime + 1);
        lastReviewTime = r.time;
        reviews.add(r);
        return status(OK);
    }

    private static Map<String, Object> getAllUserReviews(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("LocationId"));
        Map<String, Object> answer = status(OK);
        answer.put("ReviewsList", reviews(l.id));
        return answer;
    }

    /** The owner's answer to the review named by user, location and ReviewDateHid. */
    private static Map<String, Object> postReplyReview(Map<String, String> p) throws Fail {
        authorize(p.get("SessionId"));
        Location l = location(p.get("BusinessLocationId"));
        String text = p.get("AnswerBusinessOwnerText");
        for (Review r : reviews) {
            if (r.locationId.equals(l.id) && r.userId.equals(p.get("UserId"))
                    && String.valueOf(r.time).equals(p.get("ReviewDateHid"))) {
                if (text == null || text.trim().isEmpty()) {
                    throw new Fail(BAD_DATA);
                }
                r.answer = text;
                r.showResponse = Boolean.parseBoolean(p.get("ShowResponse"));
                return status(OK);
            }
        }
        throw new Fail(BAD_DATA);
    }

    private static Map<String, Object> updateBuild(Map<String, String> p) throws Fail {
        authorize(p.get("AccessTokenValue"));
        int versionCode;
        try {
            versionCode = Integer.parseInt(p.get("VersionCode"));
        } catch (NumberFormatException e) {
            throw new Fail(BAD_DATA);
        }
        if (buildVersionCode <= versionCode) {
            return status(NO_NEWER_BUILD);
        }
        Map<String, Object> answer = status(OK);
        answer.put("LinkToBuild", baseUrl() + BUILD_PATH);
        return answer;
    }

    // ---- helpers ----

    private static Map<String, Object> status(int status) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("Status", status);
        return answer;
    }

    private static String newAppToken() {
        String appToken = UUID.randomUUID().toString();
        appTokens.put(appToken, System.currentTimeMillis());
        return appToken;
    }

    private static void endAppToken(String appToken) {
        appTokens.remove(appToken);
        accessTokens.values().removeIf(appToken::equals);
    }

    /** Either an app token or an access token of the signed-in owner, and the business active. */
    private static void authorize(String token) throws Fail {
        if (token == null || !(appTokens.containsKey(token) || accessTokens.containsKey(token))) {
            throw new Fail(INVALID_SESSION);
        }
        if (!businessActive) {
            throw new Fail(BUSINESS_DISABLED);
        }
    }

    private static void checkOwner(String countryCode, String mobile) throws Fail {
        if (countryCode(countryCode) != ownerCountryCode || !digits(mobile).equals(ownerMobile)) {
            throw new Fail(UNKNOWN_USER);
        }
    }

    private static Location location(String id) throws Fail {
        Location l = id == null ? null : locations.get(id);
        if (l == null) {
            throw new Fail(UNKNOWN_LOCATION);
        }
        if (!l.active) {
            throw new Fail(LOCATION_DISABLED);
        }
        return l;
    }

    private static Customer customer(String userId) throws Fail {
        Customer c = userId == null ? null : customers.get(userId);
        if (c == null) {
            throw new Fail(UNKNOWN_USER);
        }
        return c;
    }

    private static Customer live(Customer c) throws Fail {
        if (c.deleted) {
            throw new Fail(USER_DELETED);
        }
        return c;
    }

    private static Customer byEmail(String email) {
        for (Customer c : customers.values()) {
            if (c.email.equalsIgnoreCase(email)) {
                return c;
            }
        }
        return null;
    }

    private static Customer byCard(String card) {
        for (Customer c : customers.values()) {
            if (c.cards.contains(card)) {
                return c;
            }
        }
        return null;
    }

    private static Customer byPhone(String countryCode, String mobile) {
        String number = digits(mobile);
        for (Customer c : customers.values()) {
            if (!number.isEmpty() && c.countryCode == countryCode(countryCode) && c.mobile.equals(number)) {
                return c;
            }
        }
        return null;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static int countryCode(String text) {
        String digits = digits(text);
        return digits.isEmpty() || digits.length() > 4 ? -1 : Integer.parseInt(digits);
    }

    /**
     * The customer's fields, with the location's check-in points added once a day: status 0 with
     * points, 15 when already checked in today, 29 for an inactive customer.
     */
    private static Map<String, Object> identified(Customer c, Location l, String card) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int checkIn = 0;
        if (!today.equals(c.checkIns.get(l.id))) {
            c.checkIns.put(l.id, today);
            checkIn = l.checkInPoints;
            c.points += checkIn;
        }
        Map<String, Object> answer = status(!c.active ? USER_INACTIVE : checkIn > 0 ? OK : NO_CHECK_IN_POINTS);
        answer.put("UserId", c.userId);
        answer.put("FirstName", c.firstName);
        answer.put("LastName", c.lastName);
        answer.put("Email", c.email);
        answer.put("QrCode", card != null ? card : c.cards.isEmpty() ? "" : c.cards.get(0));
        answer.put("CountryCode", c.countryCode);
        answer.put("MobileNumber", c.mobile);
        answer.put("CheckInAmount", checkIn);
        return answer;
    }

    private static double amount(String text) throws Fail {
        try {
            double value = Double.parseDouble(text);
            if (Double.isNaN(value) || Double.isInfinite(value) || value < 0) {
                throw new Fail(BAD_DATA);
            }
            return value;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail(BAD_DATA);
        }
    }

    private static int points(Location l, double value) {
        return (int) Math.floor(value * l.earnRate);
    }

    /** The reference when the location makes it mandatory, and known subcategory ids. */
    private static void checkPurchase(Location l, String reference, String subcategoryIds) throws Fail {
        if (l.referenceMandatory && (reference == null || reference.trim().isEmpty())) {
            throw new Fail(BAD_DATA);
        }
        if (subcategoryIds != null) {
            for (String id : subcategoryIds.split(",")) {
                if (!id.trim().isEmpty() && !l.subcategories.containsKey(id.trim())) {
                    throw new Fail(BAD_DATA);
                }
            }
        }
    }

    private static List<Reward> chosenRewards(Location l, String ids) throws Fail {
        List<Reward> chosen = new ArrayList<Reward>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                Reward r = rewards.get(id.trim());
                if (r == null || !r.locationId.equals(l.id)) {
                    throw new Fail(UNKNOWN_REWARD);
                }
                if (!r.active) {
                    throw new Fail(INACTIVE_REWARD);
                }
                chosen.add(r);
            }
        }
        return chosen;
    }

    private static int sumPoints(List<Reward> chosen) {
        int sum = 0;
        for (Reward r : chosen) {
            sum += r.points;
        }
        return sum;
    }

    private static String names(List<Reward> chosen) {
        StringBuilder sb = new StringBuilder();
        for (Reward r : chosen) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(r.name);
        }
        return sb.toString();
    }

    private static String fullName(Customer c) {
        return (c.firstName + " " + c.lastName).trim();
    }

    private static Map<String, Object> reviewJson(Review r) {
        Customer c = customers.get(r.userId);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("UserId", r.userId);
        item.put("UserName", c == null ? "" : fullName(c));
        item.put("City", c == null ? "" : c.city);
        item.put("Text", r.text);
        item.put("Rating", r.rating);
        item.put("ReviewDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(r.time)));
        item.put("ReviewDateHid", String.valueOf(r.time));
        item.put("ReviewEditDate", "");
        item.put("ReviewDeleteDate", "");
        item.put("IsDeleted", false);
        item.put("ShowResponse", r.showResponse);
        item.put("AnswerBusinessOwnerText", r.answer);
        return item;
    }
}
