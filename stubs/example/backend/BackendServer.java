// Stand-in for the app's backend at backend.example, which can't be had here: a small working
// replacement on the JDK's com.sun.net.httpserver that keeps its members in memory and answers each
// /API_1.0/ call from what was sent and its own state. https on port 443 with the key pair the
// build makes; a hosts file setting points backend.example at this machine.
package example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a single HTTPS server per JVM on the loopback address, port 443, using the PKCS12 store
 * named by the trust-store property, and form-decodes each request under /API_1.0/ before routing
 * it by path through one synchronized method, so the instance lock guards all member state. Signup
 * decrypts AES/CBC data and checks for a non-empty name, an email with "@" and a 10-digit mobile.
 * It then records a pending member and texts it a random six-digit OTP. Verifying that OTP turns
 * the pending member into a member keyed by a new UUID api key, with startBalance points, an "MW"
 * refer code and an optional referrer found by code. Each earn call adds one point to the member
 * its decrypted key names. Each SMS costs one point and fails at zero. A JSON error or an unrouted
 * path gives a bodiless 404. Tests read the state through pending, member and outbox, and add
 * payouts with addPayout.
 */
public class BackendServer {

    // The app's request key and IV, held here as the stand-in's own setting.
    private static final String KEY = "mw7Q2kLp9XzR4vTe";
    private static final String IV = "c8Hn3JsY6bFq1WdA";

    private static BackendServer instance;

    // Settings: whether the service is live, a new member's balance, the bonus shown for a
    // referral and the ad ids handed out with a profile.
    public volatile boolean live = true;
    public int startBalance = 10;
    public int referBonus = 2;
    public String adUnitId = "interstitial-unit";
    public String appId = "ad-app";

    /** Every SMS "sent", as "mobile: text". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Member> pending = new HashMap<>();
    private final Map<String, Member> members = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int payoutCount;

    public static class Member {
        public String name, email, mobile, otp, apiKey, referCode, referrer, joined;
        public int balance;
        final List<JSONObject> payouts = new ArrayList<>();
    }

    /** Starts the stand-in once per JVM, with the key pair named by javax.net.ssl.trustStore. */
    public static synchronized BackendServer get() throws Exception {
        if (instance == null) {
            instance = new BackendServer();
            instance.start(System.getProperty("javax.net.ssl.trustStore"));
        }
        return instance;
    }

