/*
 * Stand-in for the config server behind R.string.Jhfg5q38ac, which can't be had here. On this
 * machine's loopback it answers a GET whose query is i=<app name> with the lines of the reply file
 * named after that app in the folder it is given, and 404 for an app it has no file for.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer
{
    public static HttpServer start(int port, final File replies) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String query = exchange.getRequestURI().getQuery();
                File reply = new File(replies, query != null && query.startsWith("i=") ? query.substring(2) : "");
                if( reply.isFile() )
                {
                    byte[] body = Files.readAllBytes(reply.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                else
                {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
