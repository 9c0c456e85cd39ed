/*
 * Stand-in for Twitter's API, which can't be had here: the OAuth 1.0a sign-in (request token, an
 * authorize page that sends the browser straight back to the callback with a verifier, access
 * token), verify credentials, and status update, which keeps and prints each tweet it receives
 * and, as Twitter does, refuses one that repeats a tweet it has.
 * It refuses any token it did not issue; signatures are not checked.
 * Start (after mvn test-compile): java -cp target/test-classes stubs.TwitterApi [port]
 * (default 8081), then point twitter4j at it with its own settings:
 * twitter4j.http.proxyHost=127.0.0.1, twitter4j.http.proxyPort=<port>, and restBaseURL and the
 * oauth.*URL settings on http://api.twitter.example/ (see the README).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApi {

	private static final String SCREEN_NAME = "toggler";
	private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final List<String> tweets = new ArrayList<>();
	private final HttpServer server;

	public TwitterApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The texts of the tweets received so far, oldest first. */
	public synchronized List<String> tweets() {
		return new ArrayList<>(tweets);
	}

	public static void main(String[] args) throws IOException {
		TwitterApi api = new TwitterApi(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("Twitter API stand-in on 127.0.0.1:" + api.port());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = GameService.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getRawQuery();
		form.putAll(GameService.parseForm(query == null ? "" : query));
		String path = exchange.getRequestURI().getPath();
		String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
		if (path.endsWith("/oauth/request_token")) {
			String requestToken = UUID.randomUUID().toString();
			callbacks.put(requestToken, form.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/oauth/authorize") && callbacks.containsKey(form.get("oauth_token"))) {
			String requestToken = form.get("oauth_token");
			String verifier = UUID.randomUUID().toString();
			verifiers.put(requestToken, verifier);
			exchange.getResponseHeaders().set("Location", callbacks.remove(requestToken) + "?oauth_token="
					+ requestToken + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		} else if (path.endsWith("/oauth/access_token") && token != null
				&& form.get("oauth_verifier") != null && form.get("oauth_verifier").equals(verifiers.get(token))) {
			verifiers.remove(token);
			String accessToken = UUID.randomUUID().toString();
			accessTokens.put(accessToken, SCREEN_NAME);
			send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=" + SCREEN_NAME);
		} else if (path.endsWith("/account/verify_credentials.json") && accessTokens.containsKey(token)) {
			send(exchange, 200, user(accessTokens.get(token)));
		} else if (path.endsWith("/statuses/update.json") && accessTokens.containsKey(token)
				&& tweets.contains(form.get("status"))) {
			send(exchange, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
		} else if (path.endsWith("/statuses/update.json") && accessTokens.containsKey(token)
				&& form.get("status") != null) {
			String status = form.get("status");
			tweets.add(status);
			System.out.println("tweet from @" + accessTokens.get(token) + ": " + status);
			// The id here is the tweet's position counting from 1, unlike Twitter, whose ids are
			// large and not sequential.
			send(exchange, 200, "{\"id\":" + tweets.size() + ",\"text\":" + GameService.quote(status)
					+ ",\"user\":" + user(accessTokens.get(token)) + "}");
		} else {
			// Every other request, including one to an unknown path, gets this 401 here, whereas
			// Twitter answers an unknown path with 404.
			send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	private static String token(String authorization) {
		if (authorization == null)
			return null;
		Matcher m = OAUTH_TOKEN.matcher(authorization);
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	private static String user(String screenName) {
		return "{\"id\":1,\"name\":" + GameService.quote(screenName) + ",\"screen_name\":"
				+ GameService.quote(screenName) + "}";
	}

	private static void send(HttpExchange exchange, int status, String answer) throws IOException {
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
