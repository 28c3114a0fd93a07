/*
 * Stand-in for the app's server (not the real one, which can't be had): a small HTTP server on
 * 127.0.0.1:8080 that answers the app's "<module>/<action>.do" requests from data it keeps in memory,
 * seeded from stubs/standin/seed.json and changed by what the app sends. Each part of the app
 * registers its actions from its own class (see the modules list below).
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=standin.StandIn
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandIn {
	public static final int PORT = 8080;
	public static final String BASE = "http://localhost:" + PORT + "/";

	/** One action of the server: computes the reply from the request and the stored data. */
	public interface Action {
		JsonObject answer(Req req) throws Exception;
	}

	/** An action for the user that the request's token belongs to. */
	public interface UserAction {
		JsonObject answer(Req req, JsonObject user) throws Exception;
	}

	private static StandIn running;

	public final JsonObject data;
	/** Uploaded files by name, served back under /files/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private HttpServer server;

	public StandIn() throws IOException {
		File seed = new File("stubs/standin/seed.json");
		data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// the modules: each registers the actions of one part of the app
		Common.register(this);
		News.register(this);
		Accounts.register(this);
		Cars.register(this);
		Questions.register(this);
		Events.register(this);
		Forum.register(this);
		Messages.register(this);
	}

	/** Starts the stand-in once for this JVM with fresh data, or hands back the running one reseeded. */
	public static synchronized StandIn start() throws IOException {
		// tests in other Robolectric sandboxes (own class loaders) hold their own copy: the JVM's one is kept here
		Object other = System.getProperties().get("standin.server");
		if (other != null) {
			((HttpServer) other).stop(0);
		}
		running = new StandIn();
		running.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), PORT), 50);
		running.server.setExecutor(Executors.newCachedThreadPool());
		running.server.createContext("/", running::handle);
		running.server.start();
		System.getProperties().put("standin.server", running.server);
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on " + BASE);
	}

	public void on(String moduleAction, Action action) {
		actions.put(moduleAction, action);
	}

	/** An action for signed-in users only: a token that belongs to no user has the reply badToken(). */
	public void onUser(String moduleAction, UserAction action) {
		on(moduleAction, req -> {
			JsonObject user = user(req);
			return user == null ? badToken() : action.answer(req, user);
		});
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		int files = path.indexOf("/files/");
		if (files >= 0) {
			out = this.files.get(URLDecoder.decode(path.substring(files + 7), "UTF-8"));
			type = "application/octet-stream";
			if (out == null) {
				File f = new File("stubs/standin/files", path.substring(files + 7));
				out = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			}
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} else {
			String[] parts = path.split("/");
			String key = parts.length < 2 ? "" : parts[parts.length - 2] + "/"
					+ parts[parts.length - 1].replace(".do", "");
			Action action = actions.get(key);
			JsonObject reply;
			if (action == null) {
				status = 404;
				reply = err(404, "no such action " + key);
			} else {
				try {
					synchronized (this) {
						reply = action.answer(new Req(this, ex));
					}
				} catch (Exception e) {
					e.printStackTrace();
					reply = err(500, String.valueOf(e));
				}
			}
			out = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** A success reply: resultCode 0 and errmsg "success". */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", 0);
		o.addProperty("errmsg", "success");
		return o;
	}

	public static JsonObject err(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("errmsg", msg);
		return o;
	}

	/** The reply to a token that belongs to no user. */
	public static JsonObject badToken() {
		return err(10003, "token无效");
	}

	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The entry of a stored list whose field idKey equals id, or null. */
	public JsonObject find(String name, String idKey, String id) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(idKey) && o.get(idKey).getAsString().equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The time now, as the replies write it (pattern as SimpleDateFormat takes it). */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The next free id of a stored list. */
	public int nextId(String name, String idKey) {
		int max = 0;
		for (JsonElement e : list(name)) {
			max = Math.max(max, e.getAsJsonObject().get(idKey).getAsInt());
		}
		return max + 1;
	}

	/**
	 * One page of the entries sorted by idKey, newest first (oldest first when oldestFirst), after the one
	 * the client holds last (0 or less: the first page): those whose ids come after its id, or, byPosition,
	 * those after the place where it stands (the first page when it is not there).
	 */
	public static List<JsonObject> page(Iterable<? extends JsonElement> entries, String idKey, boolean oldestFirst,
			int last, boolean byPosition, int size) {
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonElement e : entries) {
			sorted.add(e.getAsJsonObject());
		}
		int sign = oldestFirst ? 1 : -1;
		sorted.sort((a, b) -> sign * (a.get(idKey).getAsInt() - b.get(idKey).getAsInt()));
		int from = 0;
		for (int i = 0; last > 0 && i < sorted.size(); i++) {
			int id = sorted.get(i).get(idKey).getAsInt();
			if (byPosition ? id == last : sign * (id - last) <= 0) {
				from = i + 1;
			}
		}
		return sorted.subList(from, Math.min(from + size, sorted.size()));
	}

	/** Likes the entry ("likers", "like") for the user, or takes the like back when given already. */
	public static JsonObject toggleLike(JsonObject entry, JsonObject user) {
		JsonArray likers = entry.getAsJsonArray("likers");
		JsonElement uid = user.get("user_id");
		if (!likers.remove(uid)) {
			likers.add(uid);
		}
		entry.addProperty("like", likers.size());
		JsonObject o = ok();
		o.addProperty("like", likers.size());
		o.addProperty("is_like", likers.contains(uid) ? 1 : 0);
		return o;
	}

	/** The user that the request's token (token or user_token) belongs to, or null. */
	public JsonObject user(Req req) {
		String token = req.param("token");
		if (token.isEmpty()) {
			token = req.param("user_token");
		}
		return token.isEmpty() ? null : find("users", "user_token", token);
	}

	/** Stores an uploaded file and gives the URL it is served at. */
	public String store(String name, byte[] content) {
		String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(stored, content);
		return BASE + "files/" + stored;
	}

	/** A request: the query, a form body and multipart parts, read alike. */
	public static class Req {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		Req(StandIn s, HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
						params.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, mark, 0);
			while (pos >= 0) {
				int start = pos + mark.length + 2;
				int next = indexOf(body, mark, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = between(head, "name=\"");
				String fileName = between(head, "filename=\"");
				if (fileName != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				} else if (name != null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String between(String head, String start) {
			int i = head.indexOf(start);
			return i < 0 ? null : head.substring(i + start.length(), head.indexOf('"', i + start.length()));
		}

		private static int indexOf(byte[] in, byte[] what, int from) {
			outer: for (int i = from; i <= in.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) {
					if (in[i + j] != what[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		/** The parameter's value, "" when absent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name, int absent) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return absent;
			}
		}
	}
}
