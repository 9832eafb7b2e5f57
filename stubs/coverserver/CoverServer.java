/*
 * Stand-in for the app's cover server, which can't be had here: a small HTTP server on this
 * machine that serves the cover files of one folder under /covers/.
 * Start it with: java stubs/coverserver/CoverServer.java <folder> <port>
 */
package coverserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class CoverServer {

    private CoverServer() {
    }

    /** Serves folder's files as /covers/NAME on the loopback address; stop() ends it. */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/covers/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/covers/".length()));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://localhost:" + args[1] + "/covers/");
    }
}
