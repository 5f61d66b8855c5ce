// Stand-in for the battle-track download server: a small HTTP file server on 127.0.0.1 serving the folder
// "track-server" under the working directory (its _tracks.txt and .opus files). Host.boot starts it and points
// the mod's track URL setting (system property torrovel.tracks.url) at it, unless that is set already.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TrackServer {
    public static final String PROPERTY = "torrovel.tracks.url";
    /** The served folder: a file here is at the server's root URL under its own name. */
    public static final Path DIR = Path.of("track-server").toAbsolutePath();
    private static HttpServer server;

    private TrackServer() {}

    public static synchronized void start() {
        if (server != null) return;
        try {
            Files.createDirectories(DIR);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                Path file = DIR.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                boolean found = file.startsWith(DIR) && Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            if (System.getProperty(PROPERTY) == null) {
                System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