    private void start(String keyStoreFile) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/API_1.0/", this::handle);
        https.start();
    }

    public synchronized Member pending(String mobile) {
        return pending.get(mobile);
    }

    public synchronized Member member(String apiKey) {
        return members.get(apiKey);
    }

    /** The operator enters a payout to the member with this mobile number. */
    public synchronized void addPayout(String mobile, int amount, String status) throws JSONException {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                m.payouts.add(new JSONObject().put("tr_mobile", mobile).put("tr_status", status)
                        .put("tr_amount", String.valueOf(amount)).put("tr_id", "TR" + (++payoutCount))
                        .put("color", status.equals("Paid") ? "#2E7D32" : "#C62828"));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] answer;
        try {
            JSONObject json = answer(exchange.getRequestURI().getPath().substring("/API_1.0/".length()), form);
            answer = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "include/check_status.php":
                return new JSONObject().put("isLive", live ? "YES" : "NO").put("message",
                        live ? "Welcome to Magic World" : "Magic World is down for maintenance, please come back later");
            case "signup.php":
                return signup(form.get("data"));
            case "verify_otp.php":
                return verify(String.valueOf(form.get("otp")), form.get("refer"));
            case "include/add_point_6.php":
                Member earner = null;
                try {
                    earner = members.get(new JSONObject(decrypt(form.get("key"))).getString("key"));
                } catch (Exception e) {
                    // unreadable key: no member
                }
                if (earner == null) {
                    return new JSONObject().put("status", "FAILURE").put("statusMessage", "Unknown member, no point added");
                }
                earner.balance++;
                return new JSONObject().put("status", "SUCCESS")
                        .put("statusMessage", "Point added, your balance is " + earner.balance);
        }
        Member m = members.get(form.get("key"));
        if (path.equals("include/sendsms.php")) {
            if (m == null || m.balance <= 0) {
                return new JSONObject().put("status", "Failed");
            }
            m.balance--;
            send(form.get("to"), form.get("sms"));
            return new JSONObject().put("status", "Success");
        }
        if (m == null) {
            return new JSONObject().put("error", "Unknown key");
        }
        JSONArray list = new JSONArray();
        switch (path) {
            case "include/earninfo.php":
                return new JSONObject().put("Earnnotice", "Hello " + m.name + ", watch an ad to earn a point")
                        .put("Earnbutton", "Watch Ad").put("Earnnotice2", "Your balance is " + m.balance + " points")
                        .put("Ad_click_toast_1", "The ad is still loading, please wait")
                        .put("Ad_click_toast_2", "Watch the ad to the end to earn a point")
                        .put("Ad_click_toast_3", "Keep watching for 15 seconds")
                        .put("Ad_click_toast_4", "You left the ad, come back to earn")
                        .put("Amount", String.valueOf(m.balance));
            case "refer_info.php":
                return new JSONObject().put("refercode", m.referCode)
                        .put("refer_notice", "Share your code and get " + referBonus + " points for each friend who joins");
            case "pay_history.php":
                for (JSONObject payout : m.payouts) {
                    list.put(payout);
                }
                return new JSONObject().put("PAY_LIST", list);
            case "refer_list.php":
                for (Member friend : members.values()) {
                    if (m.apiKey.equals(friend.referrer)) {
                        list.put(new JSONObject().put("to_mobile", friend.mobile).put("payout_status", "Pending")
                                .put("ref_datetime", friend.joined).put("refer_amt", String.valueOf(referBonus))
                                .put("color", "#F9A825"));
                    }
                }
                return new JSONObject().put("REFER_LIST", list);
        }
        return null;
    }

    private JSONObject signup(String data) throws JSONException {
        JSONObject details;
        try {
            details = new JSONObject(decrypt(data));
        } catch (Exception e) {
            return result(true, "Unreadable signup data");
        }
        String name = details.optString("name"), email = details.optString("email"), mobile = details.optString("mobile");
        if (name.isEmpty() || !email.contains("@") || !mobile.matches("[0-9]{10}")) {
            return result(true, "Name, email and a 10-digit mobile number are required");
        }
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return result(true, "Mobile number " + mobile + " is already registered");
            }
        }
        Member p = pending.containsKey(mobile) ? pending.get(mobile) : new Member();
        p.name = name;
        p.email = email;
        p.mobile = mobile;
        p.otp = String.format("%06d", random.nextInt(1000000));
        pending.put(mobile, p);
        send(mobile, "Your Magic World OTP is " + p.otp);
        return result(false, "OTP sent to " + mobile);
    }

    private JSONObject verify(String otp, String refer) throws JSONException {
        Member m = null;
        for (Member p : pending.values()) {
            if (p.otp.equals(otp)) {
                m = p;
            }
        }
        if (m == null) {
            return result(true, "Invalid OTP");
        }
        pending.remove(m.mobile);
        for (Member referrer : members.values()) {
            if (referrer.referCode.equals(refer)) {
                m.referrer = referrer.apiKey;
            }
        }
        m.apiKey = UUID.randomUUID().toString();
        m.referCode = "MW" + Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase();
        m.balance = startBalance;
        m.joined = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        members.put(m.apiKey, m);
        return result(false, "Welcome " + m.name).put("profile", new JSONObject()
                .put("amt", String.valueOf(m.balance)).put("apikey", m.apiKey).put("mobile", m.mobile)
                .put("unitid", adUnitId).put("appid", appId).put("ver", "verified"));
    }

    private JSONObject result(boolean error, String message) throws JSONException {
        return new JSONObject().put("error", error).put("message", message);
    }

    private void send(String mobile, String text) {
        outbox.add(mobile + ": " + text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
