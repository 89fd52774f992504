package host;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web services the plugin calls by URL: an HTTP proxy on this machine that the
 * JVM reaches with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. It serves the files under
 * stubs/web/<host>/ (never the licence lists, which are not there), answers the proxy checks
 * from stubs/web/flagged.txt, and keeps pasted texts under new keys.
 */
public class WebStandIn
{
	static final File DATA = new File("stubs/web");
	static final Map<String, String> pastes = new ConcurrentHashMap<>();
	/**
	 * Each check host gets one of two fixed replies here, chosen by flagged.txt, rather than a
	 * verdict worked out by the service.
	 */
	static final Map<String, String[]> checks = Map.of(
			"www.stopforumspam.com", new String[] { "<appears>no</appears>", "<appears>yes</appears>" },
			"www.shroomery.org", new String[] { "N", "Y" },
			"check.getipintel.net", new String[] { "0", "1" },
			"shield-server.example", new String[] { "clean", "si_pr" });

	public static int start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WebStandIn::answer);
		server.start();
		return server.getAddress().getPort();
	}

	static void answer(HttpExchange exchange) throws IOException
	{
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		String path = uri.getPath();
		File file = new File(DATA, host + path);
		String body = null;
		if (checks.containsKey(host))
		{
			String ip = uri.getQuery().split("&")[0].substring("ip=".length());
			body = checks.get(host)[flagged(ip, host) ? 1 : 0];
		}
		else if (host.equals("hastebin.com") && path.equals("/documents"))
		{
			String key = UUID.randomUUID().toString().substring(0, 10);
			pastes.put(key, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = "{\"key\":\"" + key + "\"}";
		}
		else if (host.equals("hastebin.com") && path.startsWith("/raw/"))
		{
			body = pastes.get(path.substring("/raw/".length()));
		}
		else if (file.isFile())
		{
			body = Files.readString(file.toPath());
		}
		byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static boolean flagged(String ip, String host) throws IOException
	{
		for (String line : Files.readAllLines(new File(DATA, "flagged.txt").toPath()))
		{
			if (line.startsWith(ip + " ") && line.contains(host)) return true;
		}
		return false;
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("Web stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])));
	}
}
