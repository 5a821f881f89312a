/**
 * Replacement for the promotion server (a small working replacement, not the real server): answers
 * GET /api/promotion.AppList/query with the apps of apps.json and serves their icons, on localhost.
 * Run: java promotion.PromotionServer [port] (default 18321).
 */
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionServer implements HttpHandler {
    private static final String QUERY_PATH = "/api/promotion.AppList/query";
    /** An app of apps.json: name, package, icon in that order; values are copied as they are. */
    private static final Pattern APP = Pattern.compile("\\{\\s*\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,"
            + "\\s*\"package\"\\s*:\\s*\"([\\w.]+)\"\\s*,\\s*\"icon\"\\s*:\\s*\"([\\w.-]+)\"\\s*\\}");

    private final HttpServer mServer;
    private final String mApps;

    private PromotionServer(int port) throws IOException {
        mApps = new String(read("apps.json"), "UTF-8");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
    }

    /**
     * Port 0 takes a free port; the icon links name the port actually bound.
     */
    public static PromotionServer start(int port) throws IOException {
        PromotionServer server = new PromotionServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder json = new StringBuilder("{\"data\":[");
        byte[] icon = null;
        Matcher app = APP.matcher(mApps);
        while (app.find()) {
            json.append(json.length() > 9 ? "," : "")
                    .append("{\"application_name\":\"").append(app.group(1))
                    .append("\",\"icon_link\":\"http://localhost:").append(getPort()).append("/icons/").append(app.group(3))
                    .append("\",\"package_name\":\"").append(app.group(2)).append("\"}");
            if (path.equals("/icons/" + app.group(3))) {
                icon = read("icons/" + app.group(3));
            }
        }
        byte[] body = QUERY_PATH.equals(path) ? json.append("]}").toString().getBytes("UTF-8") : icon;
        if (body == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", body == icon ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = PromotionServer.class.getResourceAsStream(resource);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        PromotionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18321);
        System.out.println("Promotion server on http://localhost:" + server.getPort() + QUERY_PATH);
    }
}
