// Stand-in for apilayer.net's live-rates service (GET /api/live), for the tests and the example;
// it is not that service: its rates come from the small table below.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class RateServer {

	// How many units of each currency one US dollar buys.
	public static Map<String, Double> units = new HashMap<>();
	static {
		units.put("USD", 1.0);
		units.put("INR", 83.0);
		units.put("EUR", 0.92);
		units.put("GBP", 0.79);
		units.put("JPY", 150.0);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/live", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getQuery().split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
			// Any access_key is ignored in this stub, unlike the live service, which answers an
			// error without a valid key.
			String source = query.get("source");
			String body = null;
			StringBuilder quotes = new StringBuilder();
			for (String code : query.get("currencies").split(",")) {
				if (!units.containsKey(source) || !units.containsKey(code)) {
					body = "{\"success\":false,\"error\":{\"info\":\"unknown currency code in " + source + " or " + code + "\"}}";
					break;
				}
				// Double.toString always writes a decimal point, so the rate parses as a Double.
				quotes.append(quotes.length() == 0 ? "" : ",").append("\"" + source + code + "\":" + units.get(code) / units.get(source));
			}
			if (body == null) {
				body = "{\"success\":true,\"source\":\"" + source + "\",\"quotes\":{" + quotes + "}}";
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Rate stand-in listening on http://localhost:" + server.getAddress().getPort() + "/api/live");
	}
}
