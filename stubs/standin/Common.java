/*
 * Stand-in server (see StandIn): the actions every screen shares, the version check.
 */
package standin;

import com.google.gson.JsonObject;

public class Common {
	static void register(final StandIn s) {
		s.on("version/android", req -> {
			JsonObject version = s.data.getAsJsonObject("version");
			JsonObject o = StandIn.ok();
			o.addProperty("resultcode", 0);
			o.addProperty("version", version.get("android_version").getAsString());
			o.addProperty("android_version", version.get("android_version").getAsString());
			o.addProperty("android_link", version.get("android_link").getAsString());
			return o;
		});
	}
}
