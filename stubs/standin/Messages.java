/*
 * Stand-in server (see StandIn): the message centre and chat. "messages" holds every message with its
 * sender_uid and receiver_uid (sender 0: the system), message_category (1 private letter, 2 reply to
 * you, 3 system notice), message_read and, for replies, question_id; a letter one user sends is in
 * the other's list and in both sides' chat. Lists are newest first, paged after the last id held.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Messages {
	static void register(final StandIn s) {
		s.onUser("message/getmessage", (req, me) -> {
			List<JsonObject> mine = inbox(s, me, req.intParam("category", 0));
			JsonArray data = new JsonArray();
			for (JsonObject m : StandIn.page(mine, "message_id", false, req.intParam("message_id", 0), true, Forum.PAGE)) {
				data.add(row(s, m));
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		s.onUser("message/getcount", (req, me) -> {
			JsonObject o = StandIn.ok();
			String[] keys = { "mail", "reply", "system" };
			for (int c = 1; c <= 3; c++) {
				int unread = 0;
				for (JsonObject m : inbox(s, me, c)) {
					unread += m.get("message_read").getAsInt() == 0 ? 1 : 0;
				}
				o.addProperty(keys[c - 1], unread);
			}
			return o;
		});
		s.onUser("message/delete", (req, me) -> {
			// the letters stay in the chat: only the receiver's list lets them go
			for (JsonObject m : inbox(s, me, req.intParam("category", 0))) {
				m.addProperty("deleted", true);
			}
			return StandIn.ok();
		});
		s.onUser("message/updateread", (req, me) -> {
			for (JsonObject m : inbox(s, me, req.intParam("category", 0))) {
				if (m.get("sender_uid").getAsString().equals(req.param("sender_uid"))) {
					m.addProperty("message_read", 1);
				}
			}
			return StandIn.ok();
		});
		s.onUser("message/getchatlist", (req, me) -> {
			int uid = me.get("user_id").getAsInt();
			int friend = req.intParam("friend_uid", 0);
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("messages")) {
				JsonObject m = e.getAsJsonObject();
				int from = m.get("sender_uid").getAsInt();
				int to = m.get("receiver_uid").getAsInt();
				if (m.get("message_category").getAsInt() == 1
						&& (from == uid && to == friend || from == friend && to == uid)) {
					data.add(row(s, m));
				}
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		s.onUser("message/sendmail", (req, me) -> {
			JsonObject to = s.find("users", "user_id", "" + req.intParam("receiver_uid", 0));
			if (to == null) {
				return StandIn.err(10001, "账号不存在");
			}
			if (req.param("content").trim().isEmpty()) {
				return StandIn.err(42002, "内容不能为空");
			}
			JsonObject m = new JsonObject();
			m.addProperty("message_id", s.nextId("messages", "message_id"));
			m.addProperty("sender_uid", me.get("user_id").getAsInt());
			m.addProperty("receiver_uid", to.get("user_id").getAsInt());
			m.addProperty("message_category", 1);
			m.addProperty("message_content", req.param("content"));
			m.addProperty("message_time", StandIn.now("yyyy-MM-dd HH:mm"));
			m.addProperty("message_read", 0);
			s.list("messages").add(m);
			return StandIn.ok();
		});
	}

	/** The user's own messages of one category that they have not cleared. */
	private static List<JsonObject> inbox(StandIn s, JsonObject me, int category) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("receiver_uid").getAsInt() == me.get("user_id").getAsInt()
					&& m.get("message_category").getAsInt() == category && !m.has("deleted")) {
				out.add(m);
			}
		}
		return out;
	}

	/** A message as the lists show it: with the sender's nickname and avatar. */
	private static JsonObject row(StandIn s, JsonObject m) {
		JsonObject row = m.deepCopy();
		row.remove("deleted");
		JsonObject u = s.find("users", "user_id", m.get("sender_uid").getAsString());
		row.addProperty("sender_nickname", u == null ? "系统消息" : u.get("user_nickname").getAsString());
		row.addProperty("sender_logo", u == null ? "" : u.get("user_logo").getAsString());
		for (String key : new String[] { "question_id", "topic_id" }) {
			if (!row.has(key)) {
				row.addProperty(key, 0);
			}
		}
		return row;
	}
}
