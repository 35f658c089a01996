// Stand-in for the app's remote update server (the endpoint MainActivity.checkForUpdate asks): serves, on a local
// port, the update document it is given ({"update":[{"message","status","url","version_code"}]}) for any GET path.
// Run: UpdateServer JSON_FILE PORT (port 0 = any free port; the port in use is printed).
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    private UpdateServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving json (read again on each request) on 127.0.0.1:port; port 0 picks a free one. */
    public static UpdateServer start(final File json, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!"GET".equals(exchange.getRequestMethod())) {
                        exchange.sendResponseHeaders(405, -1);
                        return;
                    }
                    byte[] body = Files.readAllBytes(json.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return new UpdateServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: UpdateServer JSON_FILE PORT");
            System.exit(2);
        }
        UpdateServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println(server.getPort());
    }
}
