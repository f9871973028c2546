/*
 * Part of the platform-server stand-in (see PlatformServer), not the real service: the merge
 * platform's endpoints that the merge SDK layer (com.belnotec, SDKVerify) calls.
 * Each request is a POST form: encryptData, the parameter map encrypted with the merge SDK's own
 * EncryptUtil keyed by the app key, and the plain fields a (app id), v, g, e, y. The server takes
 * the app key for app id a from its registry of apps, a properties file of app id=app key lines:
 * stubs/platform/apps.properties under the working folder, or the file the system property
 * platform.apps names. A request of an unknown app, or one that does not decrypt with the app's
 * key, is refused with a plain {"state":{"code":0,"msg":...}}; every other answer is encrypted
 * with the app's key.
 * - /api/game/init: state code 1.
 * - /channel/user/login: reads the channel login chnExt, {"data":{"uid","sid","user_name"}}. With a
 *   uid and a sid it answers the merge account {"uid","sid","user_name","chnExt"}: the merge uid
 *   stays the same for a channel uid, the sid is new each login, chnExt is the channel uid.
 *   Without them it answers state code 0 and no data.
 * - /api/game/event: state code 1; the events taken are kept for tests to read.
 * - /channel/order/createOrder: a new merge order, {"order_id","chnExt"}, chnExt being the order id
 *   the channel pay carries back.
 * Every request is logged to System.out.
 */
package platform;

import com.belnotec.yegameSdk.yegame.encrypt.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class MergeEndpoints {
    private static final String ENCRYPT_FIELD = "encryptData";
    private static final Properties APPS = new Properties();
    /** app id + "/" + channel uid -> merge uid */
    private static final Map<String, String> MERGE_UIDS = new HashMap<>();
    private static final List<String> EVENTS = new ArrayList<>();
    private static long orders;

    static {
        String file = System.getProperty("platform.apps", "stubs/platform/apps.properties");
        try (InputStream in = new FileInputStream(file)) {
            APPS.load(in);
        } catch (IOException e) {
            log("no registry of apps at " + file + ": " + e);
        }
    }

    private MergeEndpoints() {
    }

    /** The decrypted parameters of every event taken so far. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized String mergeUid(String appId, String channelUid) {
        String key = appId + "/" + channelUid;
        String uid = MERGE_UIDS.get(key);
        if (uid == null) {
            uid = String.valueOf(20000001 + MERGE_UIDS.size());
            MERGE_UIDS.put(key, uid);
        }
        return uid;
    }

    private static synchronized String newOrderId() {
        return System.currentTimeMillis() + String.format("%04d", ++orders % 10000);
    }

    private static Map<String, Object> state(int code, String msg) {
        Map<String, Object> state = new HashMap<>();
        state.put("code", code);
        state.put("msg", msg);
        Map<String, Object> reply = new HashMap<>();
        reply.put("state", state);
        return reply;
    }

    private static void log(String line) {
        System.out.println("[platform] " + line);
    }

    /** Reads and decrypts a request, refuses it or answers it encrypted. */
    private abstract static class Endpoint implements HttpHandler {
        /** The reply to a decrypted request of app appId. */
        abstract Map<String, Object> answer(String appId, JSONObject request);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = ChannelEndpoints.readForm(exchange);
            String appId = form.get("a");
            String appKey = appId == null ? null : APPS.getProperty(appId);
            String path = exchange.getRequestURI().getPath();
            JSONObject request = appKey == null ? null : decrypt(form.get(ENCRYPT_FIELD), appKey.trim());
            if (request == null) {
                String why = appKey == null ? "unknown app " + appId : "request does not decrypt";
                log(path + " a=" + appId + " refused: " + why);
                PlatformServer.reply(exchange, new JSONObject(state(0, why)).toString());
                return;
            }
            Map<String, Object> reply = answer(appId, request);
            log(path + " a=" + appId + " " + request + " -> " + reply);
            PlatformServer.reply(exchange, new JSONObject(EncryptUtil.encryptData(reply, appKey.trim())).toString());
        }

        /** The request's parameters, or null when it carries none that decrypt with appKey. */
        private static JSONObject decrypt(String encrypted, String appKey) {
            if (encrypted == null) {
                return null;
            }
            try {
                JSONObject request = new JSONObject(EncryptUtil.decryptData(
                        new JSONObject().put(ENCRYPT_FIELD, encrypted).toString(), appKey));
                return request.has(ENCRYPT_FIELD) ? null : request;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** POST /api/game/init */
    public static final class Init extends Endpoint {
        @Override
        Map<String, Object> answer(String appId, JSONObject request) {
            return state(1, "ok");
        }
    }

    /** POST /channel/user/login */
    public static final class Login extends Endpoint {
        @Override
        Map<String, Object> answer(String appId, JSONObject request) {
            JSONObject channel;
            try {
                channel = new JSONObject(request.optString("chnExt")).optJSONObject("data");
            } catch (JSONException e) {
                channel = null;
            }
            String channelUid = channel == null ? "" : channel.optString("uid");
            if (channelUid.isEmpty() || channel.optString("sid").isEmpty()) {
                return state(0, "channel login has no uid and sid");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("uid", mergeUid(appId, channelUid));
            data.put("sid", UUID.randomUUID().toString().replace("-", ""));
            data.put("user_name", channel.optString("user_name"));
            data.put("chnExt", channelUid);
            Map<String, Object> reply = state(1, "ok");
            reply.put("data", data);
            return reply;
        }
    }

    /** POST /api/game/event */
    public static final class Event extends Endpoint {
        @Override
        Map<String, Object> answer(String appId, JSONObject request) {
            synchronized (MergeEndpoints.class) {
                EVENTS.add(request.toString());
            }
            return state(1, "ok");
        }
    }

    /** POST /channel/order/createOrder */
    public static final class Order extends Endpoint {
        @Override
        Map<String, Object> answer(String appId, JSONObject request) {
            String orderId = newOrderId();
            Map<String, Object> data = new HashMap<>();
            data.put("order_id", orderId);
            data.put("chnExt", orderId);
            Map<String, Object> reply = state(1, "ok");
            reply.put("data", data);
            return reply;
        }
    }
}
