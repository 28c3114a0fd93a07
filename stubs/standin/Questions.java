/*
 * Stand-in server (see StandIn): Q&A (问吧). Questions ("questions": the fields the list reads, plus
 * "likers", the ids of the users who like it), their comments ("question_comments", likewise), likes
 * toggled per user, picture uploads, and the user search of the add-friend screen.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Questions {
	static final int PAGE = 10;

	static void register(final StandIn s) {
		// in: question_id (the last one the client holds, 0 = newest), brand_id (0 = all); newest first
		s.on("question/getquestionlist", req -> {
			int last = req.intParam("question_id", 0);
			int brand = req.intParam("brand_id", 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("questions")) {
				JsonObject q = e.getAsJsonObject();
				if (brand == 0 || id(q, "cars_brand") == brand) {
					found.add(q);
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject q : StandIn.page(found, "question_id", false, last, false, PAGE)) {
				data.add(item(s, q, s.user(req)));
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
		s.on("question/getquestion", req -> {
			JsonObject q = s.find("questions", "question_id", "" + req.intParam("question_id", 0));
			if (q == null) {
				return StandIn.err(42001, "问题不存在");
			}
			JsonObject o = StandIn.ok();
			o.add("question", item(s, q, s.user(req)));
			return o;
		});
		// in: question_id, comment_id (the last one the client holds, 0 = first); oldest first
		s.on("question/getquestioncomment", req -> {
			int question = req.intParam("question_id", 0);
			int last = req.intParam("comment_id", 0);
			JsonObject me = s.user(req);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("question_comments")) {
				JsonObject c = e.getAsJsonObject();
				if (id(c, "question_id") == question) {
					found.add(c);
				}
			}
			JsonArray reply = new JsonArray();
			for (JsonObject c : StandIn.page(found, "comment_id", true, last, false, PAGE)) {
				reply.add(item(s, c, me));
			}
			JsonObject o = s.find("questions", "question_id", "" + question) == null
					? StandIn.err(42001, "问题不存在") : StandIn.ok();
			o.add("reply", reply);
			return o;
		});
		s.onUser("question/questionlike", (req, me) -> {
			JsonObject q = s.find("questions", "question_id", "" + req.intParam("question_id", 0));
			return toggle(me, q);
		});
		s.onUser("question/commentlike", (req, me) -> {
			JsonObject c = s.find("question_comments", "comment_id", "" + req.intParam("comment_id", 0));
			return toggle(me, c);
		});
		// in: user_token, question_id, re_content, pic_url (";"-joined), comment_id when answering a comment
		s.onUser("question/addcomment", (req, me) -> {
			JsonObject q = s.find("questions", "question_id", "" + req.intParam("question_id", 0));
			if (q == null) {
				return StandIn.err(42001, "问题不存在");
			}
			JsonObject answered = s.find("question_comments", "comment_id", req.param("comment_id"));
			JsonObject c = authored(me);
			c.addProperty("comment_id", s.nextId("question_comments", "comment_id"));
			c.addProperty("question_id", id(q, "question_id"));
			c.add("user_sign", me.get("user_sign"));
			c.addProperty("re_content", req.param("re_content"));
			c.addProperty("pic_url", req.param("pic_url"));
			c.addProperty("replytime", StandIn.now("yyyy-MM-dd HH:mm:ss"));
			c.addProperty("reply", 0);
			s.list("question_comments").add(c);
			q.addProperty("reply", id(q, "reply") + 1);
			if (answered != null) {
				answered.addProperty("reply", id(answered, "reply") + 1);
			}
			return StandIn.ok();
		});
		// in: user_token, question_title, question_txt (text), question_content (HTML), cars_brand, question_pic
		s.onUser("question/addquestion", (req, me) -> {
			JsonObject q = authored(me);
			q.addProperty("question_id", s.nextId("questions", "question_id"));
			q.addProperty("question_title", req.param("question_title"));
			q.addProperty("question_txt", req.param("question_txt"));
			q.addProperty("question_content", req.param("question_content"));
			q.addProperty("question_pic", req.param("question_pic"));
			q.addProperty("cars_brand", req.intParam("cars_brand", 0));
			q.addProperty("addtime", StandIn.now("yyyy-MM-dd HH:mm:ss"));
			q.addProperty("reply", 0);
			s.list("questions").add(q);
			JsonObject o = StandIn.ok();
			o.add("question_id", q.get("question_id"));
			return o;
		});
		// multipart, any field myphoto<i>: the stored picture's url
		s.on("upload/upload", req -> {
			for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
				if (f.getKey().startsWith("myphoto")) {
					JsonObject o = StandIn.ok();
					o.addProperty("url", s.store(req.fileNames.get(f.getKey()), f.getValue()));
					return o;
				}
			}
			return StandIn.err(10008, "没有图片");
		});
		// in: user_token, keyword; the users whose nickname holds it, isFriend for the one asking
		s.on("user/searchuser", req -> {
			JsonObject me = s.user(req);
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u != me && u.get("user_nickname").getAsString().contains(req.param("keyword"))) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "user_id", "user_nickname", "user_logo", "user_sex" }) {
						o.add(key, u.get(key));
					}
					o.addProperty("isFriend", me != null && Accounts.friendship(s, me, id(u, "user_id")) != null ? 1 : 0);
					data.add(o);
				}
			}
			JsonObject o = StandIn.ok();
			o.add("data", data);
			return o;
		});
	}

	/** A question or comment as sent: its stored fields, is_like for the user asking, without likers. */
	static JsonObject item(StandIn s, JsonObject stored, JsonObject me) {
		JsonObject o = stored.deepCopy();
		o.remove("likers");
		o.addProperty("is_like", me != null && stored.getAsJsonArray("likers").contains(me.get("user_id")) ? 1 : 0);
		return o;
	}

	/** Likes the entry for the user, or takes the like back when given already. */
	private static JsonObject toggle(JsonObject me, JsonObject entry) {
		return entry == null ? StandIn.err(42001, "不存在") : StandIn.toggleLike(entry, me);
	}

	private static JsonObject authored(JsonObject me) {
		JsonObject o = new JsonObject();
		o.add("uid", me.get("user_id"));
		o.add("user_nickname", me.get("user_nickname"));
		o.add("user_logo", me.get("user_logo"));
		o.addProperty("like", 0);
		o.add("likers", new JsonArray());
		return o;
	}


	private static int id(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}
}
