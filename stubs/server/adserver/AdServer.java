/*
 * Stand-in for the ad SDK's server (ads.example, client.offers.example, gateway.example), which
 * can't be had here. stubs/hosts maps those hosts to 127.0.0.1. It serves plain files from a data dir,
 * read at each request:
 *   /json/softud.jsp -> softud.json, /json/advls.jsp -> advls.json, /json/scrls.jsp -> scrls.json;
 *   /json/error.jsp, /json/push_report_error.jsp and / -> "ok";
 *   /files/NAME -> files/NAME (a Range "bytes=N-" gets 206 with the rest of the file);
 *   /click/NAME?id=... (the tracking link) -> 302 to /files/NAME on the same host.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {
	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private boolean print;

	private AdServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public static AdServer start(int port, File dataDir) {
		try {
			AdServer s = new AdServer(port, dataDir);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException("ad server stand-in can't listen on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		String line = query == null ? path : path + "?" + query;
		requests.add(line);
		if (print) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + line);
		}
		String name = new File(path).getName();
		try {
			switch (path) {
			case "/json/softud.jsp":
				send(ex, 200, "application/json; charset=utf-8", read("softud.json"));
				break;
			case "/json/advls.jsp":
				send(ex, 200, "application/json; charset=utf-8", read("advls.json"));
				break;
			case "/json/scrls.jsp":
				send(ex, 200, "application/json; charset=utf-8", read("scrls.json"));
				break;
			case "/":
			case "/json/error.jsp":
			case "/json/push_report_error.jsp":
				send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
				break;
			default:
				if (path.startsWith("/click/") && query != null && query.startsWith("id")) {
					ex.getResponseHeaders().set("Location", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
					ex.sendResponseHeaders(302, -1);
				} else if (path.startsWith("/files/") && new File(dataDir, "files/" + name).isFile()) {
					sendFile(ex, read("files/" + name));
				} else {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private byte[] read(String file) throws IOException {
		return Files.readAllBytes(new File(dataDir, file).toPath());
	}

	private void sendFile(HttpExchange ex, byte[] data) throws IOException {
		String type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, type, data);
			return;
		}
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
		if (from >= data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		byte[] rest = new byte[data.length - from];
		System.arraycopy(data, from, rest, 0, rest.length);
		send(ex, 206, type, rest);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		AdServer s = start(80, dir);
		s.print = true;
		System.out.println("ad server stand-in on 127.0.0.1:80, data " + dir.getAbsolutePath());
	}
}
