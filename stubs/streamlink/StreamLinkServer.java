// Stand-in for the broadcaster's StreamLink server (http://apps.broadcaster.example/StreamLink/), which can't be
// reached here. It serves the StreamLink document of a file on 127.0.0.1; the app reaches it through the JVM's
// http.proxyHost / http.proxyPort settings. Any other path answers 404.
package streamlink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StreamLinkServer {

    /** Serves the document, read anew on each request, on 127.0.0.1:port (0 for any free port). */
    public static HttpServer start(final Path document, int port) throws IOException {

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/StreamLink/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(document);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** Arguments: the document (stubs/streamlink/StreamLink.xml by default) and the port (8080 by default). */
    public static void main(String[] args) throws IOException {

        Path document = Paths.get(args.length > 0 ? args[0] : "stubs/streamlink/StreamLink.xml");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(document, port);
        System.out.println("StreamLink stand-in serving " + document + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
