// Stand-in for the listing web service: listings, suggestions, address news and push subscriptions, served from stubs/ws/listings.json.
package listingservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves the paths the app appends to WSConfig.HOST. Listings, locations, cities with their streets and
 * address news come from the data file; each listing and news item carries a "created" time. Image URLs
 * in the data start with "{base}", which is replaced by this service's address. Devices and their
 * subscriptions are kept in memory.
 */
public class ListingService {
	public static final String DEFAULT_DATA = "stubs/ws/listings.json";

	private static final List<String> TYPES = Arrays.asList("flats", "cottages", "commercial", "baths", "lots", "transport");
	/** min_X / max_X parameters and the listing field they bound. */
	private static final Map<String, String> RANGES = Map.of("price", "price", "area", "area", "lot_area", "lot_area",
			"floor", "floor", "capacity", "capacity", "dist_to_minsk", "distance_to_minsk");
	/** Comma-list parameters and the listing field that must hold one of the values. */
	private static final Map<String, String> CHOICES = Map.of("type", "type", "rooms", "rooms", "walls", "walls",
			"categories", "category", "quality", "quality", "direction", "direction", "procedures", "procedures",
			"beds", "beds", "price_type", "price_type");
	private static final Set<String> INTEGERS = Set.of("page", "page_size", "since", "location", "size", "city_id", "street_id");
	private static final Set<String> GCM_PATHS = Set.of("/register", "/unregister", "/notifications/register",
			"/notifications", "/notifications/unregister");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final JsonObject data;
	/** Registered device ids, each with its subscriptions by registration id. */
	private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();
	private long lastStamp;
	private int lastSubscription;

