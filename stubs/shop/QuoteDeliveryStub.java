/*
 * Stand-in for the shop's delivery-quote endpoint, POST https://acme-interiors.example/api/checkout/
 * quote-delivery, whose server can't be had here. It serves HTTPS on this machine's port 443 with
 * the self-signed key that the build makes (target/stub-keys.p12); the JVM settings in the README
 * (and the tests' surefire argLine) resolve the shop's host to this machine and trust that key.
 * Each answer is computed from the posted postcode.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuoteDeliveryStub {

    private static final char[] PASSWORD = "stubpass".toCharArray();
    /** Outward code (area letters, district) and inward code of a UK postcode. */
    private static final Pattern POSTCODE =
            Pattern.compile("([A-Z]{1,2})([0-9][A-Z0-9]?) ?([0-9][A-Z]{2})");
    /** Areas around the Manchester showroom, delivered free. */
    private static final Set<String> FREE_AREAS = Set.of("M", "SK", "OL", "BL", "WN", "WA", "BB", "PR");

    private QuoteDeliveryStub() {}

    public static HttpsServer start(String keyStorePath) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/checkout/quote-delivery", QuoteDeliveryStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String postcode = new JSONObject(body).getString("postcode").trim().toUpperCase(Locale.UK);
            Matcher match = POSTCODE.matcher(postcode);
            if (!match.matches()) {
                status = 422;
                reply = new JSONObject().put("ok", false)
                        .put("error", "\"" + postcode + "\" is not a UK postcode.").toString();
            } else {
                String outward = match.group(1) + match.group(2);
                boolean free = FREE_AREAS.contains(match.group(1));
                reply = new JSONObject().put("ok", true).put("free", free).put("label", free
                        ? "Free delivery to " + outward + " (Manchester zone)"
                        : "UK delivery to " + outward + ": £49").toString();
            }
        } catch (JSONException badRequest) {
            status = 400;
            reply = "{\"ok\":false,\"error\":\"Send JSON with a postcode.\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves until stopped; the key store path may be given, else the build's. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "target/stub-keys.p12");
        System.out.println("Delivery-quote stand-in serving https://acme-interiors.example on this machine, port 443");
    }
}
