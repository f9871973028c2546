/*
 * Stand-in for the game's platform server (a plain stand-in, not the real service): one small
 * HTTP server on loopback that answers the endpoints the project calls. The shipped settings point
 * at it (http://127.0.0.1:18080/...); tests and the start command start it.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class PlatformServer {
    public static final int PORT = 18080;
    private static HttpServer server;

    private PlatformServer() {
    }

    /** Starts the server once per process; later calls keep the running one. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        s.createContext("/tagent/upload", new TagentEndpoint());
        s.createContext("/api/game/getAgreement", new ChannelEndpoints.Agreement());
        s.createContext("/agreement/user.html", new ChannelEndpoints.Page("User agreement"));
        s.createContext("/agreement/privacy.html", new ChannelEndpoints.Page("Privacy policy"));
        s.createContext("/gamesdk.json", new ChannelEndpoints.BackupHost());
        s.createContext("/api/game/hotUpdate", new ChannelEndpoints.HotUpdate());
        s.createContext(ChannelEndpoints.PLUGIN_PATH, new ChannelEndpoints.PluginDownload());
        s.createContext("/game/index.html", new ChannelEndpoints.Page("Game"));
        s.createContext("/api/game/init", new MergeEndpoints.Init());
        s.createContext("/channel/user/login", new MergeEndpoints.Login());
        s.createContext("/api/game/event", new MergeEndpoints.Event());
        s.createContext("/channel/order/createOrder", new MergeEndpoints.Order());
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }
}
