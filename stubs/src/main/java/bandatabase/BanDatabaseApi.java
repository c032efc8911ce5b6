// Stand-in for the ban-database web API (a server that is not rebuilt): POST /api/session on the loopback interface.
package bandatabase;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.*;
import java.util.*;

import com.sun.net.httpserver.HttpServer;

public class BanDatabaseApi {
	// Port 0 takes a free one
	public static HttpServer start(int port, String serverId, String secret) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/session", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2) {
					form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
				}
			}
			int status = 200;
			String body = "ok";
			if (!form.get("server").equals(serverId) || !form.get("secret").equals(secret)) {
				status = 403;
				body = "<html><body>invalid server id or secret</body></html>";
			} else {
				System.out.println("[bandatabase] session: player " + form.get("player") + ", version " + form.get("version") + ", time " + form.get("time") + "s");
			}
			exchange.sendResponseHeaders(status, body.length());
			exchange.getResponseBody().write(body.getBytes(UTF_8));
			exchange.close();
		});
		http.start();
		return http;
	}

	// Arguments: port, server id, secret
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("[bandatabase] listening on port " + args[0]);
	}
}
