// Stand-in for the promotion server that the start screen asks: serves the JSON file it is given,
// at every path, on localhost. Start: java stubs/promotion/PromotionServer.java FILE [PORT]
package promotion;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromotionServer
{
    public static HttpServer start(final Path json, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange ->
        {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);

            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642; // the port of the app's promotion_url
        start(Paths.get(args[0]), port);
        System.out.println("Serving " + args[0] + " at http://localhost:" + port + "/");
    }
}
