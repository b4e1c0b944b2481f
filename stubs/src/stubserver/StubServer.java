// Stands in for the ride-share backend (and the SMS gateway, passenger app side, MQTT broker host); not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** HTTP front (JDK server) and MQTT broker (Moquette) around {@link Backend}. */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    final Backend b;
    private final HttpServer http;
    private final Server broker = new Server();
    private final String mqttHost, prefix;
    private final int mqttPort;
    private final java.util.Set<String> subs = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Listens on -Dtailwind.server (default http://127.0.0.1:8080/), broker on -Dtailwind.mqtt (default tcp://127.0.0.1:61613). */
    public static void main(String[] args) throws IOException {
        URI s = URI.create(System.getProperty("tailwind.server", "http://127.0.0.1:8080/"));
        URI m = URI.create(System.getProperty("tailwind.mqtt", "tcp://127.0.0.1:61613"));
        StubServer st = new StubServer(s.getHost(), s.getPort() < 0 ? 80 : s.getPort(), s.getPath(), m.getHost(), m.getPort() < 0 ? 1883 : m.getPort());
        log("HTTP " + st.httpUrl() + "  MQTT " + st.mqttUrl() + "  data " + st.b.dir);
    }

    /** In-process start on 127.0.0.1; 0 picks a free port. */
    public static StubServer start(int httpPort, int mqttPort) throws IOException {
        return new StubServer("127.0.0.1", httpPort, "/", "127.0.0.1", mqttPort);
    }

    private StubServer(String host, int port, String path, String mHost, int mPort) throws IOException {
        b = new Backend(this::publish);
        prefix = path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/", "");
        if (mPort == 0) try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) { mPort = ss.getLocalPort(); }
        mqttHost = mHost;
        mqttPort = mPort;
        Properties pr = new Properties();
        pr.setProperty("host", mHost);
        pr.setProperty("port", String.valueOf(mPort));
        pr.setProperty("allow_anonymous", "true");
        pr.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(pr), Collections.singletonList(new AbstractInterceptHandler() {
            public String getID() { return "stubserver"; }
            public void onSessionLoopError(Throwable t) { t.printStackTrace(); }
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    if (msg.getTopicName().startsWith("accecptopic/"))
                        b.location(msg.getTopicName().substring(12), msg.getPayload().toString(UTF_8));
                } finally {
                    msg.getPayload().release();
                }
            }
            public void onSubscribe(InterceptSubscribeMessage msg) { subs.add(msg.getTopicFilter()); }
        }));
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public String httpUrl() { return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/" + prefix; }
    public String mqttUrl() { return "tcp://" + mqttHost + ":" + mqttPort; }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    // ---- Java API for tests (same work as the HTTP calls) ----
    /** Last SMS code sent to the phone (null if none). */
    public String lastSmsCode(String phone) { synchronized (b) { return b.lastCode(phone); } }
    /** Registers a driver without documents; returns the driver id. */
    public int seedDriver(String phone, String password, String name) { synchronized (b) { return b.seed(phone, password, name); } }
    /** Passenger creates an order (fields as POST /passenger/order); returns the order number. */
    public String createOrder(Map<String, String> fields) { return call("passenger/order", fields); }
    /** Passenger cancels an order (publishes cancelorder to the driver). */
    public void cancelOrder(String orderNumber) { call("passenger/cancel", Collections.singletonMap("ordernumber", orderNumber)); }
    /** State code of an order (-1 unknown). */
    public int orderState(String orderNumber) { synchronized (b) { return b.state(orderNumber); } }
    /** Last JSON a driver published on accecptopic/{driverId} (null if none). */
    public String lastLocation(int driverId) { return b.locations.get(String.valueOf(driverId)); }
    /** Whether a client has subscribed to the topic (the app's MQTT link is up). */
    public boolean subscribed(String topic) { return subs.contains(topic); }
    /** Metres an order was driven as the driver reported it (planned distance until then; -1 unknown). */
    public int mileage(String orderNumber) { synchronized (b) { Backend.Order o = b.orders.get(orderNumber); return o == null ? -1 : o.mileage; } }
    /** Moves the stand-in's clock forward (five-minute rule, SMS code age). */
    public void advanceClock(long minutes) { synchronized (b) { b.offset += minutes * 60000; } }
    /** While true every HTTP call is answered 503, as from a backend that is down. */
    public volatile boolean down;

    private String call(String path, Map<String, String> fields) {
        Backend.P p = new Backend.P();
        fields.forEach(p::put);
        Map<?, ?> r;
        synchronized (b) { r = (Map<?, ?>) b.call(path, p); }
        if (!"success".equals(r.get("state"))) throw new IllegalArgumentException(String.valueOf(r.get("msg")));
        Object d = r.get("data");
        return d instanceof Map ? String.valueOf(((Map<?, ?>) d).get("ordernumber")) : null;
    }

    void publish(String topic, String json) {
        log("MQTT -> " + topic + " " + json);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(json.getBytes(UTF_8))).build(), "stubserver");
    }

    static void log(String s) { System.out.println("[stubserver] " + s); }

    // ---- HTTP plumbing ----
    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (down) { ex.sendResponseHeaders(503, -1); return; }
            Backend.P p = new Backend.P();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, p);
            else form(new String(body, UTF_8), p);
            String path = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]+", "").replaceAll("[?#].*", "")
                    .replaceAll("/+", "/").replaceAll("^/", ""); // not getPath(): "//shunfeng/..." would parse as a host
            if (path.startsWith(prefix)) path = path.substring(prefix.length());
            Object r;
            synchronized (b) { r = b.call(path, p); }
            byte[] out = r instanceof byte[] ? (byte[]) r : GSON.toJson(r).getBytes(UTF_8);
            String shown = r instanceof byte[] ? out.length + " bytes" : new String(out, UTF_8);
            log(ex.getRequestMethod() + " " + path + " " + p.v + (p.f.isEmpty() ? "" : " files" + p.f.keySet())
                    + " -> " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
            ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/jpeg" : "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = "{\"state\":\"fail\",\"msg\":\"服务器错误\"}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void form(String s, Backend.P p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String ct, Backend.P p) {
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = val.getBytes(ISO_8859_1);
            if (head.contains("filename=")) p.f.put(Backend.P.k(n.group(1)), bytes);
            else p.put(n.group(1), new String(bytes, UTF_8));
        }
    }
}
