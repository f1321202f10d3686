/*
 * Answers each request in handle from its path and query, where the first value of a repeated key
 * counts; a missing uid gets 400 on every path. Balances live in a map per uid, and the credited
 * set lets a download add an offer's points only once per uid and offer.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Stand-in for the offer platform's server, which can't be had here. It serves the offers of
 * stubs/offers.txt (id|name|description|points) and keeps each uid's points in memory; app_id,
 * app_key and user are not checked. Run from the project root: java stubs/OfferServer.java 8090
 */
public class OfferServer {

	private final HttpServer server;
	private final List<String> offers;
	private final Map<String, Integer> points = new HashMap<>();
	private final Set<String> credited = new HashSet<>();

	public OfferServer(int port) throws IOException {
		offers = Files.readAllLines(Paths.get("stubs", "offers.txt"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new OfferServer(Integer.parseInt(args[0]));
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.putIfAbsent(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String uid = query.get("uid");
		String path = exchange.getRequestURI().getPath();
		int balance = points.getOrDefault(uid, 0);
		String wanted = query.getOrDefault("points", "");
		int n = wanted.matches("\\d{1,9}") ? Integer.parseInt(wanted) : 0;
		String[] offer = null;
		for (String line : offers) {
			offer = line.startsWith(query.get("offer") + "|") ? line.split("\\|") : offer;
		}
		if (uid == null) {
			send(exchange, 400, "{\"error\":\"uid is missing\"}");
		} else if (path.equals("/offers")) {
			StringJoiner list = new StringJoiner(",", "[", "]");
			for (String line : offers) {
				String[] o = line.split("\\|");
				list.add(String.format("{\"id\":\"%s\",\"name\":\"%s\",\"desc\":\"%s\",\"points\":%s,\"url\":\"%sdownload?offer=%1$s&uid=%s\"}",
						o[0], o[1], o[2], o[3], baseUrl(), URLEncoder.encode(uid, "UTF-8")));
			}
			send(exchange, 200, list.toString());
		} else if (path.equals("/download") && offer != null) {
			if (credited.add(uid + "|" + offer[0])) {
				points.put(uid, balance + Integer.parseInt(offer[3]));
			}
			send(exchange, 200, "stand-in package of offer " + offer[0] + " (" + offer[1] + ")");
		} else if (path.equals("/points")) {
			send(exchange, 200, "{\"points\":" + balance + "}");
		} else if (path.equals("/consume") && n > 0 && n <= balance) {
			points.put(uid, balance - n);
			send(exchange, 200, "{\"points\":" + (balance - n) + "}");
		} else if (path.equals("/consume")) {
			send(exchange, 400, "{\"error\":\"cannot consume " + wanted + " of " + balance + " points\"}");
		} else {
			send(exchange, 404, "{\"error\":\"not found\"}");
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