	private ListingService(int port, String dataFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile))) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on port (0 = any free port) with the default data file. */
	public static ListingService start(int port) throws IOException {
		return start(port, DEFAULT_DATA);
	}

	public static ListingService start(int port, String dataFile) throws IOException {
		return new ListingService(port, dataFile);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: [port, default 8080] [data file, default stubs/ws/listings.json]. */
	public static void main(String[] args) throws IOException {
		ListingService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("http://127.0.0.1:" + service.getPort());
	}

	/** Adds a listing of type (e.g. "flats") created now; it gets a fresh id unless it has one. Returns the id. */
	public synchronized long addListing(String type, JsonObject listing) {
		if (!TYPES.contains(type)) {
			throw new IllegalArgumentException("unknown type " + type);
		}
		JsonObject added = listing.deepCopy();
		if (!added.has("id")) {
			long max = 0;
			for (String t : TYPES) {
				for (JsonElement e : data.getAsJsonArray(t)) {
					max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
				}
			}
			added.addProperty("id", max + 1);
		}
		added.addProperty("created", Instant.ofEpochMilli(stamp()).toString());
		data.getAsJsonArray(type).add(added);
		return added.get("id").getAsLong();
	}

	/** Adds a news item for an address, dated now. Returns its id. */
	public synchronized long addNews(long cityId, long streetId, String buildingNumber, String title, String description) {
		long id = 0;
		for (JsonElement e : data.getAsJsonArray("news")) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
		}
		JsonObject news = new JsonObject();
		news.addProperty("id", ++id);
		news.addProperty("city_id", cityId);
		news.addProperty("street_id", streetId);
		news.addProperty("building_number", buildingNumber);
		news.addProperty("created", Instant.ofEpochMilli(stamp()).toString());
		news.addProperty("title", title);
		news.addProperty("description", description);
		news.addProperty("thumbnail", "{base}/images/news-" + id + ".png");
		data.getAsJsonArray("news").add(news);
		return id;
	}

	/** The current time in ms, strictly later than any earlier stamp, so "after" is never a tie. */
	private long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object result = route(exchange);
			if (result instanceof byte[]) {
				contentType = "image/png";
				body = (byte[]) result;
			} else {
				String host = exchange.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
				body = GSON.toJson((JsonElement) result).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			status = e instanceof Failure ? ((Failure) e).status : e instanceof IllegalArgumentException ? 400 : 500;
			JsonObject error = new JsonObject();
			error.addProperty("error", String.valueOf(e.getMessage()));
			body = GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object route(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (path.startsWith("/gcm/")) {
			if (!"POST".equals(method)) {
				throw new Failure(405, "POST expected");
			}
			return gcm(path.substring(4), form(exchange));
		}
		if (!"GET".equals(method)) {
			throw new Failure(405, "GET expected");
		}
		Map<String, String> q = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String[] seg = path.substring(1).split("/");
		if (seg.length == 2 && seg[0].equals("images") && seg[1].matches("[\\w-]+\\.png")) {
			return png(seg[1]);
		}
		if (seg.length == 2 && TYPES.contains(seg[0])) {
			return seg[1].equals("search") ? page(search(seg[0], q), q) : listing(seg[0], seg[1]);
		}
		switch (path) {
		case "/location":
			return suggestions(data.getAsJsonArray("locations"), q);
		case "/city":
			return suggestions(data.getAsJsonArray("cities"), q);
		case "/street":
			JsonObject city = find(data.getAsJsonArray("cities"), integer(q, "city_id", null));
			return suggestions(city != null ? city.getAsJsonArray("streets") : new JsonArray(), q);
		case "/cds":
			return page(news(integer(q, "city_id", null), integer(q, "street_id", null), required(q, "building_number"), 0), q);
		default:
			throw new Failure(404, "no resource " + path);
		}
	}

	private JsonObject listing(String type, String id) {
		for (JsonElement e : data.getAsJsonArray(type)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Failure(404, "no " + type + " listing " + id);
	}

	/** Listings of type that match every parameter in q, newest first. */
	private List<JsonObject> search(String type, Map<String, String> q) {
		for (Map.Entry<String, String> p : q.entrySet()) {
			String key = p.getKey();
			if (INTEGERS.contains(key)) {
				integer(q, key, null);
			} else if (key.startsWith("min_") || key.startsWith("max_") || key.equals("term_of_delivery") || key.equals("approx_price")) {
				check(key, p.getValue(), "-?\\d+(\\.\\d+)?");
			} else if (key.equals("rooms")) {
				check(key, p.getValue(), "\\d+(,\\d+)*");
			}
		}
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(type)) {
			if (matches(e.getAsJsonObject(), q)) {
				hits.add(e.getAsJsonObject());
			}
		}
		hits.sort(Comparator.comparingLong(ListingService::created).reversed());
		return hits;
	}

	private boolean matches(JsonObject listing, Map<String, String> q) {
		for (Map.Entry<String, String> p : q.entrySet()) {
			String key = p.getKey(), value = p.getValue();
			String bounded = key.length() > 4 ? RANGES.get(key.substring(4)) : null;
			boolean ok;
			if (bounded != null && key.startsWith("min_")) {
				ok = number(listing, bounded) >= Double.parseDouble(value);
			} else if (bounded != null && key.startsWith("max_")) {
				ok = number(listing, bounded) <= Double.parseDouble(value);
			} else if (CHOICES.containsKey(key)) {
				ok = anyOf(listing.get(CHOICES.get(key)), value.split(","));
			} else {
				switch (key) {
				case "term_of_delivery":
					ok = number(listing, "delivery_term") <= Double.parseDouble(value);
					break;
				case "approx_price": // within 20% of the given price
					ok = Math.abs(number(listing, "price") - Double.parseDouble(value)) <= Double.parseDouble(value) * 0.2;
					break;
				case "since":
					ok = created(listing) > Long.parseLong(value);
					break;
				case "location":
					ok = inLocation(listing, find(data.getAsJsonArray("locations"), Long.parseLong(value)));
					break;
				case "flags":
					ok = true;
					for (String flag : value.split(",")) {
						ok &= hasFlag(listing, flag);
					}
					break;
				default:
					ok = true;
				}
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private static boolean hasFlag(JsonObject listing, String flag) {
		switch (flag) {
		case "with_photo":
			return number(listing, "photo_count") > 0;
		case "owner_only":
			return listing.has("agency") && !listing.get("agency").getAsBoolean();
		default:
			return anyOf(listing.get("flags"), flag);
		}
	}

	private static boolean inLocation(JsonObject listing, JsonObject location) {
		JsonObject at = listing.getAsJsonObject("location");
		if (location == null || at == null) {
			return false;
		}
		String name = location.get("name").getAsString();
		for (String field : new String[] {"town", "region", "district"}) {
			if (at.has(field) && at.get(field).getAsString().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** True when field (a value or an array of values) holds one of wanted. */
	private static boolean anyOf(JsonElement field, String... wanted) {
		if (field == null || field.isJsonNull()) {
			return false;
		}
		List<String> values = Arrays.asList(wanted);
		for (JsonElement e : field.isJsonArray() ? field.getAsJsonArray() : List.of(field)) {
			if (values.contains(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static double number(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e != null && e.isJsonPrimitive() ? e.getAsDouble() : Double.NaN;
	}

	private static long created(JsonObject o) {
		return o.has("created") ? Instant.parse(o.get("created").getAsString()).toEpochMilli() : 0;
	}

	private static JsonObject find(JsonArray items, long id) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {"results":[...],"pagination":{...}} for the page and page_size in q (defaults 1 and 10). */
	private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
		long page = integer(q, "page", 1L), size = integer(q, "page_size", 10L);
		if (page < 1 || size < 1) {
			throw new Failure(400, "page and page_size must be positive");
		}
		long pages = (items.size() + size - 1) / size;
		JsonArray results = new JsonArray();
		if (page <= pages) {
			for (int i = (int) ((page - 1) * size); i < Math.min(items.size(), page * size); i++) {
				results.add(items.get(i));
			}
		}
		JsonObject pagination = new JsonObject();
		pagination.addProperty("items", items.size());
		pagination.addProperty("page_size", size);
		pagination.addProperty("page", page);
		pagination.addProperty("pages", pages);
		JsonObject response = new JsonObject();
		response.add("results", results);
		response.add("pagination", pagination);
		return response;
	}

	/** {"suggestions":[{"id","name"}]}: names containing q, ignoring case, at most size of them. */
	private static JsonObject suggestions(JsonArray all, Map<String, String> q) {
		String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
		long size = integer(q, "size", 10L);
		JsonArray found = new JsonArray();
		for (JsonElement e : all) {
			JsonObject item = e.getAsJsonObject();
			if (found.size() < size && item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
				JsonObject suggestion = new JsonObject();
				suggestion.add("id", item.get("id"));
				suggestion.add("name", item.get("name"));
				found.add(suggestion);
			}
		}
		JsonObject response = new JsonObject();
		response.add("suggestions", found);
		return response;
	}

	/** News of an address created after since, newest first, in the shape the app reads. */
	private List<JsonObject> news(long cityId, long streetId, String building, long since) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("city_id").getAsLong() == cityId && n.get("street_id").getAsLong() == streetId
					&& n.get("building_number").getAsString().equalsIgnoreCase(building) && created(n) > since) {
				hits.add(n);
			}
		}
		hits.sort(Comparator.comparingLong(ListingService::created).reversed());
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject n : hits) {
			JsonObject item = new JsonObject();
			item.add("id", n.get("id"));
			item.add("title", n.get("title"));
			item.add("description", n.get("description"));
			item.addProperty("date", n.get("created").getAsString().substring(0, 10));
			item.add("thumbnail", n.get("thumbnail"));
			items.add(item);
		}
		return items;
	}

	private JsonObject gcm(String path, Map<String, String> form) {
		if (!GCM_PATHS.contains(path)) {
			throw new Failure(404, "no resource /gcm" + path);
		}
		String device = required(form, "device_id");
		JsonObject reply = new JsonObject();
		reply.addProperty("device_id", device);
		if (path.equals("/register")) {
			devices.putIfAbsent(device, new LinkedHashMap<>());
			return reply;
		}
		Map<String, JsonObject> subscriptions = devices.get(device);
		if (subscriptions == null) {
			throw new Failure(403, "device " + device + " is not registered");
		}
		switch (path) {
		case "/unregister":
			devices.remove(device);
			return reply;
		case "/notifications/register":
			JsonObject subscription = subscribe(form);
			subscriptions.put(subscription.get("registration_id").getAsString(), subscription);
			reply.add("registration_id", subscription.get("registration_id"));
			return reply;
		case "/notifications":
			String type = required(form, "type");
			if (!type.equals("query") && !type.equals("cds")) {
				throw new Failure(400, "type must be query or cds");
			}
			JsonArray list = new JsonArray();
			for (JsonObject s : subscriptions.values()) {
				if (s.get("type").getAsString().equals(type)) {
					JsonObject item = s.deepCopy();
					long since = s.get("registration_date").getAsLong();
					item.addProperty("items", type.equals("query") ? queryHits(s.get("query").getAsString(), since).size()
							: news(s.get("city_id").getAsLong(), s.get("street_id").getAsLong(), s.get("building_number").getAsString(), since).size());
					list.add(item);
				}
			}
			JsonObject response = new JsonObject();
			response.add("notifications", list);
			return response;
		default: // "/notifications/unregister"
			String id = required(form, "registration_id");
			JsonObject removed = subscriptions.get(id);
			if (removed == null || form.containsKey("type") && !removed.get("type").getAsString().equals(form.get("type"))) {
				throw new Failure(404, "no subscription " + id);
			}
			subscriptions.remove(id);
			reply.addProperty("registration_id", id);
			return reply;
		}
	}

	private JsonObject subscribe(Map<String, String> form) {
		JsonObject s = new JsonObject();
		String type = required(form, "type");
		if (type.equals("query")) {
			String query = required(form, "query");
			queryHits(query, 0);
			s.addProperty("name", required(form, "name"));
			s.addProperty("query", query);
		} else if (type.equals("cds")) {
			long cityId = integer(form, "city_id", null), streetId = integer(form, "street_id", null);
			String building = required(form, "building_number");
			JsonObject city = find(data.getAsJsonArray("cities"), cityId);
			JsonObject street = city != null ? find(city.getAsJsonArray("streets"), streetId) : null;
			if (street == null) {
				throw new Failure(400, "no street " + streetId + " in city " + cityId);
			}
			s.addProperty("name", city.get("name").getAsString() + ", " + street.get("name").getAsString() + " " + building);
			s.addProperty("city_id", cityId);
			s.addProperty("street_id", streetId);
			s.addProperty("building_number", building);
		} else {
			throw new Failure(400, "type must be query or cds");
		}
		s.addProperty("registration_id", String.valueOf(++lastSubscription));
		s.addProperty("registration_date", stamp());
		s.addProperty("type", type);
		return s;
	}

	/** Listings matching a stored query such as "/flats/search?type=buy&rooms=2", created after since. */
	private List<JsonObject> queryHits(String query, long since) {
		int mark = query.indexOf('?');
		String[] seg = (mark < 0 ? query : query.substring(0, mark)).split("/");
		if (seg.length != 3 || !seg[0].isEmpty() || !TYPES.contains(seg[1]) || !seg[2].equals("search")) {
			throw new Failure(400, "query must be /<type>/search?...: " + query);
		}
		Map<String, String> q = parse(mark < 0 ? null : query.substring(mark + 1), StandardCharsets.UTF_8);
		q.put("since", String.valueOf(since));
		return search(seg[1], q);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Charset charset = StandardCharsets.UTF_8;
		if (type != null && type.contains("charset=")) {
			charset = Charset.forName(type.substring(type.indexOf("charset=") + 8).trim());
		}
		return parse(new String(exchange.getRequestBody().readAllBytes(), charset), charset);
	}

	private static Map<String, String> parse(String raw, Charset charset) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}
		return params;
	}

	private static String required(Map<String, String> params, String key) {
		String value = params.get(key);
		if (value == null || value.isEmpty()) {
			throw new Failure(400, key + " is missing");
		}
		return value;
	}

	/** The integer parameter key, or fallback when it is absent (and fallback is not null). */
	private static long integer(Map<String, String> params, String key, Long fallback) {
		if (!params.containsKey(key) && fallback != null) {
			return fallback;
		}
		return Long.parseLong(check(key, required(params, key), "-?\\d{1,18}"));
	}

	private static String check(String key, String value, String pattern) {
		if (!value.matches(pattern)) {
			throw new Failure(400, key + " is not a number: " + value);
		}
		return value;
	}

	/** A small PNG of one colour, picked from the name, so different photos look different. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[160 * 120];
		Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
		image.setRGB(0, 0, 160, 120, pixels, 0, 160);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
