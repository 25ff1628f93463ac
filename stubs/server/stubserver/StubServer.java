// Stand-in server for the app's back ends, which can't be reached from here: one HTTPS program on this machine
// (port 443 on 127.0.0.1, or on the next free loopback address when another run holds it, plus plain HTTP on port
// 80) that serves the documents under stubs/data and stores what the app posts, by path and id. Which service
// answers is chosen by the request's host, as stubs/data/services.json maps the app's host names:
//   remoteconfig  the remote-config server: config documents by path, with an ETag from the content and 304 on
//                 If-None-Match (also the remote-config list)
//   deviceapi     the device (content) API: sections, articles, web-TV articles and tag pages by path, legal info,
//                 paywall, link resolving, recommendations, teams, feed by tags, push user, purchase order,
//                 entitlements
//   meowth        feature list; deliverance: marketing segments by client id; reynolds: collected hits;
//   jtp           clip-start notices; velledex: proxy and pixel events
//   media         video and audio that the server makes itself: any PATH.m3u8 is an HLS playlist (a master playlist
//                 when the name is master.m3u8, else a media playlist of three ten-second segments), any PATH.mp3
//                 ten seconds of silent MPEG audio (an HLS segment or a podcast episode)
//   bip           the sign-in server, a plain stand-in: client registration, authorize (redirects straight back to
//                 the app's callback with a code; there is no login form), token (client credentials for any
//                 client, authorization code and refresh for registered ones) and logout
// At start it writes into its work directory (app/target/stubs) the hosts file that maps every host to the
// server's address, and a self-signed certificate for the hosts (made with the JDK's keytool) in keystore.p12 and
// truststore.p12; the app's JVM takes them with -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore (app/pom.xml).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Password of the generated key and trust stores; they hold a throw-away certificate for .example hosts. */
    public static final String STORE_PASSWORD = "changeit";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static StubServer running;

    private final Path dataDir;
    private final Path workDir;
    private final Map<String, String> services = new TreeMap<>();
    /** Posted documents, by service and path; they come before the data files. */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> clientSecrets = new ConcurrentHashMap<>();
    /** Authorization code to {client id, redirect uri}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Refresh token to client id. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Access token to the second it expires. */
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });
    private HttpsServer httpsServer;
    private HttpServer httpServer;

    private StubServer(Path dataDir, Path workDir) {
        this.dataDir = dataDir;
        this.workDir = workDir;
    }

    /**
     * Starts the server with the settings of the system properties stubs.data, stubs.work, stubs.port,
     * stubs.httpPort and stubs.address, or their defaults (the repository's stubs/data, app/target/stubs, 443, 80 and
     * the first free loopback address from 127.0.0.1 on, so that two checkouts can run their tests at once). A server
     * already running in this JVM is returned as it is.
     */
    public static synchronized StubServer start() throws IOException {
        if (running != null) return running;
        Path root = repositoryRoot();
        Path data = Paths.get(System.getProperty("stubs.data", root.resolve("stubs/data").toString()));
        Path work = Paths.get(System.getProperty("stubs.work", root.resolve("app/target/stubs").toString()));
        return start(Integer.getInteger("stubs.port", 443), Integer.getInteger("stubs.httpPort", 80), data, work);
    }

    public static synchronized StubServer start(int httpsPort, int httpPort, Path dataDir, Path workDir) throws IOException {
        if (running != null) running.stop();
        StubServer server = new StubServer(dataDir, workDir);
        server.open(httpsPort, httpPort);
        running = server;
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("Stand-in server on " + server.httpsServer.getAddress() + " for " + server.services);
        System.out.println("JVM settings: -Djdk.net.hosts.file=" + server.workDir.resolve("hosts")
                + " -Djavax.net.ssl.trustStore=" + server.workDir.resolve("truststore.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        Thread.currentThread().join();
    }

    public synchronized void stop() {
        if (httpsServer != null) httpsServer.stop(0);
        if (httpServer != null) httpServer.stop(0);
        httpsServer = null;
        httpServer = null;
        if (running == this) running = null;
    }

    /** A document the app posted, or null. */
    public byte[] stored(String service, String path) {
        return stored.get(service + normalize(path));
    }

    private void open(int httpsPort, int httpPort) throws IOException {
        Json.parseObject(Files.readString(dataDir.resolve("services.json")))
                .forEach((host, service) -> services.put(host, (String) service));
        Files.createDirectories(workDir);
        SSLContext sslContext = sslContext();
        // Another run on this machine (another checkout) may hold the ports on 127.0.0.1: then the next loopback
        // address is taken, and the hosts file written below points this run's JVM at it.
        String fixed = System.getProperty("stubs.address");
        for (int last = 1; httpsServer == null; last++) {
            InetAddress address = InetAddress.getByName(fixed != null ? fixed : "127.0.0." + last);
            try {
                bind(address, httpsPort, httpPort, sslContext);
            } catch (java.net.BindException e) {
                if (fixed != null || last >= 50) throw e;
            }
        }
        String address = httpsServer.getAddress().getAddress().getHostAddress();
        Files.writeString(workDir.resolve("hosts"), services.keySet().stream()
                .map(host -> address + " " + host + "\n").collect(Collectors.joining()));
    }

    private void bind(InetAddress address, int httpsPort, int httpPort, SSLContext sslContext) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
        HttpServer http = null;
        if (httpPort > 0) {
            try {
                http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
            } catch (IOException e) {
                https.stop(0);
                throw e;
            }
            http.createContext("/", this::handle);
            http.setExecutor(executor);
            http.start();
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
        httpsServer = https;
        httpServer = http;
    }

    public int httpsPort() {
        return httpsServer.getAddress().getPort();
    }

    // ---- certificate -------------------------------------------------------------------------------------------

    /** Makes the key and trust stores with keytool when they are missing or were made for other hosts. */
    private SSLContext sslContext() throws IOException {
        Path keystore = workDir.resolve("keystore.p12");
        Path truststore = workDir.resolve("truststore.p12");
        Path hostsOfStore = workDir.resolve("keystore.hosts");
        String san = services.keySet().stream().map(host -> "dns:" + host).collect(Collectors.joining(","))
                + ",ip:127.0.0.1";
        if (!Files.exists(truststore) || !Files.exists(hostsOfStore) || !Files.readString(hostsOfStore).equals(san)) {
            Files.deleteIfExists(keystore);
            Files.deleteIfExists(truststore);
            Path certificate = workDir.resolve("stubs.crt");
            keytool("-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in server", "-ext", "SAN=" + san, "-keystore", keystore.toString(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
            keytool("-exportcert", "-alias", "stubs", "-keystore", keystore.toString(), "-storepass", STORE_PASSWORD,
                    "-file", certificate.toString());
            keytool("-importcert", "-noprompt", "-alias", "stubs", "-file", certificate.toString(),
                    "-keystore", truststore.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
            Files.writeString(hostsOfStore, san);
        }
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), null, null);
            // Under Robolectric, Conscrypt is the first security provider, and it cannot make the binary-curve
            // groups that the JDK's TLS engine sets up once per JVM: the engine is first made with the JDK's
            // providers only.
            Provider first = Security.getProviders()[0];
            boolean conscrypt = first.getName().equals("Conscrypt");
            if (conscrypt) Security.removeProvider(first.getName());
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt) Security.insertProviderAt(first, 1);
            }
            return context;
        } catch (Exception e) {
            throw new IOException("Cannot load " + keystore, e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static Path repositoryRoot() {
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/data"))) return d;
        }
        throw new IllegalStateException("No stubs/data above " + dir);
    }

    // ---- requests ----------------------------------------------------------------------------------------------

    private static final class Request {
        final String service;
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final String body;
        final HttpExchange exchange;

        Request(HttpExchange exchange, String service) throws IOException {
            this.exchange = exchange;
            this.service = service;
            this.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            this.path = URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
            this.query = form(uri.getRawQuery());
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            Reply reply = new Reply(status, Json.write(value).getBytes(StandardCharsets.UTF_8));
            reply.headers.put("Content-Type", "application/json; charset=utf-8");
            return reply;
        }

        static Reply empty(int status) {
            return new Reply(status, new byte[0]);
        }

        static Reply error(int status, String message) {
            return json(status, Map.of("error", message));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String service = services.get(host);
            reply = service == null ? Reply.error(404, "No service for host " + host) : route(new Request(exchange, service));
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean noBody = reply.body.length == 0 || reply.status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(Request request) throws IOException {
        switch (request.service) {
            case "deviceapi": return deviceApi(request);
            case "bip": return bip(request);
            case "deliverance": return deliverance(request);
            case "jtp": return jtp(request);
            case "velledex": return velledex(request);
            case "media": return media(request);
            default: return documents(request);
        }
    }

    /** HLS playlists and silent MP3 audio, made for the requested path. */
    private Reply media(Request request) {
        String path = normalize(request.path);
        if (!isRead(request)) return Reply.error(405, request.method + " not allowed");
        String name = path.substring(path.lastIndexOf('/') + 1);
        Reply reply;
        if (name.equals("master.m3u8")) {
            reply = new Reply(200, ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.34\"\n"
                    + "media.m3u8\n").getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".m3u8")) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < 3; i++) playlist.append("#EXTINF:10.0,\nsegment").append(i).append(".mp3\n");
            reply = new Reply(200, playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".mp3")) {
            reply = new Reply(200, silentMp3(10));
            reply.headers.put("Content-Type", "audio/mpeg");
            return reply;
        } else {
            return Reply.error(404, "No media " + path);
        }
        reply.headers.put("Content-Type", "application/vnd.apple.mpegurl");
        return reply;
    }

    /**
     * Seconds of silence as MPEG-1 Layer III frames at 128 kbit/s and 44.1 kHz, unpadded: a four-byte header, then
     * side information and main data of zeros (every granule silent).
     */
    static byte[] silentMp3(int seconds) {
        int frameLength = 417;
        int frames = seconds * 44100 / 1152;
        byte[] audio = new byte[frames * frameLength];
        for (int i = 0; i < frames; i++) {
            int at = i * frameLength;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0x64;
        }
        return audio;
    }

    /** GET serves the document at the path; POST and PUT store the body as a new document under the path. */
    private Reply documents(Request request) throws IOException {
        if (isRead(request)) return document(request, request.path);
        if (request.method.equals("POST") || request.method.equals("PUT")) {
            String id = String.valueOf(sequence.incrementAndGet());
            store(request.service, request.path + "/" + id, request.body);
            return Reply.json(201, Map.of("id", id));
        }
        return Reply.error(405, request.method + " not allowed");
    }

    private static boolean isRead(Request request) {
        return request.method.equals("GET") || request.method.equals("HEAD");
    }

    /** The document with an ETag made from its content; 304 when the request's If-None-Match names that tag. */
    private Reply document(Request request, String path) throws IOException {
        byte[] content = find(request.service, path);
        if (content == null) return Reply.error(404, "No document " + path);
        String etag = etag(content);
        String ifNoneMatch = request.header("If-None-Match");
        if (ifNoneMatch != null && Arrays.stream(ifNoneMatch.split(",")).map(String::trim)
                .anyMatch(tag -> tag.equals(etag) || tag.equals("*"))) {
            Reply reply = Reply.empty(304);
            reply.headers.put("ETag", etag);
            return reply;
        }
        Reply reply = new Reply(200, content);
        reply.headers.put("ETag", etag);
        reply.headers.put("Content-Type", contentType(path, content));
        return reply;
    }

    static String etag(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
            return "\"" + HexFormat.of().formatHex(digest, 0, 16) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String path, byte[] content) {
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        String start = new String(content, 0, Math.min(content.length, 64), StandardCharsets.UTF_8).trim();
        return start.startsWith("{") || start.startsWith("[") ? "application/json; charset=utf-8"
                : "text/plain; charset=utf-8";
    }

    /**
     * A posted document, else the data file stubs/data/SERVICE/PATH, PATH.json or PATH/index.json ("/" is
     * index.json), else the list of documents posted under the path. Null when there is none.
     */
    private byte[] find(String service, String path) throws IOException {
        String normalized = normalize(path);
        byte[] posted = stored.get(service + normalized);
        if (posted != null) return posted;
        Path base = dataDir.resolve(service);
        String relative = normalized.substring(1);
        String[] candidates = relative.isEmpty() ? new String[]{"index.json"}
                : new String[]{relative, relative + ".json", relative + "/index.json"};
        for (String candidate : candidates) {
            Path file = base.resolve(candidate).normalize();
            if (file.startsWith(base) && Files.isRegularFile(file)) return Files.readAllBytes(file);
        }
        String prefix = service + normalized + "/";
        List<Object> children = stored.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                .sorted(Map.Entry.comparingByKey())
                .map(e -> parseOrText(new String(e.getValue(), StandardCharsets.UTF_8)))
                .collect(Collectors.toList());
        return children.isEmpty() ? null : Json.write(children).getBytes(StandardCharsets.UTF_8);
    }

    private static Object parseOrText(String text) {
        try {
            return Json.parse(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private Map<String, Object> findObject(String service, String path) throws IOException {
        byte[] content = find(service, path);
        if (content == null) return null;
        Object value = parseOrText(new String(content, StandardCharsets.UTF_8));
        @SuppressWarnings("unchecked")
        Map<String, Object> map = value instanceof Map ? (Map<String, Object>) value : null;
        return map;
    }

    private void store(String service, String path, String body) {
        stored.put(service + normalize(path), body.getBytes(StandardCharsets.UTF_8));
    }

    /** "/a//b/" and "a/b" both give "/a/b"; "." and ".." segments are dropped. */
    static String normalize(String path) {
        String joined = Arrays.stream(path.split("/"))
                .filter(s -> !s.isEmpty() && !s.equals(".") && !s.equals(".."))
                .collect(Collectors.joining("/"));
        return "/" + joined;
    }

    // ---- device API --------------------------------------------------------------------------------------------

    private Reply deviceApi(Request request) throws IOException {
        String path = normalize(request.path);
        boolean read = isRead(request);
        if (path.startsWith("/app-paywall") || path.startsWith("/user/")) {
            String accessToken = request.header("X-Access-Token");
            if (accessToken != null && !accessToken.isEmpty() && !isValidAccessToken(accessToken)) {
                return Reply.error(401, "Access token unknown or expired");
            }
        }
        if (read && path.equals("/resolve-type")) return resolve(request);
        if (read && path.equals("/angle-tags-feed")) return feedByTags(request);
        if (read && path.equals("/recommendations")) {
            String articlePath = request.param("path");
            if (articlePath == null) return Reply.error(400, "path is required");
            return document(request, "/recommendations" + normalize(articlePath));
        }
        if (read && path.equals("/user/entitlements")) {
            String token = request.param("token");
            if (token == null) return Reply.error(400, "token is required");
            return Reply.json(200, entitlements(token));
        }
        if (request.method.equals("POST") && path.equals("/user/push/subscribe")) {
            Map<String, Object> user = Json.parseObject(request.body);
            Object id = user.get("appPushId");
            if (!(id instanceof String) || !(user.get("fcmToken") instanceof String)) {
                return Reply.error(400, "appPushId and fcmToken are required");
            }
            store("deviceapi", path + "/" + id, request.body);
            return Reply.empty(204);
        }
        if (request.method.equals("POST") && path.equals("/user/play-store-order")) return purchaseOrder(request);
        return documents(request);
    }

    /**
     * The link type of the document that the URL's path, the flotsam path or the flash id names: a document's own
     * "type" when it has one, else a section ("column"), a tag page ("name") or an article ("items").
     */
    private Reply resolve(Request request) throws IOException {
        String path;
        if (request.param("articleUrl") != null) {
            path = URI.create(request.param("articleUrl").trim()).getPath();
        } else if (request.param("flotsamPath") != null) {
            path = request.param("flotsamPath");
        } else if (request.param("flashId") != null) {
            path = pathWithId(request.param("flashId"));
        } else {
            return Reply.error(400, "articleUrl, flotsamPath or flashId is required");
        }
        Map<String, Object> document = path == null ? null : findObject("deviceapi", path);
        if (document == null) return Reply.error(404, "Nothing to resolve at " + path);
        String type;
        if (document.get("type") instanceof String) type = (String) document.get("type");
        else if (document.containsKey("column")) type = "standard-section";
        else if (document.containsKey("name")) type = "tag-page";
        else if (document.containsKey("items")) type = "standard-article";
        else type = "unknown";
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("type", type);
        Object linkUrl = document.get("linkUrl");
        link.put("linkUrl", linkUrl != null ? linkUrl : request.param("articleUrl") != null ? request.param("articleUrl") : path);
        return Reply.json(200, link);
    }

    /** The path of the first device API document (in path order) with a segment equal to the id. */
    private String pathWithId(String id) throws IOException {
        Path base = dataDir.resolve("deviceapi");
        Set<String> paths = new TreeSet<>();
        try (Stream<Path> files = Files.walk(base)) {
            files.filter(Files::isRegularFile).forEach(file ->
                    paths.add("/" + base.relativize(file).toString().replace('\\', '/').replaceFirst("\\.json$", "")));
        }
        stored.keySet().stream().filter(key -> key.startsWith("deviceapi/"))
                .forEach(key -> paths.add(key.substring("deviceapi".length())));
        for (String path : paths) {
            if (Arrays.asList(path.split("/")).contains(id)) return path;
        }
        return null;
    }

    /** The feeds of each tag (angle-tags-feed/TAG), merged in the order asked, without repeats, cut to size. */
    @SuppressWarnings("unchecked")
    private Reply feedByTags(Request request) throws IOException {
        List<String> tags = request.query.getOrDefault("tag", List.of());
        int size;
        try {
            size = Integer.parseInt(request.param("size") == null ? "20" : request.param("size"));
        } catch (NumberFormatException e) {
            return Reply.error(400, "size is not a number");
        }
        Map<Object, Object> articles = new LinkedHashMap<>();
        for (String tag : tags) {
            Map<String, Object> feed = findObject("deviceapi", "/angle-tags-feed/" + tag);
            if (feed == null || !(feed.get("articles") instanceof List)) continue;
            for (Object article : (List<Object>) feed.get("articles")) {
                Object key = article instanceof Map ? ((Map<String, Object>) article).get("linkUrl") : article;
                articles.putIfAbsent(key, article);
            }
        }
        List<Object> result = articles.values().stream().limit(Math.max(size, 0)).collect(Collectors.toList());
        return Reply.json(200, Map.of("articles", result));
    }

    /** The stored entitlements of a user token; a user with none stored is no subscriber. */
    private Map<String, Object> entitlements(String token) throws IOException {
        Map<String, Object> stored = findObject("deviceapi", "/user/entitlements/" + token);
        if (stored != null) return stored;
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("isSubscriber", false);
        none.put("message", null);
        none.put("trackingInfo", null);
        return none;
    }

    /**
     * Stores the order by its order id. No store exists here to verify the receipt against, so the order stays
     * unverified and the user's entitlements are unchanged: a purchase leaves the user unpaid.
     */
    @SuppressWarnings("unchecked")
    private Reply purchaseOrder(Request request) throws IOException {
        Map<String, Object> order = Json.parseObject(request.body);
        Object receipt = order.get("receipt");
        Object orderId = receipt instanceof Map ? ((Map<String, Object>) receipt).get("orderId") : null;
        if (!(orderId instanceof String)) return Reply.error(400, "receipt.orderId is required");
        store("deviceapi", "/user/play-store-order/" + orderId, request.body);
        String token = request.header("X-Access-Token");
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", "unverified");
        response.put("userEntitlements", entitlements(token == null ? "" : token));
        return Reply.json(200, response);
    }

    // ---- other services ----------------------------------------------------------------------------------------

    /** Segments of the client id at the path, or the path's default document when the client has none. */
    private Reply deliverance(Request request) throws IOException {
        if (!isRead(request)) return documents(request);
        String path = normalize(request.path);
        if (find("deliverance", path) != null) return document(request, path);
        return document(request, path.substring(0, path.lastIndexOf('/')) + "/default");
    }

    /** Counts the starts of each clip (notify/clip-start?path=ID) and stores the count under clip-start/ID. */
    private synchronized Reply jtp(Request request) throws IOException {
        String path = normalize(request.path);
        if (!path.endsWith("/notify/clip-start")) return documents(request);
        String clip = request.param("path");
        if (clip == null || clip.isEmpty()) return Reply.error(400, "path is required");
        Map<String, Object> count = findObject("jtp", "/clip-start/" + clip);
        double starts = count == null ? 1 : ((Number) count.get("starts")).doubleValue() + 1;
        Map<String, Object> updated = new LinkedHashMap<>();
        updated.put("path", clip);
        updated.put("starts", starts);
        store("jtp", "/clip-start/" + clip, Json.write(updated));
        return Reply.json(200, updated);
    }

    /** Stores each proxy batch (form field rqs) and each pixel event (its query) under the path. */
    private Reply velledex(Request request) throws IOException {
        String path = normalize(request.path);
        if (request.method.equals("POST") && path.equals("/mobileproxy")) {
            String batch = form(request.body).getOrDefault("rqs", List.of("")).get(0);
            store("velledex", path + "/" + sequence.incrementAndGet(), batch);
            return new Reply(200, "ok".getBytes(StandardCharsets.UTF_8));
        }
        if (isRead(request) && path.equals("/plogger")) {
            Map<String, Object> event = new LinkedHashMap<>();
            request.query.forEach((name, values) -> event.put(name, values.get(0)));
            store("velledex", path + "/" + sequence.incrementAndGet(), Json.write(event));
            return new Reply(200, "ok".getBytes(StandardCharsets.UTF_8));
        }
        return documents(request);
    }

    // ---- sign-in (BIP) -----------------------------------------------------------------------------------------

    private Reply bip(Request request) throws IOException {
        String path = normalize(request.path);
        switch (request.method + " " + path) {
            case "POST /client-registration": {
                String authorization = request.header("Authorization");
                if (authorization == null || authorization.isBlank()) return Reply.error(401, "Authorization is required");
                Map<String, Object> body = request.body.isBlank() ? Map.of() : Json.parseObject(request.body);
                String clientId = "client-" + token(8);
                String secret = token(24);
                clientSecrets.put(clientId, secret);
                Map<String, Object> client = new LinkedHashMap<>();
                client.put("client_id", clientId);
                client.put("client_secret", secret);
                client.put("software_id", body.get("software_id"));
                store("bip", "/client-registration/" + clientId, Json.write(client));
                client.remove("software_id");
                return Reply.json(201, client);
            }
            case "POST /token":
                return tokens(form(request.body));
            case "GET /authorize": {
                String clientId = request.param("client_id");
                String redirectUri = request.param("redirect_uri");
                if (clientId == null || !clientSecrets.containsKey(clientId)) return Reply.error(400, "unknown client_id");
                if (!"code".equals(request.param("response_type")) || redirectUri == null) {
                    return Reply.error(400, "response_type=code and redirect_uri are required");
                }
                String code = token(16);
                codes.put(code, new String[]{clientId, redirectUri});
                return redirect(redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code);
            }
            case "GET /authenticate/logout": {
                String redirectUri = request.param("redirect_uri");
                if (redirectUri == null) return Reply.error(400, "redirect_uri is required");
                return redirect(redirectUri);
            }
            default:
                return Reply.error(404, "No " + request.method + " " + path);
        }
    }

    private Reply tokens(Map<String, List<String>> form) {
        String clientId = first(form, "client_id");
        String secret = first(form, "client_secret");
        String grantType = String.valueOf(first(form, "grant_type"));
        // The app's own (software) client, which asks for the registration token, is not known here: any is taken
        boolean registered = secret != null && secret.equals(clientSecrets.get(clientId));
        if (clientId == null || secret == null || !registered && !grantType.equals("client_credentials")) {
            return Reply.error(401, "invalid_client");
        }
        switch (grantType) {
            case "client_credentials":
                return Reply.json(200, issueTokens(null, false));
            case "authorization_code": {
                String[] issued = codes.remove(String.valueOf(first(form, "code")));
                if (issued == null || !issued[0].equals(clientId) || !issued[1].equals(first(form, "redirect_uri"))) {
                    return Reply.error(400, "invalid_grant");
                }
                return Reply.json(200, issueTokens(clientId, true));
            }
            case "refresh_token": {
                String owner = refreshTokens.remove(String.valueOf(first(form, "refresh_token")));
                if (!clientId.equals(owner)) return Reply.error(400, "invalid_grant");
                return Reply.json(200, issueTokens(clientId, true));
            }
            default:
                return Reply.error(400, "unsupported_grant_type");
        }
    }

    private Map<String, Object> issueTokens(String clientId, boolean user) {
        String access = token(24);
        accessTokens.put(access, System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        Map<String, Object> tokens = new LinkedHashMap<>();
        tokens.put("access_token", access);
        tokens.put("expires_in", (double) TOKEN_LIFETIME_SECONDS);
        if (user) {
            String refresh = token(24);
            refreshTokens.put(refresh, clientId);
            tokens.put("refresh_token", refresh);
            tokens.put("id_token", idToken("user-" + clientId));
        }
        return tokens;
    }

    /** An unsigned OpenID id token (a JWT: header, claims and an empty signature) that names the user. */
    private static String idToken(String subject) {
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String header = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8));
        String claims = base64.encodeToString(Json.write(Map.of("sub", subject)).getBytes(StandardCharsets.UTF_8));
        return header + "." + claims + ".";
    }

    private boolean isValidAccessToken(String token) {
        Long expires = accessTokens.get(token);
        return expires != null && expires > System.currentTimeMillis() / 1000;
    }

    private static Reply redirect(String location) {
        Reply reply = Reply.empty(302);
        reply.headers.put("Location", location);
        return reply;
    }

    private String token(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().formatHex(value);
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> form(String encoded) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return values;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
