// Stand-in for the customer-service chat server the SDK talks to (the protocol its code speaks): sessions, polling,
// human and robot chat, media upload/download, static map and avatar images, and an operator side for tests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory chat server on the address of the system property live800.server. */
public class ChatServer {
    public static final String SERVER = System.getProperty("live800.server", "http://127.0.0.1:8800");
    public static final String MAP_KEY = "stubmapkey", MCODE = "stubmcode";
    private static final String[][] EVALUATE = {{"5", "非常满意"}, {"4", "满意"}, {"3", "一般"}, {"2", "不满意"},
            {"1", "非常不满意"}, {"6", "服务热情周到"}, {"7", "解答专业高效"}};
    private static final String WELCOME = "您好，我是智能客服小蓝，请问有什么可以帮您？";
    /** Robot table, one row a line: keyword | kind | text content, or voice mediaId|seconds|title, or system code|tip.
     *  The first row whose keyword the question contains answers; "*" answers anything else. */
    private static final String ROBOT_TABLE = """
            营业时间|text|我们的营业时间是每天9:00-18:00，节假日照常服务。
            退货|text|收到商品7天内可申请无理由退货，请在“我的订单”中提交退货申请。
            发票|text|电子发票会在订单完成后24小时内发送到您预留的邮箱。
            运费|text|订单满99元包邮，不满99元收取运费10元。
            语音|voice|robotvoice|1|操作指引语音
            人工|system|1|如需人工服务，请点击“转人工”按钮。
            *|text|抱歉，我还不能回答这个问题，您可以换个说法或输入“人工”。
            """;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ChatServer running;

    private final HttpServer http;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final List<String[]> robotTable = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String serviceStatus = "2";
    private long lastTime;

    private static class Session {
        final String token;
        final List<JsonObject> entries = new ArrayList<>(); // poll entries of the current chat
        final JsonArray received = new JsonArray();         // every accepted body the client posted
        String msgId, robotKey, lastPost, lastReply;
        boolean ended, endDelivered, switched;
        Session(String token) { this.token = token; }
        boolean live() { return msgId != null && !ended; }
    }

    private static class Fault extends RuntimeException {
        final String code;
        Fault(String code, String msg) { super(msg); this.code = code; }
    }

    private ChatServer() throws IOException {
        int port = URI.create(SERVER).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
        http.createContext("/", this::handle);
        for (String line : ROBOT_TABLE.split("\n")) robotTable.add(line.trim().split("\\|"));
        media.put("robotvoice", tone());
        http.start();
    }

