/*
 * Stand-in for the app's backend, which can't be had: serves the files of one folder over HTTP on
 * 127.0.0.1 (stubs/backend holds the config that the splash fetches). The start and the tests
 * point AppConstants.apiBaseUrl at it.
 */
package host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BackendServer implements AutoCloseable {
    private final HttpServer server;
    /** Headers of the last request, for a test to look at. */
    public volatile Headers lastRequestHeaders;
    /** Sends bodies chunked, with no content length, when set. */
    public volatile boolean chunked;

    public BackendServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastRequestHeaders = exchange.getRequestHeaders();
                File file = new File(root, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The address of a file under the served folder. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
