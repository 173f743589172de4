/*
 * Stand-in for the platform's backend server: not the real one. A small HTTP server on this
 * machine that answers every path the app calls, in the {code, text, data} envelope the app
 * parses, from the in-memory state kept by Platform. The app reaches it through the JVM proxy
 * settings (http.proxyHost/http.proxyPort), so requests may carry an absolute URI: only the path
 * counts, and an "/f/api" prefix and doubled slashes are dropped.
 *
 * Start: BackendStandIn.start(port) in a test (0 picks a free port), or
 * java stubs.server.BackendStandIn PORT, which prints "listening on PORT".
 *
 * Control paths for a run (plain-text answers):
 *   GET /__control/sms?mobile=M        last SMS code sent to M
 *   GET /__control/captcha             text of the current captcha image
 *   GET /__control/reset               back to the seeded state
 *   GET /__control/payFail?code=C&text=T   the next /huifu/* page reports failure C, nothing changes
 *   GET /__control/statement?title=T&content=C   set (or with no title clear) the emergency statement
 *   GET /__control/release?version=V&force=0|1&content=C   publish a newer app version
 *   GET /__control/noAd?code=C          no ad at ad position C
 *   GET /__control/cashCoupons?mobile=M&count=N&amount=A&useLimit=L   give M N more cash coupons
 *   GET /__control/rateCoupon?mobile=M&rate=R&maxAmount=A&days=N   give M one more rate coupon
 *   GET /__control/theme?name=N&tabs=A,B,C,D   the next start that sends another theme gets theme N
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendStandIn {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Platform platform;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean log;

    private BackendStandIn(HttpServer server) {
        this.server = server;
        this.platform = new Platform();
        platform.baseUrl = "http://127.0.0.1:" + port();
        platform.reset();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port; 0 picks a free port (see {@link #port()}). */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Back to the seeded state. */
    public void reset() {
        synchronized (platform) {
            platform.reset();
        }
    }

    /** Last SMS code sent to a mobile number, or null. */
    public String smsCode(String mobile) {
        synchronized (platform) {
            return platform.smsCodes.get(mobile);
        }
    }

    /** Text of the current captcha image, or "" when none is out. */
    public String captcha() {
        synchronized (platform) {
            return platform.captcha;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendStandIn standIn = start(port);
        standIn.log = true;
        System.out.println("listening on " + standIn.port());
    }

    // ---------------------------------------------------------------- dispatch

    static String normalize(String path) {
        String p = (path == null ? "/" : path).replaceAll("/{2,}", "/");
        if (p.startsWith("/f/api/")) {
            p = p.substring("/f/api".length());
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getPath());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body, params);
                }
            }
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + path + " " + params.keySet());
            }
            if (path.startsWith("/__control/")) {
                control(ex, path.substring("/__control/".length()), params);
            } else if (path.startsWith("/__pay/")) {
                payPage(ex, path.substring("/__pay/".length()));
            } else if (path.startsWith("/pages/") || path.startsWith("/download/")) {
                send(ex, 200, "text/html; charset=utf-8", html(path.substring(path.indexOf('/', 1) + 1), "").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", tile(path));
            } else if (path.equals("/pages.json")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(pagesJson()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/index/getVerifyCode")) {
                String text;
                synchronized (platform) {
                    text = platform.newCaptcha();
                }
                send(ex, 200, "image/png", captchaPng(text));
            } else {
                api(ex, path, params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        synchronized (platform) {
            Platform.Handler handler = platform.routes.get(path);
            Platform.Req req = platform.new Req(path, params);
            if (handler == null) {
                status = 404;
                envelope.put("code", Platform.CODE_FAIL);
                envelope.put("text", "接口不存在: " + path);
                envelope.put("data", "");
            } else {
                try {
                    Object data = handler.handle(req);
                    envelope.put("code", 0);
                    envelope.put("text", req.text);
                    envelope.put("data", data == null ? "" : data);
                } catch (Platform.Fail f) {
                    envelope.put("code", f.code);
                    envelope.put("text", f.getMessage());
                    envelope.put("data", "");
                }
            }
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void control(HttpExchange ex, String what, Map<String, String> p) throws IOException {
        String answer;
        int status = 200;
        synchronized (platform) {
            switch (what) {
                case "sms":
                    answer = platform.smsCodes.get(p.getOrDefault("mobile", ""));
                    break;
                case "captcha":
                    answer = platform.captcha.isEmpty() ? null : platform.captcha;
                    break;
                case "reset":
                    platform.reset();
                    answer = "ok";
                    break;
                case "payFail":
                    Platform.PayTx tx = new Platform.PayTx();
                    tx.code = Integer.parseInt(p.getOrDefault("code", "-1"));
                    tx.text = p.getOrDefault("text", "交易失败");
                    platform.nextPayFailure = tx;
                    answer = "ok";
                    break;
                case "statement":
                    platform.setStatement(p.getOrDefault("title", ""), p.getOrDefault("content", ""));
                    answer = String.valueOf(platform.statementId);
                    break;
                case "release":
                    platform.appVersion = p.getOrDefault("version", platform.appVersion);
                    platform.appUpdateForced = "1".equals(p.get("force"));
                    platform.appUpdateContent = p.getOrDefault("content", "");
                    answer = "ok";
                    break;
                case "theme":
                    String[] tabs = p.getOrDefault("tabs", "").split(",", 4);
                    if (tabs.length != 4) {
                        answer = null;
                        break;
                    }
                    platform.menuTheme = p.get("name");
                    platform.menuTabs = tabs;
                    answer = "ok";
                    break;
                case "noAd":
                    answer = platform.adPositions.remove(p.getOrDefault("code", "")) != null ? "ok" : null;
                    break;
                case "cashCoupons":
                    Platform.User holder = platform.userByMobile(p.getOrDefault("mobile", ""));
                    if (holder == null) {
                        answer = null;
                        break;
                    }
                    for (int i = Integer.parseInt(p.getOrDefault("count", "1")); i > 0; i--) {
                        platform.cashCoupon(holder, p.getOrDefault("amount", "5"), p.getOrDefault("useLimit", "0"),
                                LocalDate.now().plusDays(30), "活动奖励");
                    }
                    answer = String.valueOf(platform.couponsOf(holder, false, 0).size());
                    break;
                case "rateCoupon":
                    Platform.User owner = platform.userByMobile(p.getOrDefault("mobile", ""));
                    if (owner == null) {
                        answer = null;
                        break;
                    }
                    platform.rateCoupon(owner, p.getOrDefault("rate", "0.01"), p.getOrDefault("maxAmount", "50000"),
                            Integer.parseInt(p.getOrDefault("days", "30")), LocalDate.now().plusDays(30), "活动奖励");
                    answer = String.valueOf(platform.couponsOf(owner, true, 0).size());
                    break;
                default:
                    answer = null;
            }
        }
        if (answer == null) {
            status = 404;
            answer = "none";
        }
        send(ex, status, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- pages

    /** Page addresses by page key; the app prefixes most of them with its page host itself. */
    private Map<String, Object> pagesJson() {
        String abs = platform.baseUrl + "/pages/";
        Map<String, Object> pages = new LinkedHashMap<>();
        String[][] list = {
                {"registerAgreement", "pages/registerAgreement"},
                {"recharge", "pages/recharge"},
                {"recommend", "pages/invite"},
                {"safe", "pages/safe"},
                {"company", "pages/company"},
                {"dqAgreement", "pages/dqAgreement?projectId=:projectId&amount=:amount"},
                {"helpQuestion", abs + "helpQuestion"},
                {"moreDetail", abs + "moreDetail?projectId=:projectId"},
                {"peanut", abs + "peanut"},
                {"peanutRule", "pages/peanutRule"},
                {"productDetail", "pages/productDetail?productId=:productId"},
                {"projectDetail", abs + "projectDetail?projectId=:projectId"},
                {"questionnaire", "pages/questionnaire"},
                {"ticketRule", "pages/ticketRule"},
        };
        for (String[] e : list) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("url", e[1]);
            pages.put(e[0], page);
        }
        return pages;
    }

    private void payPage(HttpExchange ex, String id) throws IOException {
        Platform.PayTx tx;
        synchronized (platform) {
            try {
                tx = platform.payments.get(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                tx = null;
            }
        }
        if (tx == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such transaction".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", tx.code);
        result.put("callbackUrl", tx.callbackUrl);
        result.put("text", tx.text);
        String json = gson.toJson(result).replace("\\", "\\\\").replace("'", "\\'");
        String script = "<script>window.onload=function(){if(window.WebJavaScript){WebJavaScript.payReturn('" + json + "');}};</script>";
        send(ex, 200, "text/html; charset=utf-8", html(tx.code == 0 ? "完成：" + tx.text : "失败：" + tx.text, script)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String script) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title>" + script
                + "</head><body><p>" + t + "</p></body></html>";
    }

    // ---------------------------------------------------------------- PNG

    private static final int[] DIGITS = {
            0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
            0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111};

    /** The captcha digits drawn in a 3x5 font, scaled by 6, black on white. */
    static byte[] captchaPng(String text) {
        int scale = 6, w = text.length() * 4 * scale + 2 * scale, h = 7 * scale;
        byte[] pixels = new byte[w * h];
        java.util.Arrays.fill(pixels, (byte) 0xFF);
        for (int c = 0; c < text.length(); c++) {
            int glyph = DIGITS[text.charAt(c) - '0'];
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if ((glyph >> (14 - (gy * 3 + gx)) & 1) == 0) {
                        continue;
                    }
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            pixels[(scale + gy * scale + y) * w + scale + c * 4 * scale + gx * scale + x] = 0;
                        }
                    }
                }
            }
        }
        return png(w, h, pixels);
    }

    /** A small grey tile for the image addresses the stand-in hands out. */
    static byte[] tile(String name) {
        byte[] pixels = new byte[16 * 16];
        java.util.Arrays.fill(pixels, (byte) (0x60 + (name.hashCode() & 0x7F)));
        return png(16, 16, pixels);
    }

    /** 8-bit greyscale PNG. */
    static byte[] png(int w, int h, byte[] grey) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            raw.write(grey, y * w, w);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 0).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- I/O

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