    /** Returns the server running in this JVM, starting it first if needed. */
    public static synchronized ChatServer start() {
        if (running == null) {
            try { running = new ChatServer(); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return running;
    }

    public void stop() {
        synchronized (ChatServer.class) { http.stop(0); running = null; }
    }

    public synchronized void setServiceStatus(String status) { serviceStatus = status; }

    public synchronized String getServiceStatus() { return serviceStatus; }

    /** Tokens of all sessions, oldest first. */
    public synchronized List<String> sessions() { return new ArrayList<>(sessions.keySet()); }

    /** What the client posted on the session (chat and robot bodies), oldest first. */
    public synchronized JsonArray received(String token) { return session(token).received.deepCopy(); }

    /** Queues one operator entry (JSON text) on the session; returns the reply JSON. */
    public synchronized String operatorSend(String token, String entryJson) {
        try { return operatorSend(session(token), JsonParser.parseString(entryJson).getAsJsonObject()).toString(); }
        catch (Fault f) { return reply(f.code, f.getMessage()).toString(); }
    }

    /** Stores bytes as media (as an operator upload would) and returns the mediaId. */
    public synchronized String putMedia(byte[] data) {
        String id = newId(16);
        media.put(id, data);
        return id;
    }

    public static void main(String[] args) {
        ChatServer server = start();
        if (args.length > 0) server.setServiceStatus(args[0]);
        System.out.println("ChatServer listening on " + SERVER + " (serviceStatus " + server.getServiceStatus() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                switch (path) {
                    case "/sdk/connect" -> json(ex, connect(JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject()));
                    case "/sdk/poll" -> json(ex, poll(session(q.get("token")), q));
                    case "/sdk/chat", "/sdk/robot" -> json(ex, post(path, session(q.get("token")), new String(body, UTF_8)));
                    case "/fs/media/upload" -> json(ex, upload(session(q.get("token")), ex.getRequestHeaders().getFirst("Content-Type"), body));
                    case "/fs/media/get" -> download(ex, media.get(q.get("mediaId")), "媒体文件不存在");
                    // Unlike the public static-map service on this path, which draws a real map
                    // for the requested area, this stub reads only ak, mcode, width and height,
                    // ignores every other parameter, and returns a single flat pale-blue PNG whose
                    // sides are clamped to 1–64 pixels (a missing or non-numeric size gives 64).
                    case "/staticimage/v2" -> download(ex, MAP_KEY.equals(q.get("ak")) && MCODE.equals(q.get("mcode"))
                            ? png(size(q.get("width")), size(q.get("height")), 0xcfe3f5) : null, "地图密钥无效");
                    case "/avatar/operator.png" -> send(ex, "image/png", png(64, 64, 0x3a8ee6));
                    case "/operator/send" -> json(ex, operatorSend(session(q.get("token")),
                            JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject()));
                    case "/operator/sessions" -> json(ex, GSON.toJsonTree(sessions()));
                    case "/operator/received" -> json(ex, session(q.get("token")).received);
                    default -> { ex.sendResponseHeaders(404, -1); ex.close(); }
                }
            }
        } catch (Fault f) {
            json(ex, reply(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            json(ex, reply("20000", "服务器错误: " + e));
        }
    }

    private JsonObject connect(JsonObject req) {
        Session s = sessions.get(str(req, "token"));
        if (s == null) {
            s = new Session(newId(20));
            sessions.put(s.token, s);
        }
        JsonObject c = new JsonObject();
        c.addProperty("token", s.token);
        c.addProperty("serviceStatus", serviceStatus);
        c.addProperty("fileServerUrl", SERVER + "/fs");
        JsonArray list = new JsonArray();
        for (String[] e : EVALUATE) {
            JsonObject o = new JsonObject();
            o.addProperty("value", e[0]);
            o.addProperty("description", e[1]);
            list.add(o);
        }
        c.add("evaluateList", list);
        c.addProperty("mapKey", MAP_KEY);
        c.addProperty("mcode", MCODE);
        JsonObject r = reply("0", "");
        r.add("content", c);
        return r;
    }

    private JsonObject poll(Session s, Map<String, String> q) {
        if ("1".equals(q.get("checkChaterFlag"))) {
            if (s.msgId == null) throw new Fault("20036", "当前没有对话");
            return content(s.entries);
        }
        long last = Long.parseLong(q.getOrDefault("lastMsgTime", "0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.entries) {
            if (Long.parseLong(e.get("msgTime").getAsString()) <= last) continue;
            out.add(e);
            if (isEnd(e)) s.endDelivered = true;
        }
        if (out.isEmpty() && s.ended && s.endDelivered) throw new Fault("20043", "对话已结束");
        return content(out);
    }

    /** A retried POST (identical body) gets the first reply again and is not applied twice. */
    private JsonObject post(String path, Session s, String body) {
        if ((path + body).equals(s.lastPost)) return JsonParser.parseString(s.lastReply).getAsJsonObject();
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        JsonObject r = path.equals("/sdk/chat") ? chat(s, req) : robot(s, req);
        s.received.add(req);
        s.lastPost = path + body;
        s.lastReply = r.toString();
        return r;
    }

    private JsonObject chat(Session s, JsonObject req) {
        JsonObject r = reply("0", "");
        switch (kind(req)) {
            case "begin" -> {
                if (!serviceStatus.matches("[24]") && !s.switched) throw new Fault("20037", "人工客服不在线");
                s.entries.clear();
                s.msgId = newId(12);
                s.ended = s.endDelivered = false;
                JsonObject begin = queue(s, operatorEntry("begin", s.msgId));
                queue(s, operatorEntry("operatorInfo", s.msgId));
                r.add("msgTime", begin.get("msgTime"));
                r.addProperty("msgId", s.msgId);
                r.addProperty("operatorPhoto", SERVER + "/avatar/operator.png");
            }
            case "end" -> {
                needLive(s);
                queue(s, endEntry("用户结束对话"));
                s.ended = true;
            }
            case "evaluate" -> {
                if (s.msgId == null || !s.msgId.equals(str(req, "msgId"))) throw new Fault("20005", "评价的对话不存在");
                if (Arrays.stream(EVALUATE).noneMatch(e -> e[0].equals(str(req, "value")))) throw new Fault("20006", "评价值无效");
            }
            case "text", "location" -> needLive(s);
            case "image", "voice" -> {
                needLive(s);
                needMedia(str(req, "mediaId"));
            }
            default -> throw new Fault("20003", "不支持的消息类型: " + kind(req));
        }
        return r;
    }

    private JsonObject robot(Session s, JsonObject req) {
        JsonObject r = reply("0", ""), body = new JsonObject(), msg = new JsonObject();
        String kind = kind(req);
        if (!kind.equals("begin") && (s.robotKey == null || !s.robotKey.equals(str(req, "uniquekey")))) {
            throw new Fault("20010", "机器人会话无效");
        }
        switch (kind) {
            case "begin" -> {
                s.robotKey = newId(12);
                body.addProperty("uniqueKey", s.robotKey);
                JsonObject begin = new JsonObject();
                begin.addProperty("welcome", WELCOME);
                msg.add("begin", begin);
                body.add("msg", msg);
                r.add("body", body);
            }
            case "text" -> {
                String question = str(req, "content");
                int i = 0;
                while (!robotTable.get(i)[0].equals("*") && !question.contains(robotTable.get(i)[0])) i++;
                String[] row = robotTable.get(i);
                JsonObject a = new JsonObject();
                switch (row[1]) {
                    case "text" -> a.addProperty("content", row[2]);
                    case "voice" -> {
                        a.addProperty("link", SERVER + "/fs/media/get?type=voice&mediaId=" + row[2] + "&fna=");
                        a.addProperty("time", row[3]);
                        a.addProperty("title", row[4]);
                    }
                    default -> {
                        a.addProperty("code", row[2]);
                        a.addProperty("tip", row[3]);
                    }
                }
                msg.addProperty("type", row[1]);
                msg.add(row[1], a);
                body.addProperty("question", row[0].equals("*") ? question : row[0]);
                body.addProperty("id", String.valueOf(i + 1));
                body.addProperty("chatDetailId", String.valueOf(stamp()));
                body.addProperty("needEva", "1");
                body.add("msg", msg);
                r.add("body", body);
            }
            case "switchToOperator" -> {
                if (!serviceStatus.equals("3")) throw new Fault("20037", "当前不支持转人工");
                s.switched = true;
            }
            case "evaluate", "end" -> { }
            default -> throw new Fault("20003", "不支持的消息类型: " + kind);
        }
        return r;
    }

    private JsonObject operatorSend(Session s, JsonObject entry) {
        String kind = kind(entry);
        if (kind.isEmpty()) throw new Fault("20003", "缺少msgType或eventType");
        if (kind.equals("evaluate") ? s.msgId == null : !s.live()) throw new Fault("20043", "没有进行中的对话");
        if (kind.equals("image") || kind.equals("voice")) needMedia(str(entry, "mediaId"));
        if (kind.equals("file")) needMedia(str(entry, "fileId"));
        if (kind.equals("end")) {
            if (!entry.has("reason")) entry.addProperty("reason", "客服结束对话");
            s.ended = true;
        }
        JsonObject r = reply("0", "");
        r.add("msgTime", queue(s, entry).get("msgTime"));
        return r;
    }

    private JsonObject upload(Session s, String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new Fault("20004", "not multipart/form-data");
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        int data = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
        int end = data < 0 ? -1 : indexOf(body, ("\r\n" + new String(boundary, ISO_8859_1)).getBytes(ISO_8859_1), data + 4);
        if (end < 0 || !new String(body, start, data - start, UTF_8).contains("name=\"file\"")) {
            throw new Fault("20004", "no part named file");
        }
        if (end == data + 4) throw new Fault("20004", "文件为空");
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("mediaId", putMedia(Arrays.copyOfRange(body, data + 4, end)));
        return r;
    }

    private void download(HttpExchange ex, byte[] data, String error) throws IOException {
        if (data != null) {
            send(ex, mimeOf(data), data);
            return;
        }
        json(ex, reply("20001", error));
    }

    private JsonObject queue(Session s, JsonObject entry) {
        entry.addProperty("msgTime", String.valueOf(stamp()));
        s.entries.add(entry);
        return entry;
    }

    private static JsonObject operatorEntry(String eventType, String msgId) {
        JsonObject e = event(eventType);
        e.addProperty("msgId", msgId);
        e.addProperty("operatorPhoto", SERVER + "/avatar/operator.png");
        return e;
    }

    private static JsonObject endEntry(String reason) {
        JsonObject e = event("end");
        e.addProperty("reason", reason);
        return e;
    }

    private static JsonObject event(String eventType) {
        JsonObject e = new JsonObject();
        e.addProperty("msgType", "event");
        e.addProperty("eventType", eventType);
        return e;
    }

    private static boolean isEnd(JsonObject e) { return kind(e).equals("end"); }

    private static String kind(JsonObject o) {
        return str(o, "msgType").equals("event") ? str(o, "eventType") : str(o, "msgType");
    }

    private static void needLive(Session s) {
        if (!s.live()) throw new Fault("20043", "没有进行中的对话");
    }

    private void needMedia(String id) {
        if (!media.containsKey(id)) throw new Fault("20001", "媒体文件不存在: " + id);
    }

    private Session session(String token) {
        Session s = sessions.get(token);
        if (s == null) throw new Fault("20002", "invalid token");
        return s;
    }

    /** Unique, increasing epoch milliseconds. */
    private synchronized long stamp() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private String newId(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject content(List<JsonObject> entries) {
        JsonObject r = reply("0", "");
        r.add("content", GSON.toJsonTree(entries));
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        String text = GSON.toJson(body);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, "application/json; charset=utf-8", text.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }
        return q;
    }

    private static int size(String v) {
        try { return Math.max(1, Math.min(64, Integer.parseInt(v))); } catch (NumberFormatException e) { return 64; }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String mimeOf(byte[] d) {
        String head = new String(d, 0, Math.min(d.length, 5), ISO_8859_1);
        if (head.startsWith("\u0089PNG")) return "image/png";
        if (head.startsWith("\u00ff\u00d8")) return "image/jpeg";
        if (head.startsWith("#!AMR")) return "audio/amr";
        if (head.startsWith("ID3") || d.length > 1 && (d[0] & 0xff) == 0xff && (d[1] & 0xe0) == 0xe0) return "audio/mpeg";
        if (head.startsWith("RIFF")) return "audio/wav";
        return "application/octet-stream";
    }

    private static byte[] png(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone as 8 kHz 8-bit mono WAV, the robot's voice answer. */
    private static byte[] tone() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return b.array();
    }
}
