// Stand-in for the news blog's server (news.visionapps.example), which can't be had here: a small
// HTTP server on this machine that serves RSS 2.0 for /category/NAME/feed/?paged=N from a file of
// posts. Tests and the start command start it and point Java's http.proxyHost/http.proxyPort at
// it, so the app keeps its own URLs.
//
// The posts file has a line a post, tab-separated: category, age in hours, comment count, title.
// Posts are served newest first, PAGE_SIZE a page; paged that is not a number is page 1, a page
// past the last one is 404. An empty comment count leaves slash:comments out of the item.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class NewsServer {

	public static final int PAGE_SIZE = 10;
	public static final Path POSTS = Paths.get("stubs/server/posts.tsv");
	private static final String SITE = "http://news.visionapps.example/";

	private final List<String[]> posts = new ArrayList<>();
	private final HttpServer server;

	private NewsServer(Path postsFile) throws IOException {
		for (String line : Files.readAllLines(postsFile, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				posts.add(line.split("\t", -1));
			}
		}
		posts.sort(Comparator.comparingLong(post -> Long.parseLong(post[1])));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on a free port of 127.0.0.1 and sends Java's HTTP requests through it. */
	public static NewsServer start() throws IOException {
		NewsServer newsServer = new NewsServer(POSTS);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(newsServer.server.getAddress().getPort()));
		return newsServer;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String body = null;
		if (path.startsWith("/category/") && path.endsWith("/feed/")) {
			String category = path.substring("/category/".length(), path.length() - "/feed/".length());
			body = feed(category, page(query));
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static int page(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("paged=")) {
					try {
						return Math.max(1, Integer.parseInt(pair.substring("paged=".length())));
					} catch (NumberFormatException e) {
						return 1;
					}
				}
			}
		}
		return 1;
	}

	/** The page of the category's feed, or null when the category has no such page. */
	private String feed(String category, int page) {
		List<String[]> inCategory = new ArrayList<>();
		for (String[] post : posts) {
			if (post[0].equals(category)) {
				inCategory.add(post);
			}
		}
		int from = (page - 1) * PAGE_SIZE;
		if (from >= inCategory.size()) {
			return null;
		}
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\">\n<channel>\n");
		element(xml, "title", "Vision news: " + category);
		element(xml, "link", SITE + "category/" + category + "/");
		for (String[] post : inCategory.subList(from, Math.min(from + PAGE_SIZE, inCategory.size()))) {
			String link = SITE + post[3].toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-") + "/";
			xml.append("<item>\n");
			element(xml, "title", post[3]);
			element(xml, "link", link);
			element(xml, "comments", link + "#comments");
			element(xml, "pubDate", rfc822.format(new Date(now - Long.parseLong(post[1]) * 3600000L)));
			element(xml, "description", post[3] + ": what it means for your eyes, and what to do next. Read the whole post on the blog.");
			if (!post[2].isEmpty()) {
				element(xml, "slash:comments", post[2]);
			}
			xml.append("</item>\n");
		}
		return xml.append("</channel>\n</rss>\n").toString();
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append(">\n");
	}
}
