/*
 * Part of the platform-server stand-in (see PlatformServer), not the real service: the endpoints
 * the channel SDK layer (com.meldelin) calls, with the server's own state for them.
 * - /api/game/getAgreement (HostService, plain form POST): the agreement state, with the addresses
 *   of the agreement and privacy pages, which /agreement/user.html and /agreement/privacy.html
 *   serve. xieyistate is the server's state: 1 by default, a test may set 0.
 * - /gamesdk.json (BackupUrlHelper, GET): the backup host; switch stays false while no backup host
 *   is configured.
 * - /api/game/hotUpdate (PluginUpdateManager through BHttpUtil.post): the request is decrypted and
 *   the reply encrypted with the SDK's own EncryptUtil. It offers the plugin the server holds when
 *   that is newer than the sdkVersion the request carries; otherwise it answers code 1 with no data.
 * - /plugin/zw_sdk_update.apk (GET): the held plugin file, gzip-encoded when the request accepts
 *   gzip, 404 when none is held.
 * - /game/index.html: the game page that the plugin's SDK_GAME_URL setting names.
 * Which plugin is held (file, version, updateType) is set by a test through holdPlugin, or at start
 * from the system properties platform.plugin.file, platform.plugin.version and
 * platform.plugin.updateType; by default none is held. Every request is logged to System.out.
 */
package platform;

import com.meldelin.plugin_core.utils.encrypt.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class ChannelEndpoints {
    static final String BASE = "http://127.0.0.1:" + PlatformServer.PORT;
    static final String PLUGIN_PATH = "/plugin/zw_sdk_update.apk";

    private static volatile int agreementState = 1;
    private static volatile String backupHost;
    private static volatile File pluginFile;
    private static volatile String pluginVersion;
    private static volatile int pluginUpdateType;
    private static volatile String pluginMd5;

    static {
        String file = System.getProperty("platform.plugin.file");
        if (file != null) {
            holdPlugin(new File(file), System.getProperty("platform.plugin.version", "0.0"),
                    Integer.parseInt(System.getProperty("platform.plugin.updateType", "0")));
        }
    }

    private ChannelEndpoints() {
    }

    /** The xieyistate the agreement endpoint answers: 1 shows the agreement, 0 skips it. */
    public static void setAgreementState(int state) {
        agreementState = state;
    }

    /** A backup host name turns the backup switch on; null turns it off. */
    public static void setBackupHost(String host) {
        backupHost = host;
    }

    /** Holds a plugin and announces the file's own MD5. */
    public static void holdPlugin(File apk, String version, int updateType) {
        holdPlugin(apk, version, updateType, md5(apk));
    }

    /** Holds a plugin and announces the given MD5 (the record of a file that differs from it). */
    public static synchronized void holdPlugin(File apk, String version, int updateType, String md5) {
        pluginFile = apk;
        pluginVersion = version;
        pluginUpdateType = updateType;
        pluginMd5 = md5;
    }

    public static synchronized void holdNoPlugin() {
        pluginFile = null;
        pluginVersion = null;
        pluginUpdateType = 0;
        pluginMd5 = null;
    }

    static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("cannot hash " + file, e);
        }
    }

    /** Form fields of a POST body (application/x-www-form-urlencoded). */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(PlatformServer.readBody(exchange), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** True when version a (major.minor) is higher than b; a b that cannot be read counts as lower. */
    static boolean isNewer(String a, String b) {
        int[] va = parse(a);
        int[] vb = parse(b);
        if (va == null) {
            return false;
        }
        if (vb == null) {
            return true;
        }
        return va[0] != vb[0] ? va[0] > vb[0] : va[1] > vb[1];
    }

    private static int[] parse(String version) {
        try {
            String[] parts = version.split("\\.");
            return new int[]{Integer.parseInt(parts[0].trim()), parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void log(String line) {
        System.out.println("[platform] " + line);
    }

    /** POST /api/game/getAgreement */
    public static final class Agreement implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = readForm(exchange);
            log("getAgreement " + form);
            try {
                JSONObject data = new JSONObject();
                data.put("reg_agree_url", BASE + "/agreement/user.html");
                data.put("privacy_url", BASE + "/agreement/privacy.html");
                data.put("xieyistate", agreementState);
                JSONObject reply = new JSONObject();
                reply.put("state", new JSONObject().put("code", 1));
                reply.put("data", data);
                PlatformServer.reply(exchange, reply.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    /** GET /gamesdk.json */
    public static final class BackupHost implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String host = backupHost;
            log("backup host " + exchange.getRequestURI() + " -> " + host);
            try {
                JSONObject reply = new JSONObject();
                reply.put("hostname", host == null ? "" : host);
                reply.put("switch", host != null);
                PlatformServer.reply(exchange, reply.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }

    /** POST /api/game/hotUpdate: encrypted request and reply. */
    public static final class HotUpdate implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = readForm(exchange);
            String encrypted = form.get(EncryptUtil.ENCRYPT_FIELD);
            try {
                if (encrypted == null) {
                    PlatformServer.reply(exchange, 400, "no encrypted data".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject request = new JSONObject(EncryptUtil.decryptData(
                        new JSONObject().put(EncryptUtil.ENCRYPT_FIELD, encrypted).toString()));
                String callerVersion = request.optString("sdkVersion");
                Map<String, Object> state = new HashMap<>();
                state.put("code", 1);
                Map<String, Object> reply = new HashMap<>();
                reply.put("state", state);
                synchronized (ChannelEndpoints.class) {
                    if (pluginFile != null && isNewer(pluginVersion, callerVersion)) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("apk_url", BASE + PLUGIN_PATH);
                        data.put("sdk_version", pluginVersion);
                        data.put("md5_str", pluginMd5);
                        data.put("updateType", pluginUpdateType);
                        reply.put("data", data);
                    }
                }
                log("hotUpdate appid=" + request.optString("appid") + " sdkVersion=" + callerVersion + " -> " + reply);
                PlatformServer.reply(exchange, new JSONObject(EncryptUtil.encryptData(reply)).toString());
            } catch (JSONException e) {
                PlatformServer.reply(exchange, 400, "bad encrypted data".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** GET /plugin/zw_sdk_update.apk */
    public static final class PluginDownload implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            File file = pluginFile;
            log("plugin download -> " + file);
            if (file == null || !file.isFile()) {
                PlatformServer.reply(exchange, 404, new byte[0]);
                return;
            }
            byte[] bytes;
            try (InputStream in = new FileInputStream(file)) {
                bytes = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accepted != null && accepted.contains("gzip")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(bytes);
                }
                bytes = packed.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            PlatformServer.reply(exchange, 200, bytes);
        }
    }

    /** GET of a minimal HTML page: the game page, the agreement page or the privacy page. */
    public static final class Page implements HttpHandler {
        private final String title;

        public Page(String title) {
            this.title = title;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            log("page " + exchange.getRequestURI());
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            PlatformServer.reply(exchange, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>");
        }
    }
}
