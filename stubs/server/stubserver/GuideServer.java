// Stand-in for the guide's content server and image hosts, which can't be had here. One HTTP server
// on 127.0.0.1 port 80 (stubs/hosts points the app's host names here) answers by path, whatever the
// host, from stubs/data.json and the placeholder images in stubs/img. It keeps the goods and tokens
// it is sent, and the last query of each path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuideServer {
	private static final File DIR = new File(System.getProperty("user.dir"), "stubs");
	private static final Pattern OBJECT_IMAGE = Pattern.compile("/object/(101|102)/(\\w+)_(\\d+)\\.jpg");
	private static final Pattern COURSE_IMAGE = Pattern.compile("/cource/201/(\\w+)\\.jpg");

	private static HttpServer server;
	private static JSONObject data;
	public static final Map<String, Integer> goods = Collections.synchronizedMap(new HashMap<String, Integer>());
	public static final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Map<String, List<String>>> lastQuery = Collections
			.synchronizedMap(new HashMap<String, Map<String, List<String>>>());

	private GuideServer() {
	}

	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", GuideServer::handle);
		server.start();
	}

	/** The values of a parameter in the last query that reached a path, or an empty list. */
	public static List<String> lastParam(String path, String name) {
		Map<String, List<String>> q = lastQuery.get(path);
		return q == null || !q.containsKey(name) ? new ArrayList<String>() : q.get(name);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
		lastQuery.put(path, query);
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		try {
			String json = answer(path, query);
			if (json != null) {
				body = json.getBytes(StandardCharsets.UTF_8);
			} else {
				File image = image(path);
				if (image != null) {
					body = Files.readAllBytes(image.toPath());
					type = "image/png";
				}
			}
		} catch (JSONException e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, List<String>> parse(String rawQuery) {
		Map<String, List<String>> query = new HashMap<String, List<String>>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			query.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
		return query;
	}

	private static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null ? "" : values.get(0);
	}

	private static String answer(String path, Map<String, List<String>> query) throws JSONException {
		switch (path) {
		case "/objectSearch.php":
			return search(data.getJSONArray("objects"), query).toString();
		case "/eventSearch.php":
			return search(data.getJSONArray("events"), query).toString();
		case "/objectDetail.php": {
			JSONObject found = new JSONObject();
			JSONObject object = find(data.getJSONArray("objects"), first(query, "id"));
			if (object != null) {
				found.put(object.getString("id"), object);
			}
			return new JSONObject().put("data", found).toString();
		}
		case "/objectGood.php": {
			String id = first(query, "object_id");
			goods.merge(id, 1, Integer::sum);
			return new JSONObject().put("result", "ok").put("good", goods.get(id)).toString();
		}
		case "/token.php":
			tokens.add(first(query, "androidToken"));
			return new JSONObject().put("result", "ok").toString();
		case "/courceSearch.php": {
			JSONObject found = new JSONObject();
			JSONArray order = new JSONArray();
			JSONArray courses = data.getJSONArray("courses");
			for (int i = 0; i < courses.length(); i++) {
				JSONObject c = courses.getJSONObject(i);
				found.put(c.getString("id"), new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
						.put("description", c.getString("description")));
				order.put(c.getString("id"));
			}
			return new JSONObject().put("data", found).put("order", order).toString();
		}
		case "/courceDetail.php":
			return new JSONObject().put("data", course(first(query, "id"))).toString();
		case "/appMessage.php":
			return new JSONObject().put("data", new JSONObject().put("message", data.getString("message"))).toString();
		default:
			return null;
		}
	}

	private static JSONObject find(JSONArray list, String id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static Double number(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Objects in one of the genre[] codes (none sent: all), matching the keyword when one is sent,
	 * nearest first when lat and lon are sent. The app sends the word "null" for an unset keyword,
	 * lat or lon (Uri.Builder writes a null value so), which counts as not sent.
	 */
	private static JSONObject search(JSONArray list, Map<String, List<String>> query) throws JSONException {
		List<String> genres = query.containsKey("genre[]") ? query.get("genre[]") : new ArrayList<String>();
		String keyword = first(query, "keyword").toLowerCase();
		final Double lat = number(first(query, "lat"));
		final Double lon = number(first(query, "lon"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			boolean inGenre = genres.isEmpty();
			JSONArray codes = o.getJSONArray("genres");
			for (int k = 0; k < codes.length(); k++) {
				inGenre |= genres.contains(codes.getString(k));
			}
			boolean matches = keyword.isEmpty() || keyword.equals("null")
					|| (o.optString("field_1001") + " " + o.optString("list_1")).toLowerCase().contains(keyword);
			if (inGenre && matches) {
				found.add(o);
			}
		}
		if (lat != null && lon != null) {
			found.sort(Comparator.comparingDouble(o -> {
				Double la = number(o.optString("lat"));
				Double lo = number(o.optString("lon"));
				if (la == null || lo == null) {
					return Double.MAX_VALUE;
				}
				double dx = (lo - lon) * Math.cos(Math.toRadians(lat));
				return dx * dx + (la - lat) * (la - lat);
			}));
		}
		JSONObject byId = new JSONObject();
		JSONArray order = new JSONArray();
		for (JSONObject o : found) {
			byId.put(o.getString("id"), o);
			order.put(o.getString("id"));
		}
		return new JSONObject().put("data", byId).put("order", order);
	}

	/** A course with its spots and optional stops built from the objects they name. */
	private static JSONObject course(String id) throws JSONException {
		JSONObject c = find(data.getJSONArray("courses"), id);
		if (c == null) {
			return new JSONObject();
		}
		JSONArray spots = new JSONArray();
		JSONArray ids = c.getJSONArray("spots");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject o = find(data.getJSONArray("objects"), ids.getString(i));
			spots.put(new JSONObject().put("id", o.getString("id")).put("field_1001", o.getString("field_1001"))
					.put("name", o.getString("field_1001")).put("list_2", o.getString("list_2"))
					.put("lat", o.getString("lat")).put("lon", o.getString("lon")));
		}
		JSONArray optional = new JSONArray();
		ids = c.getJSONArray("optional");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject o = find(data.getJSONArray("objects"), ids.getString(i));
			optional.put(new JSONObject().put("id", o.getString("id")).put("name", o.getString("field_1001"))
					.put("lat", o.getString("lat")).put("lon", o.getString("lon")));
		}
		return new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
				.put("description", c.getString("description")).put("spot", spots).put("route", points(c.getJSONArray("route")))
				.put("optional", optional).put("toilet", points(c.getJSONArray("toilet")));
	}

	private static JSONArray points(JSONArray pairs) throws JSONException {
		JSONArray points = new JSONArray();
		for (int i = 0; i < pairs.length(); i++) {
			JSONArray p = pairs.getJSONArray(i);
			points.put(new JSONObject().put("lat", p.getDouble(0)).put("lon", p.getDouble(1)));
		}
		return points;
	}

	/** The placeholder for an object's image n (while n is within its image count) or a course's. */
	private static File image(String path) throws JSONException {
		Matcher m = OBJECT_IMAGE.matcher(path);
		if (m.matches()) {
			JSONObject o = find(data.getJSONArray("objects"), m.group(2));
			if (o == null) {
				o = find(data.getJSONArray("events"), m.group(2));
			}
			if (o != null && Integer.parseInt(m.group(3)) <= o.getInt("images")) {
				return new File(DIR, "img/" + m.group(1) + ".png");
			}
			return null;
		}
		m = COURSE_IMAGE.matcher(path);
		if (m.matches() && find(data.getJSONArray("courses"), m.group(1)) != null) {
			return new File(DIR, "img/201.png");
		}
		return null;
	}
}
