package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that can't be had here, one small program on the JDK's HTTP server
 * with its state in memory: the platform's account server (mapi.playhub.example), Facebook's
 * Graph API (graph.facebook.com), the customer-service web service (www.gameportal.example) and
 * the file downloads (any host). It serves HTTPS on 127.0.0.1:443 with the certificate in the
 * keystore that -Dstubs.keystore names; stubs/hosts maps the host names to 127.0.0.1.
 */
public class StandInServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String CRM_AUTHORIZATION = "Basic " + Base64.getEncoder()
            .encodeToString("YOUR_AUTH_USER:YOUR_AUTH_PASSWORD".getBytes(StandardCharsets.UTF_8));
    static final String GRAPH_APP_ID = "1470000000000001";

    /** An account of the platform: a phone registration, an open id, or a quick (noreg) account. */
    public static class Account {
        public String uid, pid, password;
        public boolean quick, bound;
    }

    public static final Map<String, Account> accounts = new HashMap<>();
    public static final Map<String, Account> tokens = new HashMap<>();
    public static final Map<String, String> smsCodes = new HashMap<>();
    public static final Map<String, List<String>> loginServers = new HashMap<>();
    public static final List<Map<String, String>> transactions = new ArrayList<>();
    public static final List<Map<String, String>> tickets = new ArrayList<>();
    public static final Map<String, byte[]> files = new HashMap<>();
    private static int nextUid = 100001;
    private static final SecureRandom random = new SecureRandom();
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on 127.0.0.1:443");
    }

    /** Starts the server once a JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started || System.getProperties().putIfAbsent("stubs.started", "true") != null) {
            started = true;
            return;
        }
        started = true;
        files.put("/download/app/client.apk", fileBytes("client", 150 * 1024));
        files.put("/download/app/game.apk", fileBytes("game", 300 * 1024));

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServer::handle);
        https.start();
    }

    /** The bytes of a held file: its name, then a pattern, to the given size. */
    private static byte[] fileBytes(String name, int size) {
        byte[] bytes = new byte[size];
        byte[] head = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            bytes[i] = i < head.length ? head[i] : (byte) (i * 31);
        }
        return bytes;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            if (files.containsKey(path)) {
                send(exchange, 200, "application/vnd.android.package-archive", files.get(path));
            } else if (host.equals("graph.facebook.com")) {
                graph(exchange, path, query(exchange.getRequestURI().getRawQuery()));
            } else if (host.equals("www.gameportal.example") && path.equals("/service/ws/AddCrm/service3.asmx/AddCrm")) {
                addCrm(exchange);
            } else if (host.equals("mapi.playhub.example") && path.startsWith("/api/")) {
                Map<String, String> form = query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                sendJson(exchange, 200, account(path, form));
            } else {
                sendJson(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"code\":500,\"msg\":" + quote(String.valueOf(e)) + "}");
        }
    }

    /** The account server: each answer is a JSON object whose code 1 is success. */
    static String account(String path, Map<String, String> f) {
        String clientId = f.getOrDefault("client_id", "");
        switch (path) {
            case "/api/time":
                return "{\"code\":1,\"time\":\"" + System.currentTimeMillis() / 1000 + "\"}";
            case "/api/easy_register": {
                if (!md5(clientId + f.get("time") + SIGN_KEY).equals(f.get("sign"))) return error(1002, "簽章錯誤");
                Account quick = newAccount("");
                quick.quick = true;
                return login(quick);
            }
            case "/api/easy_register/verify": {
                if (!md5(clientId + f.get("time") + f.get("noreg_id") + SIGN_KEY).equals(f.get("sign"))) return error(1002, "簽章錯誤");
                Account quick = tokens.get(f.get("access_token"));
                if (quick == null || !quick.quick || !quick.uid.equals(f.get("noreg_id"))) return error(1001, "access token 驗證失敗");
                return login(quick);
            }
            case "/api/login": {
                Account account = accounts.get("wayi:" + f.get("account"));
                if (account == null || !account.password.equals(f.get("password"))) return error(1003, "帳號或密碼錯誤");
                return login(account);
            }
            case "/api/verify_token": {
                Account account = tokens.get(f.get("access_token"));
                if (account == null) return error(1001, "access token 驗證失敗");
                return login(account);
            }
            case "/api/openid_login": {
                String type = f.get("type"), openid = f.get("openid");
                if (!md5(type + openid + clientId + f.get("time")).equals(f.get("sign"))) return error(1002, "簽章錯誤");
                if (!type.equals("facebook") && !type.equals("google")) return error(1005, "不支援的登入方式");
                Account account = accounts.get(type + ":" + openid);
                if (account == null) {
                    account = newAccount(openid);
                    accounts.put(type + ":" + openid, account);
                }
                return login(account);
            }
            case "/api/easy_register/bind": {
                Account account = tokens.get(f.get("access_token"));
                if (account == null || account.quick) return error(1001, "access token 驗證失敗");
                Account quick = null;
                for (Account a : tokens.values()) {
                    if (a.quick && a.uid.equals(f.get("noreg_id"))) quick = a;
                }
                if (quick == null || quick.bound) return error(1031, "找不到可綁定的快速登入帳號");
                if (account.bound) return error(1030, "此帳號已綁定過快速登入帳號");
                quick.bound = true;
                account.bound = true;
                account.uid = quick.uid;
                return "{\"code\":1,\"msg\":\"綁定成功\"}";
            }
            case "/api/account/check":
                if (accounts.containsKey("wayi:" + f.get("wayi_id"))) return error(1019, "帳號已存在");
                return "{\"code\":1,\"msg\":\"帳號可使用\"}";
            case "/api/register/sms": {
                String mobile = f.get("mobile");
                if (smsCodes.containsKey(mobile)) return error(801, "簡訊已發送");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("stand-in SMS to +" + f.get("sms_text") + " " + mobile + ": code " + code);
                return "{\"code\":1,\"msg\":\"簡訊已發送\"}";
            }
            case "/api/register": {
                String mobile = f.get("user_id");
                if (accounts.containsKey("wayi:" + mobile)) return error(1019, "帳號已存在");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(f.get("vaildate"))) return error(802, "簡訊驗證碼錯誤");
                smsCodes.remove(mobile);
                Account account = newAccount(mobile);
                account.password = f.get("password");
                accounts.put("wayi:" + mobile, account);
                return "{\"code\":1,\"msg\":\"註冊成功\"}";
            }
            case "/api/login_server": {
                String uid = f.get("uid");
                boolean known = false;
                for (Account a : tokens.values()) known |= a.uid.equals(uid);
                if (!known) return error(1004, "找不到使用者");
                loginServers.computeIfAbsent(uid, k -> new ArrayList<>()).add(f.get("login_server_id"));
                return "{\"code\":1,\"msg\":\"已記錄\"}";
            }
            case "/api/transaction_log":
                transactions.add(f);
                return "{\"code\":1,\"msg\":\"已記錄\"}";
            default:
                return error(404, "not found");
        }
    }

    private static Account newAccount(String pid) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.pid = pid;
        return account;
    }

    /** Issues a new token for the account. */
    private static String login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return "{\"code\":1,\"uid\":" + quote(account.uid) + ",\"pid\":" + quote(account.pid)
                + ",\"access_token\":" + quote(token) + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    /** Graph's ids_for_business: the business id is computed from the id asked about. */
    private static void graph(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("v2.8") || !parts[3].equals("ids_for_business")) {
            sendJson(exchange, 404, "{\"error\":{\"message\":\"Unknown path components: " + path + "\",\"type\":\"OAuthException\",\"code\":2500}}");
        } else if (query.getOrDefault("access_token", "").isEmpty()) {
            sendJson(exchange, 400, "{\"error\":{\"message\":\"An active access token must be used to query information about the current user.\",\"type\":\"OAuthException\",\"code\":2500}}");
        } else {
            // The business id is the first 12 hex digits of the asked id's MD5, read as a number,
            // with 10 in front, so the same id always gets the same answer. Graph instead returns
            // the ids it holds for that person across the business's apps, and the app id here is
            // fixed.
            String businessId = "10" + Long.toString(Long.parseLong(md5(parts[2]).substring(0, 12), 16));
            sendJson(exchange, 200, "{\"data\":[{\"id\":\"" + businessId + "\",\"app\":{\"id\":\"" + GRAPH_APP_ID + "\"}}]}");
        }
    }

    /** The customer-service service: keeps the ticket and answers Retval "K", or "E" with the reason. */
    private static void addCrm(HttpExchange exchange) throws IOException {
        if (!CRM_AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> ticket = query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String retval = "K", message = "";
        for (String field : new String[]{"GameId", "UserName", "UserTel", "UserMail", "Game", "CharName", "GameUID", "QContent"}) {
            if (ticket.getOrDefault(field, "").trim().isEmpty()) {
                retval = "E";
                message = "缺少欄位 " + field;
                break;
            }
        }
        if (retval.equals("K")) {
            tickets.add(ticket);
            message = "已收到您的問題，單號 " + tickets.size();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Result><Retval>" + retval + "</Retval><MESSAGE>" + message + "</MESSAGE></Result>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return "\"" + (text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
