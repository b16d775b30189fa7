// Stand-in of the app's server, for tests and local runs: the data proxy, the file upload and the
// files served back, the APK download, and the WeChat and Weibo user endpoints the app calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StubServer {

    private static final String DATA_FILE = "stubs/server/data.json";
    private static final String JSON = "application/json;charset=utf-8";
    private static final String TEXT = "text/plain;charset=utf-8";

    private final StubData data;
    private final FileStore files;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8);
        try {
            data = new StubData(reader);
        } finally {
            reader.close();
        }
        files = new FileStore(data.fileNames());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts on port (0 picks a free one) with the data file read fresh. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** "http://127.0.0.1:PORT" + path. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The suggestions sent with appSubmitSuggest, in order, each the request's fields but op. */
    public List<JsonObject> suggestions() {
        return data.suggestions();
    }

    /** A client that sends every request, whatever its scheme, host and port, to baseUrl. */
    public static OkHttpClient redirectingClient(String baseUrl) {
        final HttpUrl base = HttpUrl.parse(baseUrl);
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("stub server at " + s.url(""));
        // Runs until the process is killed.
        Thread.currentThread().join();
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        byte[] body = read(ex.getRequestBody());
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/dbProxy-wenjiang/proxy")) {
            q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            JsonObject params;
            try {
                params = new Gson().fromJson(q.get("params"), JsonObject.class);
            } catch (RuntimeException e) {
                params = null;
            }
            JsonObject out = new JsonObject();
            out.add("result", data.proxy(params != null ? params : new JsonObject(), base));
            sendJson(ex, 200, out);
        } else if (path.equals("/FileServers/servlet/Upload")) {
            FileStore.Part part = FileStore.part(ex.getRequestHeaders().getFirst("Content-Type"), body, "file");
            if (part == null) {
                send(ex, 400, TEXT, "no file part".getBytes(StandardCharsets.UTF_8));
            } else {
                String url = base + "/FileServers/files/" + files.save(part.fileName, part.bytes);
                send(ex, 200, TEXT, url.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/FileServers/files/") && files.get(path.substring(19)) != null) {
            send(ex, 200, FileStore.contentType(path), files.get(path.substring(19)));
        } else if (path.equals("/download/goldwenjiang.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", FileStore.apk());
        } else if (path.equals("/sns/oauth2/access_token")) {
            // WeChat's public access_token endpoint also needs appid, secret and grant_type and
            // checks them, but this stub passes only code on and ignores the other parameters.
            sendJson(ex, 200, data.wechatToken(q.get("code")));
        } else if (path.equals("/sns/userinfo")) {
            sendJson(ex, 200, data.wechatUser(q.get("access_token"), q.get("openid"), base));
        } else if (path.equals("/2/users/show.json")) {
            JsonObject user = data.weiboUser(q.get("access_token"), q.get("uid"), base);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("error", "invalid token or uid");
                user.addProperty("error_code", 21301);
            }
            sendJson(ex, user.has("error") ? 400 : 200, user);
        } else if (path.startsWith("/notice/") && data.notice(path.substring(8)) != null) {
            JsonObject n = data.notice(path.substring(8));
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + escape(StubData.str(n, "f_title"))
                    + "</h3><p>" + escape(StubData.str(n, "f_time")) + "</p><p>" + escape(StubData.str(n, "f_summary")) + "</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, TEXT, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        send(ex, code, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
