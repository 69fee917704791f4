/*
 * STAND-IN, not the real services. On one localhost port it replaces the outside servers that the
 * tools call and that can't be reached here, each under its own path prefix:
 *   /discogs/      the Discogs API (search, releases, inventory, collection folders, images)
 *   /musicbrainz/  the MusicBrainz web service (release search and release lookup)
 *   /lyrics/       the lyrics service ({artist}/{title})
 *   /vmserver/     the collection server: key/?username=... issues a user's signed key, send takes
 *                  an encrypted collection (its public key is src/main/resources/keys/VmServer.pub,
 *                  its private key stubs/VmServer.key)
 * Every answer is computed from stubs/data.json and the files beside it.
 * Start from the project folder, after the build: java -cp "target/lib/*" stubs/StubServer.java 8089
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

	private static final Path DIR = Path.of("stubs");
	private static final Gson GSON = new Gson();
	private static final Pattern MB_TERM = Pattern.compile("(\\w+):\"((?:[^\"\\\\]|\\\\.)*)\"");

	/** Last collection JSON received by /vmserver/send, by user name. */
	public static final Map<String, String> received = new ConcurrentHashMap<>();
	/** Keys issued by /vmserver/key, by user name. */
	private static final Map<String, String> keys = new ConcurrentHashMap<>();
	private static JsonObject data;
	/** The releases of data.json. */
	private static final List<JsonObject> releases = new ArrayList<>();

	private StubServer() {
	}

	public static void main(final String[] args) throws IOException {
		final HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Stand-in on http://localhost:" + server.getAddress().getPort()
				+ " : /discogs, /musicbrainz/, /lyrics/, /vmserver");
	}

	/** Starts the stand-in on the port (0: any free port) and returns it. */
	public static HttpServer start(final int port) throws IOException {
		data = JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
		releases.clear();
		data.getAsJsonArray("releases").forEach(e -> releases.add(e.getAsJsonObject()));
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/discogs/", ex -> reply(ex, discogs(ex, segments(ex, "/discogs/"), query(ex))));
		server.createContext("/musicbrainz/", ex -> reply(ex, musicBrainz(segments(ex, "/musicbrainz/"), query(ex))));
		server.createContext("/lyrics/", ex -> reply(ex, lyrics(segments(ex, "/lyrics/"))));
		server.createContext("/vmserver/", ex -> reply(ex, vmServer(ex, segments(ex, "/vmserver/"), query(ex))));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/** Status, content type and body of an answer. */
	private record Reply(int status, String type, byte[] body) {
	}

	private static Reply json(final Object o) {
		return new Reply(200, "application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply status(final int status, final String message) {
		return new Reply(status, "application/json",
				GSON.toJson(Map.of("message", message)).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(final HttpExchange ex, final Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.status(), r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	private static List<String> segments(final HttpExchange ex, final String prefix) {
		final List<String> ret = new ArrayList<>();
		for (final String s : ex.getRequestURI().getRawPath().substring(prefix.length()).split("/")) {
			if (!s.isEmpty()) {
				ret.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
			}
		}
		return ret;
	}

	private static Map<String, String> query(final HttpExchange ex) {
		final Map<String, String> ret = new HashMap<>();
		final String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (final String kv : raw.split("&")) {
				final String[] p = kv.split("=", 2);
				ret.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
						p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
		}
		return ret;
	}

	private static JsonObject release(final long id) {
		return releases.stream().filter(r -> r.get("id").getAsLong() == id).findFirst().orElse(null);
	}

	private static String str(final JsonObject o, final String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static String normalize(final String s) {
		return s == null ? "" : s.replaceAll("[^\\p{Alnum}]", "").toLowerCase();
	}

	private static boolean contains(final String text, final String part) {
		return text.toLowerCase().contains(part.toLowerCase());
	}

	// ------------------------------------------------------------------ Discogs

	private static Reply discogs(final HttpExchange ex, final List<String> p, final Map<String, String> q) throws IOException {
		final String n = String.join("/", p.stream().map(s -> s.matches("\\d+") ? "#" : s).toList());
		final String self = "http://" + ex.getRequestHeaders().getFirst("Host") + "/discogs/";
		// Authorization is never checked on these routes, and no rate-limit headers or 429 answers
		// are ever sent; Discogs requires authentication for database search and limits the
		// request rate.
		switch (n.replaceFirst("^users/[^/]+", "users/*")) {
			case "database/search":
				return search(q, self);
			case "releases/#": {
				final JsonObject r = release(Long.parseLong(p.get(1)));
				return r == null ? status(404, "Release not found.") : json(discogsRelease(r, self));
			}
			case "users/*/inventory":
			case "users/*/collection/folders/#/releases": {
				final JsonObject user = data.getAsJsonObject("users").getAsJsonObject(p.get(1));
				final boolean inventory = p.size() == 3;
				// Only folders 0 and 1 are accepted, both giving the whole collection, and every
				// entry claims folder_id 1; on Discogs each item carries the folder it is really
				// in.
				if (user == null || (!inventory && Integer.parseInt(p.get(4)) > 1)) {
					return status(404, "User or folder not found.");
				}
				final List<Object> items = new ArrayList<>();
				int listing = 0;
				for (final JsonElement id : user.getAsJsonArray(inventory ? "inventory" : "collection")) {
					final JsonObject r = release(id.getAsLong());
					final Map<String, Object> basic = map("id", r.get("id"), "title", str(r, "title"),
							"year", r.get("year"), "artists", List.of(map("name", str(r, "artist"))));
					if (inventory) {
						basic.put("description", str(r, "artist") + " - " + str(r, "title"));
						basic.put("catalog_number", str(r, "catno"));
						// A listing carries only id, status and release, while Discogs inventory
						// listings also give price, condition and posting data.
						items.add(map("id", 9000 + ++listing, "status", "For Sale", "release", basic));
					} else {
						items.add(map("id", r.get("id"), "folder_id", 1, "basic_information", basic));
					}
				}
				return json(page(items, q, inventory ? "listings" : "releases"));
			}
			default:
				if (p.size() == 2 && p.get(0).equals("images")
						&& releases.stream().anyMatch(r -> str(r, "image").equals(p.get(1)))) {
					return new Reply(200, "image/jpeg", Files.readAllBytes(DIR.resolve(p.get(1))));
				}
				return status(404, "The requested resource was not found.");
		}
	}

	private static Reply search(final Map<String, String> q, final String self) {
		final List<Object> items = new ArrayList<>();
		// Only the type, barcode, catno, artist and release_title parameters are applied; q,
		// format, year and the other Discogs search parameters are ignored, and results have no
		// thumb or cover_image.
		if (!q.getOrDefault("type", "release").equals("release")) {
			return json(page(items, q, "results"));
		}
		for (final JsonObject r : releases) {
			if ((!q.containsKey("barcode") || normalize(str(r, "barcode")).equals(normalize(q.get("barcode"))))
					&& (!q.containsKey("catno") || normalize(str(r, "catno")).equals(normalize(q.get("catno"))))
					&& (!q.containsKey("artist") || contains(str(r, "artist"), q.get("artist")))
					&& (!q.containsKey("release_title") || contains(str(r, "title"), q.get("release_title")))) {
				items.add(map("id", r.get("id"), "type", "release", "title", str(r, "artist") + " - " + str(r, "title"),
						"year", str(r, "year"), "country", str(r, "country"), "catno", str(r, "catno"),
						"barcode", List.of(str(r, "barcode")), "format", List.of(str(r, "format")),
						"resource_url", self + "releases/" + r.get("id")));
			}
		}
		return json(page(items, q, "results"));
	}

	private static Map<String, Object> discogsRelease(final JsonObject r, final String self) {
		final List<Object> tracks = new ArrayList<>();
		for (final JsonElement e : r.getAsJsonArray("tracks")) {
			final JsonObject t = e.getAsJsonObject();
			tracks.add(map("position", str(t, "position"), "type_", "track", "title", str(t, "title"),
					"duration", str(t, "duration")));
		}
		// formats always report qty 1 with the bare format name, while Discogs gives the real
		// number of discs and format descriptions.
		final Map<String, Object> ret = map("id", r.get("id"), "title", str(r, "title"), "year", r.get("year"),
				"country", str(r, "country"), "artists", List.of(map("name", str(r, "artist"))),
				"labels", List.of(map("name", str(r, "label"), "catno", str(r, "catno"))),
				"genres", r.get("genres"), "formats", List.of(map("name", str(r, "format"), "qty", "1")),
				"tracklist", tracks, "resource_url", self + "releases/" + r.get("id"));
		if (r.has("image")) {
			// An image has only type and uri, without the uri150, width and height that Discogs
			// gives.
			ret.put("images", List.of(map("type", "primary", "uri", self + "images/" + str(r, "image"))));
		}
		return ret;
	}

	/** One page of the items, by the per_page and page parameters, with Discogs' pagination block. */
	private static Map<String, Object> page(final List<Object> items, final Map<String, String> q, final String key) {
		final int perPage = Integer.parseInt(q.getOrDefault("per_page", "50"));
		final int page = Integer.parseInt(q.getOrDefault("page", "1"));
		final int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
		final int from = Math.min(items.size(), (page - 1) * perPage);
		return map("pagination", map("page", page, "pages", pages, "per_page", perPage, "items", items.size()),
				key, items.subList(from, Math.min(items.size(), from + perPage)));
	}

	// ------------------------------------------------------------------ MusicBrainz

	private static String mbArtist(final JsonObject r) {
		return str(r, "artist").equals("Various") ? "Various Artists" : str(r, "artist");
	}

	private static Reply musicBrainz(final List<String> p, final Map<String, String> q) {
		if (p.size() == 1 && p.get(0).equals("release")) {
			final Map<String, String> terms = new HashMap<>();
			final Matcher m = MB_TERM.matcher(q.getOrDefault("query", ""));
			while (m.find()) {
				// Only quoted field:value terms are read; bare words, boolean operators and
				// wildcards of the MusicBrainz Lucene query syntax are ignored.
				terms.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
			}
			final List<Object> found = new ArrayList<>();
			for (final JsonObject r : releases) {
				if (found.size() < Integer.parseInt(q.getOrDefault("limit", "25"))
						&& mbArtist(r).equalsIgnoreCase(terms.getOrDefault("artist", mbArtist(r)))
						&& contains(str(r, "title"), terms.getOrDefault("release", ""))
						&& str(r, "format").equalsIgnoreCase(terms.getOrDefault("format", str(r, "format")))) {
					// Every hit scores 100 after an exact artist match and a title substring
					// match, while MusicBrainz ranks and scores results by relevance.
					found.add(map("id", str(r, "mbid"), "score", 100, "title", str(r, "title"),
							"artist-credit", List.of(map("name", mbArtist(r)))));
				}
			}
			return json(map("count", found.size(), "offset", 0, "releases", found));
		}
		final JsonObject r = p.size() == 2 && p.get(0).equals("release") ? releases.stream()
				.filter(x -> str(x, "mbid").equals(p.get(1))).findFirst().orElse(null) : null;
		if (r == null) {
			return status(404, "Not Found");
		}
		final boolean credits = q.getOrDefault("inc", "").contains("artist-credits");
		// Vinyl sides A-B make medium 1, C-D medium 2...; a CD position "2-1" is track 1 of medium 2.
		final Map<Integer, List<Object>> media = new LinkedHashMap<>();
		for (final JsonElement e : r.getAsJsonArray("tracks")) {
			final JsonObject t = e.getAsJsonObject();
			final String pos = str(t, "position");
			int medium = 1;
			String number = pos;
			if (Character.isLetter(pos.charAt(0))) {
				medium = (Character.toUpperCase(pos.charAt(0)) - 'A') / 2 + 1;
			} else if (pos.contains("-")) {
				medium = Integer.parseInt(pos.substring(0, pos.indexOf('-')));
				number = pos.substring(pos.indexOf('-') + 1);
			}
			final String[] d = str(t, "duration").split(":");
			final Map<String, Object> track = map("number", number, "title", str(t, "title"),
					"length", (Integer.parseInt(d[0]) * 60 + Integer.parseInt(d[1])) * 1000);
			if (credits) {
				final String artist = t.has("artist") ? str(t, "artist") : str(r, "artist");
				track.put("artist-credit", List.of(map("name", artist, "artist", map("name", artist))));
			}
			media.computeIfAbsent(medium, k -> new ArrayList<>()).add(track);
		}
		final List<Object> ret = new ArrayList<>();
		media.forEach((pos, tracks) -> ret.add(map("position", pos, "format", str(r, "format"), "tracks", tracks)));
		return json(map("id", str(r, "mbid"), "title", str(r, "title"), "media", ret));
	}

	// ------------------------------------------------------------------ Lyrics

	private static Reply lyrics(final List<String> p) {
		for (final JsonElement e : data.getAsJsonArray("lyrics")) {
			final JsonObject l = e.getAsJsonObject();
			if (p.size() == 2 && str(l, "artist").equalsIgnoreCase(p.get(0)) && str(l, "title").equalsIgnoreCase(p.get(1))) {
				return json(Map.of("lyrics", str(l, "lyrics")));
			}
		}
		return new Reply(404, "application/json", "{\"error\":\"No lyrics found\"}".getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ Collection server

	/**
	 * Issues a new key to the user: "<base64 signature>.<base64 JSON {key, username}>", signed
	 * SHA256withRSA with the stand-in's private key over the JSON bytes.
	 */
	public static String issueKey(final String username) throws Exception {
		final String key = UUID.randomUUID().toString();
		final byte[] json = GSON.toJson(map("key", key, "username", username)).getBytes(StandardCharsets.UTF_8);
		final Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(privateKey());
		sig.update(json);
		keys.put(username, key);
		return Base64.getEncoder().encodeToString(sig.sign()) + "." + Base64.getEncoder().encodeToString(json);
	}

	private static PrivateKey privateKey() throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(DIR.resolve("VmServer.key"))));
	}

	private static Reply vmServer(final HttpExchange ex, final List<String> p, final Map<String, String> q) throws IOException {
		final String route = ex.getRequestMethod() + " " + String.join("/", p);
		try {
			if (route.equals("GET key") && q.containsKey("username")) {
				return new Reply(200, "text/plain", issueKey(q.get("username")).getBytes(StandardCharsets.UTF_8));
			}
			if (!route.equals("POST send")) {
				return status(404, "Not Found");
			}
		} catch (final Exception e) {
			return status(500, e.toString());
		}
		final JsonObject header;
		final String key;
		try {
			final Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
			rsa.init(Cipher.DECRYPT_MODE, privateKey(), new OAEPParameterSpec("SHA-256", "MGF1",
					MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
			header = JsonParser.parseString(new String(rsa.doFinal(Base64.getDecoder()
					.decode(ex.getRequestHeaders().getFirst("Authorization"))), StandardCharsets.UTF_8)).getAsJsonObject();
			key = keys.get(header.get("username").getAsString());
			if (key == null) {
				throw new IllegalStateException("No key issued to " + header.get("username"));
			}
		} catch (final Exception e) {
			return status(401, "Unreadable Authorization header: " + e);
		}
		try {
			final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 16), "AES"),
					new IvParameterSpec(body.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
			final String json = new String(aes.doFinal(Base64.getDecoder().decode(body.substring(16))), StandardCharsets.UTF_8);
			final String username = header.get("username").getAsString();
			final List<String> titles = new ArrayList<>();
			final JsonArray albums = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("albums");
			albums.forEach(a -> titles.add(str(a.getAsJsonObject(), "titre")));
			// Only a readable collection is stored: a wrong key now and then still passes the padding.
			received.put(username, json);
			System.out.println("Collection received from " + username + ": " + albums.size() + " albums " + titles);
			return json(Map.of("albums", albums.size()));
		} catch (final Exception e) {
			return status(400, "Unreadable collection: " + e);
		}
	}

	private static Map<String, Object> map(final Object... kv) {
		final Map<String, Object> ret = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			ret.put((String) kv[i], kv[i + 1]);
		}
		return ret;
	}
}
