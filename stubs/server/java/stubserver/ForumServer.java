// Stand-in for the forum's servers: REST API at "/", video API at "/video/", events websocket at "/ws", files at "/files/".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

public final class ForumServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern GENERATED = Pattern.compile("([0-9a-f]{6})_(\\d{1,4})x(\\d{1,4})\\.(png|gif)");

    /** One certificate per JVM: a JVM makes its default SSLContext once, so every server in it must present the same one. */
    private static final HeldCertificate CERT = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private final MockWebServer server = new MockWebServer();
    /** Serves the same paths over TLS: the app's attachment holders rewrite attachment URLs to https. */
    private final MockWebServer tls = new MockWebServer();
    private final Map<String, byte[]> generated = new HashMap<>();
    private String base;
    private volatile Store store;

    public static void main(String[] args) throws Exception {
        ForumServer s = start(Integer.parseInt(args[0]));
        if (args.length > 1) s.writeTrustStore(args[1]);
        System.out.println("[forum] serving " + s.url() + " (REST at /, video API at /video/, websocket at /ws)");
        Thread.currentThread().join();
    }

    public static ForumServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        QUIET.setLevel(Level.WARNING);
        ForumServer s = new ForumServer();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return s.handle(request);
                } finally {
                    try {
                        while (s.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) ;
                        while (s.tls.takeRequest(0, TimeUnit.MILLISECONDS) != null) ;
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        s.server.setDispatcher(dispatcher);
        s.tls.setDispatcher(dispatcher);
        s.tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), false);
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.tls.start(InetAddress.getByName("127.0.0.1"), 0);
        s.base = "http://127.0.0.1:" + s.server.getPort() + "/";
        try (InputStreamReader in = new InputStreamReader(ForumServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            s.store = new Store(s.base, "https://127.0.0.1:" + s.tls.getPort() + "/", GSON.fromJson(in, JsonObject.class));
        }
        return s;
    }

    public String url() {
        return base;
    }

    /** The complaints and bug reports received so far, each as JSON. */
    public java.util.List<String> reports() {
        synchronized (store) {
            return store.reports.stream().map(GSON::toJson).collect(java.util.stream.Collectors.toList());
        }
    }

    /** Writes a trust store (JKS, no password) with the TLS port's certificate, for -Djavax.net.ssl.trustStore=path. */
    public void writeTrustStore(String path) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        ks.setCertificateEntry("stubserver", CERT.certificate());
        try (FileOutputStream out = new FileOutputStream(path)) {
            ks.store(out, new char[0]);
        }
    }

    public void stop() {
        try {
            tls.shutdown();
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last confirmation/recovery code issued to the named user (the same one printed on stdout), or null. */
    public String lastCode(String userName) {
        synchronized (store) {
            return store.lastCodes.get(userName);
        }
    }

    /** The push token the named user's app last sent with action/ping, or null. */
    public String pushToken(String userName) {
        synchronized (store) {
            return store.users.values().stream().filter(u -> userName.equals(u.name)).findFirst().map(u -> u.token).orElse(null);
        }
    }

    /** How many event sockets of the named user are open. */
    public int sockets(String userName) {
        synchronized (store) {
            return (int) store.socks.stream().filter(k -> store.users.get(k.uid).name.equals(userName)).count();
        }
    }

    /** Closes every open event socket from the server side ("going away"), as a server restart would. */
    public void dropSockets() {
        synchronized (store) {
            store.socks.forEach(k -> k.ws.close(1001, "going away"));
        }
    }

    private MockResponse handle(RecordedRequest rr) {
        if (store == null) return new MockResponse().setResponseCode(503);
        HttpUrl url = rr.getRequestUrl();
        String path = String.join("/", url.pathSegments()).replaceAll("/+$", "");
        if (path.startsWith("files/")) return file(path.substring(6));
        Store.Req r = new Store.Req();
        r.method = rr.getMethod();
        r.path = path;
        for (String n : url.queryParameterNames()) r.p.put(n, url.queryParameter(n));
        String cookie = rr.getHeader("Cookie");
        Matcher m = cookie == null ? null : Pattern.compile("(?:^|;\\s*)SID=([^;]*)").matcher(cookie);
        if (m != null && m.find() && !m.group(1).isEmpty()) r.sid = m.group(1);
        synchronized (store) {
            if (path.equals("ws")) return socket(url.queryParameter("SID"));
            r.me = store.sessionUser(r.sid);
            Store.Reply rep;
            try {
                readBody(rr, r);
                // A password travels only in a POST form body, never in the address.
                if (url.queryParameter("password") != null || url.queryParameter("old_pass") != null)
                    throw new Store.Fail(400, "Пароль передаётся только в теле POST-запроса");
                rep = path.startsWith("video/") ? store.video(r) : store.api(r);
            } catch (Store.Fail f) {
                rep = Store.ok(Store.o("state", f.getMessage(), "message", f.getMessage()));
                rep.code = f.code;
            } catch (RuntimeException e) {
                e.printStackTrace();
                rep = Store.ok(Store.o("state", "Ошибка сервера", "message", "Ошибка сервера"));
                rep.code = 500;
            }
            store.push();
            if (rep.code < 300 && rep.body != null && rep.body.isJsonObject() && r.me != null && !path.startsWith("video/") && !rep.body.getAsJsonObject().has("user"))
                rep.body.getAsJsonObject().add("user", store.userSmall(r.me, r.sid));
            MockResponse res = new MockResponse().setResponseCode(rep.code).setHeader("X-Authorized", r.me != null ? "yes" : "no");
            if (r.setCookie != null) res.addHeader("Set-Cookie", r.setCookie);
            if (rep.location != null) res.setHeader("Location", rep.location);
            if (rep.body != null) res.setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(rep.body));
            return res;
        }
    }

    private MockResponse socket(String sid) {
        if (store.sessionUser(sid) == null)
            return new MockResponse().setResponseCode(401).setBody("{\"state\":\"unknown SID\",\"message\":\"unknown SID\"}");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (store) { store.socketOpened(ws, sid); }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (store) { store.socketMessage(ws, text); }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                synchronized (store) { store.socketClosed(ws); }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (store) { store.socketClosed(ws); }
            }
        });
    }

    /** Form fields and multipart text parts join the query parameters; other multipart parts become uploads. */
    private static void readBody(RecordedRequest rr, Store.Req r) {
        String type = rr.getHeader("Content-Type");
        byte[] body = rr.getBody().readByteArray();
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        } else if (type.startsWith("multipart/")) {
            String b = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (int i = s.indexOf(b); i >= 0 && !s.startsWith("--", i + b.length()); ) {
                int start = s.indexOf("\r\n", i) + 2, next = s.indexOf("\r\n" + b, start), split = s.indexOf("\r\n\r\n", start);
                if (next < 0 || split < 0 || split > next) break;
                String head = s.substring(start, split);
                byte[] data = s.substring(split + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = find(head, ";\\s*name=\"([^\"]*)\""), fileName = find(head, "(?i)filename=\"([^\"]*)\""),
                        ct = find(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
                if (fileName == null && (ct == null || ct.startsWith("text/"))) {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    Store.Upload u = new Store.Upload();
                    u.name = name; u.fileName = fileName; u.data = data; u.mime = sniff(data, ct);
                    r.files.add(u);
                }
                i = next + 2;
            }
        }
    }

    private MockResponse file(String name) {
        byte[] data;
        String mime;
        synchronized (store) {
            Store.Upload u = store.files.get(name);
            if (u != null) {
                data = u.data;
                mime = u.mime;
            } else {
                data = generated.computeIfAbsent(name, ForumServer::generate);
                mime = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "video/mp4";
            }
        }
        if (data == null) return new MockResponse().setResponseCode(404);
        MockResponse res = new MockResponse().setHeader("Content-Type", mime).setBody(new Buffer().write(data));
        // Videos arrive in parts, as over a real link, so a download takes a moment and shows its progress.
        return mime.startsWith("video/") ? res.throttleBody(256, 100, TimeUnit.MILLISECONDS) : res;
    }

    /** Tiny made-up files: "rrggbb_WxH.png|gif" images (a gif has two frames) and "*.mp4" videos ("*_hd.mp4" larger). */
    private static byte[] generate(String name) {
        Matcher m = GENERATED.matcher(name);
        int hd = name.endsWith("_hd.mp4") ? 2 : 1;
        if (name.endsWith(".mp4")) return video(64 * hd, 36 * hd);
        if (!m.matches()) return null;
        int rgb = Integer.parseInt(m.group(1), 16), w = Integer.parseInt(m.group(2)), h = Integer.parseInt(m.group(3));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (m.group(4).equals("png")) {
                ImageIO.write(frame(rgb, w, h, 0), "png", out);
                return out.toByteArray();
            }
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                writer.prepareWriteSequence(null);
                writer.writeToSequence(new IIOImage(frame(rgb, w, h, 0), null, null), null);
                writer.writeToSequence(new IIOImage(frame(rgb, w, h, 1), null, null), null);
                writer.endWriteSequence();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 6-second H.264 MP4 (jcodec, 2 frames a second): a light square crosses a dark frame. */
    private static byte[] video(int w, int h) {
        try {
            ByteBuffer buf = ByteBuffer.allocate(1 << 20);
            ByteBufferSeekableByteChannel ch = ByteBufferSeekableByteChannel.writeToByteBuffer(buf);
            SequenceEncoder enc = SequenceEncoder.createWithFps(ch, Rational.R(2, 1));
            for (int n = 0; n < 12; n++) {
                Picture p = Picture.create(w, h, ColorSpace.RGB);
                byte[] rgb = p.getPlaneData(0);
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++) {
                        boolean square = x >= n * (w - h / 2) / 11 && x < n * (w - h / 2) / 11 + h / 2 && y >= h / 4 && y < h * 3 / 4;
                        Arrays.fill(rgb, (y * w + x) * 3, (y * w + x) * 3 + 3, (byte) (square ? 100 : -100));
                    }
                enc.encodeNativeFrame(p);
            }
            enc.finish();
            return Arrays.copyOf(buf.array(), (int) ch.size());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BufferedImage frame(int rgb, int w, int h, int n) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(rgb).darker());
        int d = Math.min(w, h) / 2;
        g.fillOval(n == 0 ? w / 4 - d / 4 : w / 2, h / 2 - d / 2, d, d);
        g.dispose();
        return img;
    }

    static String imageSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? null : img.getWidth() + "x" + img.getHeight();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String sniff(byte[] d, String ct) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return "image/jpeg";
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        return ct == null ? "application/octet-stream" : ct.trim();
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
