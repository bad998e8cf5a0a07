// Backend stand-in (test source, stubs/server): the app's real backend can't be had, so this plain
// server takes its place on 127.0.0.1 (port 6442 by default; stubs/hosts points the app's hosts here).
// It answers the requests over HTTPS with the key in the PKCS12 file named by -Dstandin.keystore (made by
// tools/android-prepare.sh for the names in stubs/hosts; the test runs trust it), and serves its pictures
// over plain HTTP on the next port, where it is also the test runs' HTTP proxy.
//
// Requests: /posp-proxy/request.app and /proxy/request.app, as a GET query or a POST form
// (application/x-www-form-urlencoded, UTF-8), or both; the fields are named by number. Field 64 must
// be the MAC: the UPPERCASE hex MD5 (UTF-8) of the values of every other field joined in ascending
// numeric order of the field number; otherwise the request is refused with 39 = "A0". Field 3, the
// processing code, picks the handler; an unknown code gets 39 = "96", a missing or bad field 39 = "30".
//
// Replies: a JSON object whose keys are field numbers, echoing field 3, with 39 = "00" on success or
// the failure code. Each reply is built from the request and the in-memory State.
//
// Adding a processing code: write one handler method `void xxx(Request req, Reply reply)` and add one
// line `handlers.put("<code>", this::xxx);` in registerHandlers().
//
// Also: on the HTTP port, GET of any path ending in .png or .jpg (/images/.., /down/images/.., /icon/..)
// gives a small generated PNG, for the image URLs that the app and the replies name.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    public static final int DEFAULT_PORT = 6442;

    /** Writes the replies' JSON: null values kept, no HTML escaping. */
    static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One processing code's work: read the request, change the state, fill the reply. */
    interface Handler {
        void handle(Request req, Reply reply);
    }

    /** A request field missing or malformed: the reply gets this failure code. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The numbered fields of a request. */
    static final class Request {
        final TreeMap<Integer, String> fields;

        Request(TreeMap<Integer, String> fields) {
            this.fields = fields;
        }

        /** The field's value, or null when it was not sent. */
        String get(int field) {
            return fields.get(field);
        }

        /** The field's value; refuses the request with "30" when it is missing or empty. */
        String need(int field) {
            String v = fields.get(field);
            if (v == null || v.isEmpty()) {
                throw new Refused("30", "field " + field + " missing");
            }
            return v;
        }

        /** The field's value; refuses the request with failCode unless it is one of the accepted values ("30" when missing). */
        String need(int field, String failCode, String... accepted) {
            String v = need(field);
            if (!Arrays.asList(accepted).contains(v)) {
                throw new Refused(failCode, "field " + field + " not accepted: " + v);
            }
            return v;
        }
    }

    /** The reply fields, "39" = "00" unless fail(..) is called. */
    static final class Reply {
        final Map<String, Object> fields = new LinkedHashMap<>();

        void put(int field, Object value) {
            fields.put(String.valueOf(field), value);
        }

        /** The field carries the JSON text of the value. */
        void putJson(int field, Object value) {
            put(field, JSON.toJson(value));
        }

        void fail(String code) {
            put(39, code);
        }
    }

    private final HttpsServer server;
    private final HttpServer images;
    private final Map<String, Handler> handlers = new HashMap<>();
    final State state = new State();

    private BackendServer(int port) throws IOException, GeneralSecurityException {
        registerHandlers();
        String address = System.getProperty("standin.address", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/posp-proxy/request.app", this::serveRequest);
        server.createContext("/proxy/request.app", this::serveRequest);
        server.start();
        images = HttpServer.create(new InetSocketAddress(address, port() + 1), 0);
        images.createContext("/", this::serveImage);
        images.start();
    }

    /** TLS with the key and certificate in the PKCS12 file -Dstandin.keystore (password "standin"). */
    public static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-tls.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), HTTPS there and HTTP on port + 1. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        images.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code the stand-in "sent" to the phone (190919), or null: no SMS leaves this machine. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in listening on " + System.getProperty("standin.address", "127.0.0.1") + ":" + s.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // Handlers: one line each here, one method each below.

    private void registerHandlers() {
        handlers.put("190927", this::login);
        new HomeCodes(this).register(handlers);
        new CardCodes(this).register(handlers);
        new PlanCodes(this).register(handlers);
        new CollectCodes(this).register(handlers);
        new AccountCodes(this).register(handlers);
    }

    /**
     * 190927 login (also read by MyTeamActivity for its team counts). Request: 41 = phone, 8 = MD5 of
     * the password. A phone that is not the customer's gets "25", a wrong password "55".
     * Reply on success:
     *   "4"  JSON text {"1":n,..,"7":n}: how many team members are at each level 1..7;
     *   "5"  total amount of the trade records, yuan; "6" total of the incomes, yuan;
     *   "58" JSON text, the StorageCustomerInfoUtil keys: customerNum, agentNo, phoneNum;
     *   "57" JSON text, the StorageCustomerInfo02Util keys: phone, merchantCnName, bankAccountName,
     *        idCardNumber, merchantId, level, freezeStatus, zhifutype, isAuth ("0" = no credit card
     *        bound), isTuiguang, bankAccount, bankCode, bankDetail, infoImageUrl_10M/_10E/_10K (URLs
     *        on /images/), tradePassword (MD5), ykRate, wkCode, aCard1..aCard7 ("rate+fee"),
     *        zuidifeilv, upMoney2..upMoney4, upCost (price of the next level, "" when none).
     */
    void login(Request req, Reply reply) {
        req.need(8);
        req.need(41, "25", state.phone);
        req.need(8, "55", state.passwordMd5);
        Map<String, Integer> levels = new LinkedHashMap<>();
        for (int lev = 1; lev <= 7; lev++) {
            levels.put(String.valueOf(lev), 0);
        }
        for (Map<String, String> member : state.team) {
            levels.merge(member.get("level"), 1, Integer::sum);
        }
        reply.putJson(4, levels);
        reply.put(5, State.sum(state.records));
        reply.put(6, State.sum(state.incomes));

        Map<String, String> info = new LinkedHashMap<>();
        info.put("customerNum", state.customerNum);
        info.put("agentNo", state.agentNo);
        info.put("phoneNum", state.phone);
        reply.putJson(58, info);

        Map<String, String> info02 = new LinkedHashMap<>();
        info02.put("phone", state.phone);
        info02.put("merchantCnName", state.name);
        info02.put("bankAccountName", state.name);
        info02.put("idCardNumber", state.idCardNumber);
        info02.put("merchantId", state.merchantId);
        info02.put("level", state.level);
        info02.put("freezeStatus", state.freezeStatus);
        info02.put("zhifutype", state.zhifutype);
        info02.put("isAuth", state.cards.isEmpty() ? "0" : "1");
        info02.put("isTuiguang", state.isTuiguang);
        info02.put("bankAccount", state.bankAccount);
        info02.put("bankCode", state.bankCode);
        info02.put("bankDetail", state.bankDetail);
        info02.put("infoImageUrl_10M", imageUrl(state.image10M));
        info02.put("infoImageUrl_10E", imageUrl(state.image10E));
        info02.put("infoImageUrl_10K", imageUrl(state.image10K));
        info02.put("tradePassword", state.tradePasswordMd5);
        info02.put("ykRate", state.ykRate);
        info02.put("wkCode", state.wkCode);
        for (int lev = 1; lev <= 7; lev++) {
            info02.put("aCard" + lev, state.levelRate(String.valueOf(lev)));
        }
        info02.put("zuidifeilv", state.lowestRate);
        for (int lev = 2; lev <= 4; lev++) {
            info02.put("upMoney" + lev, state.upgradePrices[lev - 2]);
        }
        info02.put("upCost", state.nextUpgradePrice());
        reply.putJson(57, info02);
    }

    // ------------------------------------------------------------------------------------------
    // Framework: parsing, MAC check, dispatch, reply.

    /** URL of an image this server serves under /images/. */
    String imageUrl(String name) {
        return "http://images.example:" + port() + "/images/" + name;
    }

    private void serveRequest(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/posp-proxy/request.app") && !path.equals("/proxy/request.app")) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Reply reply = new Reply();
            try {
                TreeMap<Integer, String> fields = new TreeMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), fields);
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
                }
                answer(new Request(fields), reply);
            } catch (Refused r) {
                reply.fail(r.code);
            } catch (RuntimeException e) {
                // A handler fault is the server's own: answered as a system failure, and logged.
                e.printStackTrace();
                reply.fail("96");
            }
            send(ex, 200, "application/json; charset=UTF-8", JSON.toJson(reply.fields).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(Request req, Reply reply) {
        String code = req.get(3);
        if (code != null) {
            reply.put(3, code);
        }
        reply.put(39, "00");
        if (!mac(req.fields).equals(req.get(64))) {
            reply.fail("A0");
            return;
        }
        Handler h = handlers.get(code);
        if (h == null) {
            reply.fail("96");
            return;
        }
        synchronized (state) {
            h.handle(req, reply);
        }
    }

    /** UPPERCASE hex MD5 of the values of every field but 64, in ascending field number. */
    static String mac(TreeMap<Integer, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if (e.getKey() != 64) {
                sb.append(e.getValue());
            }
        }
        return State.md5(sb.toString());
    }

    private static void parseForm(String form, TreeMap<Integer, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            try {
                fields.put(Integer.parseInt(key.trim()), value);
            } catch (NumberFormatException e) {
                throw new Refused("30", "field name not a number: " + key);
            }
        }
    }

    private void serveImage(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath();
            if (!name.matches("(/[A-Za-z0-9_-]+)+\\.(png|jpg)")) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // A 64 x 64 picture, its colour taken from the name, with a dark frame.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(0, 0, 63, 63);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
