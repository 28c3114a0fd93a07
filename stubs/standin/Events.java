/*
 * Stand-in server (see StandIn): events (活动). The events, the works users enter (a photo, or a
 * tuning's screenshot with its tuninglist_id) and their votes, one vote per user and work (picture uploads are
 * Questions' upload/upload.do).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Events {
	static final int PAGE = 10;

	static void register(final StandIn s) {
		// in: event_id (the last one held, 0 = first page), user_token optional; out: data, newest first
		s.on("event/geteventlist", req -> {
			JsonObject user = s.user(req);
			JsonArray data = new JsonArray();
			for (JsonObject e : StandIn.page(s.list("events"), "event_id", false, req.intParam("event_id", 0), false, PAGE)) {
				JsonObject o = e.deepCopy();
				o.addProperty("rest", works(s, o.get("event_id").getAsInt()).size());
				o.addProperty("is_join", user != null && entry(s, o.get("event_id").getAsInt(), user) != null ? 1 : 0);
				data.add(o);
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		// in: user_token, event_id, pic_name, pic_url, pro_detail, tuninglist_id (tuning events)
		s.onUser("event/joinevent", (req, user) -> {
			JsonObject event = s.find("events", "event_id", "" + req.intParam("event_id", 0));
			if (event == null) {
				return StandIn.err(42001, "no such event");
			}
			int eventId = event.get("event_id").getAsInt();
			if (event.get("available").getAsInt() == 0 || works(s, eventId).size() >= event.get("event_limit").getAsInt()) {
				return StandIn.err(42002, "名额已满");
			}
			int listId = Math.max(0, req.intParam("tuninglist_id", 0));
			JsonObject tuning = s.find("tunings", "tuninglist_id", "" + listId);
			if (listId > 0 && tuning == null) {
				return StandIn.err(42001, "no such tuning");
			}
			JsonObject w = new JsonObject();
			w.addProperty("production_id", s.nextId("productions", "production_id"));
			w.addProperty("event_id", eventId);
			w.add("uid", user.get("user_id"));
			w.addProperty("pic_name", req.param("pic_name"));
			w.addProperty("pic_url", req.param("pic_url"));
			w.addProperty("pro_detail", req.param("pro_detail"));
			w.addProperty("list_id", listId);
			w.add("car_id", tuning != null ? tuning.get("car_id") : event.get("car_id"));
			w.add("category", event.get("category"));
			s.list("productions").add(w);
			return StandIn.ok();
		});
		// in: event_id, production_id (the last one held, 0 = first page); out: data, newest first
		s.on("event/getproductionlist", req -> {
			JsonArray data = new JsonArray();
			int eventId = req.intParam("event_id", 0);
			for (JsonObject w : StandIn.page(works(s, eventId), "production_id", false, req.intParam("production_id", 0), false, PAGE)) {
				JsonObject o = w.deepCopy();
				JsonObject author = s.find("users", "user_id", w.get("uid").getAsString());
				for (String k : new String[] { "user_nickname", "user_logo", "user_sign" }) {
					o.addProperty(k, author == null ? "" : author.get(k).getAsString());
				}
				o.addProperty("vote", votes(s, w).size());
				data.add(o);
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		// in: user_token, production_id: one vote per user and work
		s.onUser("event/vote", (req, user) -> {
			JsonObject w = s.find("productions", "production_id", req.param("production_id"));
			if (w == null) {
				return StandIn.err(42001, "no such entry");
			}
			for (JsonObject v : votes(s, w)) {
				if (v.get("user_id").equals(user.get("user_id"))) {
					return StandIn.err(43001, "already voted");
				}
			}
			JsonObject v = new JsonObject();
			v.add("production_id", w.get("production_id"));
			v.add("user_id", user.get("user_id"));
			s.list("votes").add(v);
			return StandIn.ok();
		});
	}

	private static List<JsonObject> works(StandIn s, int eventId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("productions")) {
			if (e.getAsJsonObject().get("event_id").getAsInt() == eventId) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject entry(StandIn s, int eventId, JsonObject user) {
		for (JsonObject w : works(s, eventId)) {
			if (w.get("uid").equals(user.get("user_id"))) {
				return w;
			}
		}
		return null;
	}

	private static List<JsonObject> votes(StandIn s, JsonObject work) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("votes")) {
			if (e.getAsJsonObject().get("production_id").equals(work.get("production_id"))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}
}
