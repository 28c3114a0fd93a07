/*
 * Stand-in server (see StandIn): car tuning (改装). The brands with their cars (the sample car's files
 * are served from stubs/standin/files/car/), and the tunings users upload: the tuning JSON written by
 * PartsColorList.getJsonStr, kept as sent and handed back by id.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Cars {
	static void register(final StandIn s) {
		// the brands, each with its cars
		s.on("car/getcarlist", req -> {
			JsonObject o = StandIn.ok();
			o.add("data", s.list("brands").deepCopy());
			return o;
		});
		// in: token, car_id, tuninglist (the tuning JSON); out: the new tuninglist_id and the stored JSON
		s.onUser("car/uploadtuninglist", (req, user) -> {
			int carId = req.intParam("car_id", 0);
			if (car(s, carId) == null) {
				return StandIn.err(42001, "no such car");
			}
			String tuning = JsonParser.parseString(req.param("tuninglist")).getAsJsonObject().toString();
			JsonObject t = new JsonObject();
			t.addProperty("tuninglist_id", s.nextId("tunings", "tuninglist_id"));
			t.addProperty("car_id", carId);
			t.add("user_id", user.get("user_id"));
			t.addProperty("tuninglist", tuning);
			s.list("tunings").add(t);
			return reply(t);
		});
		// in: tuninglist_id; out: the tuning's id, car_id and stored JSON
		s.on("car/gettuninglistbyid", req -> {
			JsonObject t = s.find("tunings", "tuninglist_id", "" + req.intParam("tuninglist_id", 0));
			return t == null ? StandIn.err(42001, "no such entry") : reply(t);
		});
	}

	private static JsonObject reply(JsonObject t) {
		JsonObject o = StandIn.ok();
		o.add("tuninglist_id", t.get("tuninglist_id"));
		o.add("car_id", t.get("car_id"));
		o.add("tuninglist", t.get("tuninglist"));
		return o;
	}

	private static JsonObject car(StandIn s, int carId) {
		for (JsonElement b : s.list("brands")) {
			for (JsonElement c : b.getAsJsonObject().getAsJsonArray("cars")) {
				if (c.getAsJsonObject().get("cars_id").getAsInt() == carId) {
					return c.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
