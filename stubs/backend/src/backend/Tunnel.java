/*
 * Part of the backend stand-in: the HTTPS side. The app's https:// URLs reach it through the JVM's standard
 * proxy settings (https.proxyHost, https.proxyPort): it answers each CONNECT, ends the TLS with a key pair made
 * for *.example on first start, and hands the plain request on to the Server's HTTP port.
 * A client trusts it with -Djavax.net.ssl.trustStore=<Tunnel.KEYSTORE> -Djavax.net.ssl.trustStorePassword=backend.
 */
package backend;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

public class Tunnel {

    public static final File KEYSTORE = new File(System.getProperty("java.io.tmpdir"), "microfinance-backend.p12");
    private static final char[] PASSWORD = "backend".toCharArray();

    /** Listens on the given port (0: any free one) and gives back its port. */
    static int start(int port, int httpPort) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD);
        tls.init(keys.getKeyManagers(), null, null);
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    new Thread(() -> serve(client, tls, httpPort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return listener.getLocalPort();
    }

    private static KeyStore keyStore() throws Exception {
        if (!KEYSTORE.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend.example", "-ext", "SAN=dns:*.example", "-storetype", "PKCS12",
                    "-keystore", KEYSTORE.getPath(), "-storepass", "backend", "-keypass", "backend")
                    .inheritIO().start();
            keytool.waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private static void serve(Socket client, SSLContext tls, int httpPort) {
        try (Socket raw = client) {
            InputStream in = raw.getInputStream();
            // the CONNECT request's head ends with an empty line
            for (int last = 0, ch; (ch = in.read()) != -1; ) {
                last = ch == '\n' ? last + 1 : ch == '\r' ? last : 0;
                if (last == 2) {
                    break;
                }
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            raw.getOutputStream().flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
                 Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                secure.setUseClientMode(false);
                Thread back = new Thread(() -> copy(http, secure));
                back.start();
                copy(secure, http);
                back.join();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
