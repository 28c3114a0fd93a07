/*
 * Stand-in server (see StandIn): the forum. Nodes (sub-forums, "nodes"), their topics ("topics",
 * newest first) and the replies to a topic ("topic_replies", oldest first, each with the users who
 * like it); topic list and replies paged after the last id the client holds; reply, like (a toggle)
 * and new topic.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Forum {
	static final int PAGE = 5;

	static void register(final StandIn s) {
		s.on("node/gettopiclist", req -> {
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("topics")) {
				if (e.getAsJsonObject().get("node_id").getAsInt() == req.intParam("node_id", 0)) {
					topics.add(e.getAsJsonObject());
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject t : StandIn.page(topics, "topic_id", false, req.intParam("topic_id", 0), true, PAGE)) {
				JsonObject row = t.deepCopy();
				row.addProperty("user_nickname", author(s, t).get("user_nickname").getAsString());
				data.add(row);
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		s.on("node/gettopicbyid", req -> {
			JsonObject t = s.find("topics", "topic_id", "" + req.intParam("topic_id", 0));
			if (t == null) {
				return StandIn.err(42001, "帖子不存在");
			}
			t.addProperty("view", t.get("view").getAsInt() + 1);
			JsonObject topic = t.deepCopy();
			JsonObject u = author(s, t);
			for (String key : new String[] { "user_nickname", "user_logo", "user_sign" }) {
				topic.add(key, u.get(key));
			}
			topic.addProperty("updatetime", t.get("addtime").getAsString());
			JsonObject o = StandIn.ok();
			o.add("topic", topic);
			o.add("reply", replies(s, t.get("topic_id").getAsInt(), 0));
			return o;
		});
		s.on("node/getcomment", req -> {
			JsonObject o = StandIn.ok();
			o.add("reply", replies(s, req.intParam("topic_id", 0), req.intParam("comment_id", 0)));
			return o;
		});
		s.onUser("node/reply", (req, u) -> {
			JsonObject t = s.find("topics", "topic_id", "" + req.intParam("topic_id", 0));
			if (t == null) {
				return StandIn.err(42001, "帖子不存在");
			}
			if (req.param("content").trim().isEmpty()) {
				return StandIn.err(42002, "内容不能为空");
			}
			int commentId = req.intParam("comment_id", 0);
			JsonObject parent = commentId == 0 ? null : s.find("topic_replies", "id", "" + commentId);
			if (parent != null) {
				parent.addProperty("reply", parent.get("reply").getAsInt() + 1);
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", s.nextId("topic_replies", "id"));
			r.addProperty("topic_id", t.get("topic_id").getAsInt());
			r.addProperty("comment_id", parent == null ? 0 : commentId);
			r.addProperty("uid", u.get("user_id").getAsInt());
			r.addProperty("content", req.param("content"));
			r.addProperty("replytime", StandIn.now("yyyy-MM-dd HH:mm"));
			r.addProperty("like", 0);
			r.addProperty("reply", 0);
			r.add("likers", new JsonArray());
			s.list("topic_replies").add(r);
			t.addProperty("comment", t.get("comment").getAsInt() + 1);
			return StandIn.ok();
		});
		s.onUser("node/like", (req, u) -> {
			JsonObject r = s.find("topic_replies", "id", "" + req.intParam("comment_id", 0));
			if (r == null) {
				return StandIn.err(42001, "回复不存在");
			}
			JsonObject o = StandIn.toggleLike(r, u);
			// the forum's reply has the count only
			o.remove("is_like");
			return o;
		});
		s.onUser("node/newtopic", (req, u) -> {
			JsonObject node = s.find("nodes", "node_id", "" + req.intParam("node_id", 0));
			if (node == null) {
				return StandIn.err(42001, "版块不存在");
			}
			if (req.param("title").trim().isEmpty() || req.param("content").trim().isEmpty()) {
				return StandIn.err(42002, "标题和内容不能为空");
			}
			JsonObject t = new JsonObject();
			t.addProperty("topic_id", s.nextId("topics", "topic_id"));
			t.addProperty("node_id", node.get("node_id").getAsInt());
			t.addProperty("uid", u.get("user_id").getAsInt());
			t.addProperty("title", req.param("title"));
			t.addProperty("content", req.param("content"));
			t.addProperty("pic", "");
			t.addProperty("addtime", StandIn.now("yyyy-MM-dd HH:mm"));
			t.addProperty("view", 0);
			t.addProperty("comment", 0);
			s.list("topics").add(t);
			node.addProperty("count", node.get("count").getAsInt() + 1);
			JsonObject o = StandIn.ok();
			o.addProperty("topic_id", t.get("topic_id").getAsInt());
			return o;
		});
	}

	/** The user who wrote a topic or reply (uid), or an empty one when gone. */
	static JsonObject author(StandIn s, JsonObject o) {
		JsonObject u = s.find("users", "user_id", o.get("uid").getAsString());
		if (u == null) {
			u = new JsonObject();
			u.addProperty("user_nickname", "");
			u.addProperty("user_logo", "");
			u.addProperty("user_sign", "");
		}
		return u;
	}

	private static JsonArray replies(StandIn s, int topicId, int last) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("topic_replies")) {
			if (e.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
				all.add(e.getAsJsonObject());
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject r : StandIn.page(all, "id", true, last, true, PAGE)) {
			JsonObject row = r.deepCopy();
			row.remove("likers");
			JsonObject u = author(s, r);
			for (String key : new String[] { "user_nickname", "user_logo", "user_sign" }) {
				row.add(key, u.get(key));
			}
			out.add(row);
		}
		return out;
	}
}
