package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server at IConstants.ADC_SERVICE_URL, on 127.0.0.1, serving a data folder:
 * KEY.json is the config of SDK key KEY (its file time is the profile's lastUpdate), any other
 * file (the icons) is served under its own path. Each /api request is counted by its name, key
 * and app_id, and printed.
 */
public class AdServer {

	private final HttpServer server;
	private final File data;
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

	public AdServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How often "name key" (lastUpdate, profileData) or "name key app_id" (viewapp, installapp) came. */
	public int count(String request) {
		return counts.getOrDefault(request, 0);
	}

	/** Lets the exchanges under way finish first. */
	public void stop() {
		server.stop(1);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		File file = new File(data, path);
		if (path.startsWith("/api/")) {
			String request = path.substring(5) + " " + params.get("key")
					+ (params.containsKey("app_id") ? " " + params.get("app_id") : "");
			System.out.println("ad server: " + request + " #" + counts.merge(request, 1, Integer::sum));
			file = new File(data, params.get("key") + ".json");
		}
		byte[] body = null;
		if (path.equals("/api/viewapp") || path.equals("/api/installapp")) {
			body = "OK".getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile()) {
			body = path.equals("/api/lastUpdate")
					? String.valueOf(file.lastModified()).getBytes(StandardCharsets.UTF_8)
					: Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
		}
		exchange.close();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] entry = pair.split("=", 2);
				params.put(URLDecoder.decode(entry[0], StandardCharsets.UTF_8),
						entry.length == 2 ? URLDecoder.decode(entry[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	/** Usage: AdServer PORT DATA_FOLDER */
	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ad server stand-in on http://127.0.0.1:" + server.getPort() + " serving " + args[1]);
	}
}
