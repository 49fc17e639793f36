/*
 * Starts an HTTP server on an ephemeral loopback port that answers every path from the given map
 * and returns its base URL. A request whose path has no entry gets 404 with an empty body.
 */
package de.torviro.example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

/** A small HTTP server on 127.0.0.1 that serves fixed bytes by path; other paths give 404. */
public class Http {
	public static String serve(Map<String, byte[]> files) throws IOException {
		// Port 0 lets the system choose a free port, which is then read back from the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = files.get(ex.getRequestURI().getPath());
			// A length of -1 sends 404 with no body; otherwise the exact byte count is declared.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
		// Nothing here stops the server, so it keeps serving after this method returns.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
