/*
 * Part of the platform-server stand-in (see PlatformServer), not the real service: the attribution
 * SDK's upload endpoint, /tagent/upload. It reads an upload the way the SDK writes it (gzipped JSON
 * envelope, each content decrypted with the SDK's own TagentCrypto, keyed by the app id) and takes
 * it only when the app id is set and every line is a counted event; otherwise it refuses it (400).
 * It logs each upload, and keeps the lines it took for tests to read.
 */
package platform;

import com.elsavia.tagent.TagentCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class TagentEndpoint implements HttpHandler {
    /** action`name=value`...`ev_vl=count`stm=yyyy-MM-dd HH:mm:ss` */
    private static final Pattern LINE = Pattern.compile(
            "[^`=]+`([^`=]+=[^`]*`)*ev_vl=[1-9][0-9]*`stm=[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}`");
    private static final List<String> TAKEN = new ArrayList<>();

    /** The event lines of every upload taken so far. */
    public static synchronized List<String> taken() {
        return new ArrayList<>(TAKEN);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<String> lines = new ArrayList<>();
        String refusal;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(PlatformServer.readBody(exchange)))) {
            refusal = check(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), lines);
        } catch (IOException | JSONException e) {
            refusal = "unreadable upload: " + e.getMessage();
        }
        System.out.println("[platform] /tagent/upload " + (refusal == null ? "took " + lines : "refused: " + refusal));
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", refusal == null ? 0 : 1).put("msg", refusal == null ? "ok" : refusal);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (refusal == null) {
            synchronized (TagentEndpoint.class) {
                TAKEN.addAll(lines);
            }
        }
        PlatformServer.reply(exchange, refusal == null ? 200 : 400, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Null when the upload is taken (its lines added to lines), else why it is refused. */
    private static String check(JSONObject upload, List<String> lines) {
        String appId = upload.optString("appid");
        if (appId.isEmpty()) {
            return "empty appid";
        }
        JSONArray contents = upload.optJSONArray("contents");
        if (contents == null || contents.length() == 0) {
            return "no contents";
        }
        TagentCrypto crypto = new TagentCrypto(appId);
        for (int i = 0; i < contents.length(); i++) {
            String text = crypto.decrypt(contents.optString(i));
            if (text == null) {
                return "content " + i + " does not decrypt";
            }
            for (String line : text.split("\n")) {
                if (!LINE.matcher(line).matches()) {
                    return "content " + i + " has a bad line: " + line;
                }
                lines.add(line);
            }
        }
        return null;
    }
}
