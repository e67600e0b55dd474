/*
 * Stand-in for the app's web API (the server behind http://www.api-host.example/webapi/...),
 * which can't be had here. A small working server on the JDK's com.sun.net.httpserver, in memory:
 * each Api module below registers the endpoints of one area and keeps that area's state.
 * Answers are computed from the state and the request, in the JSON the app's own models read.
 * Tests and the start example run it in-process; it also runs alone: java apistub.ApiServer
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.lanbelix.utils.GsonUtils;

public class ApiServer {
    /** The path every API URL of the app starts with. */
    public static final String API = "/webapi/web/index.php/api/v3";

    public interface Handler {
        Object handle(Call call);
    }

    /** One area of the API: registers its routes and keeps its own state. */
    public interface Module {
        void register(ApiServer server);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    public final Gson gson = GsonUtils.getGson();
    public final Accounts accounts = new Accounts(this);
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public ApiServer() {
        add(accounts);
        add(new Profiles(this));
        add(new TurboApi(this));
        add(new GeoApi(this));
        add(new RelationsApi(this));
        add(new GuestbookApi(this));
        add(new UsersApi(this));
        add(new FeaturesApi(this));
        add(new PicturesApi(this));
        add(new VotingApi(this));
        add(new ChatApi(this));
    }

    /** Adds a module and its routes. */
    public void add(Module module) {
        modules.put(module.getClass(), module);
        module.register(this);
    }

    /** The module of the given class, for areas that read another's state. */
    public <T extends Module> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** Registers an API route; path is below {@link #API}, with {name} for path parameters. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, API + path, handler));
    }

    /** Registers a route outside the API path (pictures, other hosts' services). */
    public void rawRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public static ApiServer start() throws IOException {
        return start(Integer.getInteger("apistub.port", 80));
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer();
        server.listen(port);
        return server;
    }

    /**
     * Listens on the port, and on 443 with TLS when a key store is given (javax.net.ssl.trustStore,
     * a PKCS12 file with the key of the https host names, made by the build).
     */
    public void listen(int port) throws IOException {
        String host = System.getProperty("apistub.host", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.start();
        String keys = System.getProperty("javax.net.ssl.trustStore");
        if (keys != null && new File(keys).isFile()) {
            https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keys, System.getProperty("javax.net.ssl.trustStorePassword", "changeit"))));
            https.createContext("/", this::serve);
            https.start();
        }
    }

    private static SSLContext tls(String file, String password) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            result = dispatch(ex);
        } catch (ApiError e) {
            status = e.status;
            result = e.body();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = new ApiError(500, String.valueOf(e)).body();
        }
        byte[] bytes;
        String type = "application/json; charset=UTF-8";
        if (result instanceof Binary) {
            bytes = ((Binary) result).bytes;
            type = ((Binary) result).type;
        } else if (result instanceof String) {
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = gson.toJson(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject body = new JsonObject();
            if (raw.length > 0) {
                JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            }
            return route.handler.handle(new Call(this, params, body));
        }
        throw new ApiError(pathFound ? 405 : 404, (pathFound ? "Method not allowed: " : "No such endpoint: ") + path);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A non-JSON answer, such as a picture. */
    public static class Binary {
        final byte[] bytes;
        final String type;

        public Binary(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("API stand-in listening on 127.0.0.1 (Ctrl-C stops it)");
    }
}
