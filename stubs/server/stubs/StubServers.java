// Stand-in servers on this machine: one HTTP server on 127.0.0.1:80 that answers for the notice
// server's and the ad service's host names (stubs/hosts maps them here). Data under stubs/server/data.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServers
{
	static final File DATA = new File("stubs/server/data");
	private static HttpServer server;

	public static synchronized void start() throws IOException
	{
		NoticeServer.reset();
		AdServer.reset();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
			server.createContext("/common/promotion/", NoticeServer::handle);
			server.createContext("/notice/", exchange -> sendFile(exchange));
			server.createContext("/booster/icon/", exchange -> sendFile(exchange));
			server.createContext("/booster/", AdServer::handle);
			server.start();
		}
	}

	public static synchronized void stop()
	{
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void send(HttpExchange exchange, int status, String text) throws IOException
	{
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendFile(HttpExchange exchange) throws IOException
	{
		File file = new File(DATA, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "not found");
			return;
		}
		send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	static String host(HttpExchange exchange)
	{
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? "" : host.replaceFirst(":\\d+$", "");
	}
}
