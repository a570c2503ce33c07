/*
 * Stand-in for the app's PHP backend, which can't be had: a small working replacement.
 * It answers POST /index.php?micro/<Controller>/<method> with the form fields, by calling the public
 * static method <method>(Map<String, String>) of the class backend.<Controller>, and sends back its text.
 * The data lives in an embedded H2 database created from ../schema.sql.
 * https:// requests come through the Tunnel on the next port.
 * Run by hand: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Server [-Dexec.args=PORT]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {

    private static HttpServer server;
    public static int httpsPort;

    /** Starts the server on the given port (0: any free one) once, the Tunnel beside it, and gives back its port. */
    public static synchronized int start(int port) throws Exception {
        if (server == null) {
            Db.reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", Server::handle);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            httpsPort = Tunnel.start(port == 0 ? 0 : port + 1, server.getAddress().getPort());
        }
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on 127.0.0.1:" + port + "; start the app with -Dhttp.proxyHost=127.0.0.1"
                + " -Dhttp.proxyPort=" + port + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + httpsPort
                + " -Djavax.net.ssl.trustStore=" + Tunnel.KEYSTORE + " -Djavax.net.ssl.trustStorePassword=backend");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer = "";
        int code = 404;
        String[] route = query == null ? new String[0] : query.split("/");
        if (route.length == 3 && route[0].equals("micro")) {
            try {
                Method method = Class.forName("backend." + route[1]).getMethod(route[2], Map.class);
                answer = (String) method.invoke(null, form(exchange.getRequestBody()));
                code = 200;
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                answer = "";
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                answer = "Error Registering";
                code = 200;
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
