// Stand-in for the 14 news sites that model.Parser reads, which can't be reached here: a small HTTP
// proxy on 127.0.0.1 that answers each request from the file stubs/sites/<host>/<path> (a path that
// names a folder gets that folder's index file). Plain http arrives as "GET http://host/path"; https as
// "CONNECT host:443", then TLS with the key pair that build-android.sh makes. The JVM is pointed at it
// by its proxy properties (pom.xml); tests and the start example call start().
package sites;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SiteProxy {

    private SiteProxy() {
    }

    /** Starts the proxy on the port that http.proxyPort names, unless this JVM already runs it. */
    public static synchronized void start() throws Exception {
        final ServerSocket server;
        try {
            server = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getLoopbackAddress());
        } catch (BindException alreadyRunning) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(System.getProperty("javax.net.ssl.trustStore")).toPath())) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Under Robolectric the default context comes from Conscrypt, which the JVM's own TLS can't stand beside.
        final SSLContext tls = SSLContext.getInstance("TLS", SSLContext.getDefault().getProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        final File root = new File(System.getProperty("sites.dir"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = server.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(client, root, tls);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "site-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket client, File root, SSLContext tls) {
        try (Socket socket = client) {
            String[] request = readHead(socket.getInputStream()).split(" ");
            Socket answer = socket;
            String host;
            String path;
            if (request[0].equals("CONNECT")) {
                host = request[1].substring(0, request[1].lastIndexOf(':'));
                socket.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                secure.setUseClientMode(false);
                answer = secure;
                path = URI.create(readHead(secure.getInputStream()).split(" ")[1]).getPath();
            } else {
                URI uri = URI.create(request[1]);
                host = uri.getHost();
                path = uri.getPath();
            }
            respond(answer.getOutputStream(), file(new File(root, host), path));
            answer.close();
        } catch (IOException | RuntimeException e) {
            // The client went away or sent something that is no request: nothing to answer.
        }
    }

    /** Reads a request's head up to its blank line and returns its first line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            last = last << 8 | c;
            if (last == 0x0D0A0D0A) {
                break;
            }
        }
        String text = head.toString(StandardCharsets.ISO_8859_1.name());
        return text.substring(0, Math.max(0, text.indexOf("\r\n")));
    }

    private static File file(File site, String path) {
        File file = new File(site, path);
        if (file.isDirectory()) {
            File[] index = file.listFiles((dir, name) -> name.startsWith("index."));
            return index.length == 0 ? null : index[0];
        }
        return file;
    }

    private static void respond(OutputStream out, File file) throws IOException {
        boolean found = file != null && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes(StandardCharsets.US_ASCII);
        String name = found ? file.getName() : "";
        String type = name.endsWith(".xml") ? "application/rss+xml; charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
        String head = (found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
