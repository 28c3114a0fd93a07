/*
 * Stand-in server (see StandIn): news (资讯) — the news lists, brand news, news by car, one news item,
 * its comments, reply and like; the ads; videos; the search (news, forum nodes, videos and questions).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class News {
	static final int PAGE = 5;
	static final int COMMENT_PAGE = 10;

	static void register(final StandIn s) {
		s.on("ad/get", req -> data(s.list("ads")));

		s.on("news/getnewslist", req -> {
			String category = req.param("news_category");
			int brand = req.intParam("brand_id", 0);
			int car = req.intParam("car_id", -1);
			String keyword = req.param("keyword");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject n : objects(s.list("news"))) {
				if ((category.isEmpty() || str(n, "news_category").equals(category))
						&& (brand <= 0 || num(n, "car_brand") == brand)
						&& (car <= 0 || num(n, "car_id") == car)
						&& (keyword.isEmpty() || str(n, "news_title").contains(keyword))) {
					found.add(n);
				}
			}
			return newsPage(found, req.intParam("news_id", 0));
		});

		s.on("news/getnewslistbycar", req -> {
			int car = req.intParam("car_id", -1);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject n : objects(s.list("news"))) {
				if (num(n, "car_id") == car) {
					found.add(n);
				}
			}
			return newsPage(found, req.intParam("news_id", 0));
		});

		// 品牌资讯: the news of category 2
		s.on("news/getbrandnewslist", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject n : objects(s.list("news"))) {
				if (num(n, "news_category") == 2) {
					found.add(n);
				}
			}
			return newsPage(found, req.intParam("news_id", 0));
		});

		s.on("news/getnewsbyid", req -> {
			JsonObject n = s.find("news", "news_id", req.param("news_id"));
			if (n == null) {
				return StandIn.err(42001, "no such news");
			}
			JsonObject o = StandIn.ok();
			for (String k : n.keySet()) {
				o.add(k, n.get(k));
			}
			return o;
		});

		// comments of a news item, oldest first, after the comment_id the client holds
		s.on("news/getcomment", req -> {
			String newsId = req.param("news_id");
			int after = req.intParam("comment_id", 0);
			JsonObject user = s.user(req);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : objects(s.list("news_comments"))) {
				if (str(c, "news_id").equals(newsId)) {
					found.add(c);
				}
			}
			JsonArray reply = new JsonArray();
			for (JsonObject c : StandIn.page(found, "id", true, after, false, COMMENT_PAGE)) {
				reply.add(comment(s, c, user));
			}
			JsonObject o = StandIn.ok();
			o.add("reply", reply);
			return o;
		});

		s.onUser("news/reply", (req, user) -> {
			JsonObject news = s.find("news", "news_id", req.param("news_id"));
			if (news == null) {
				return StandIn.err(42001, "no such news");
			}
			int target = req.intParam("comment_id", 0);
			if (target != 0) {
				JsonObject t = s.find("news_comments", "id", String.valueOf(target));
				if (t == null) {
					return StandIn.err(42001, "no such comment");
				}
				t.addProperty("reply", num(t, "reply") + 1);
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", s.nextId("news_comments", "id"));
			c.addProperty("news_id", num(news, "news_id"));
			c.addProperty("uid", num(user, "user_id"));
			c.addProperty("comment_id", target);
			c.addProperty("content", req.param("content"));
			c.addProperty("replytime", StandIn.now("yyyy-MM-dd HH:mm"));
			c.addProperty("like", 0);
			c.addProperty("reply", 0);
			c.add("likers", new JsonArray());
			s.list("news_comments").add(c);
			news.addProperty("news_comment", num(news, "news_comment") + 1);
			JsonObject o = StandIn.ok();
			JsonObject shown = comment(s, c, user);
			for (String k : shown.keySet()) {
				o.add(k, shown.get(k));
			}
			return o;
		});

		// like a comment, or take the like back when the user has already liked it
		s.onUser("news/like", (req, user) -> {
			JsonObject c = s.find("news_comments", "id", req.param("comment_id"));
			if (c == null) {
				return StandIn.err(42001, "no such comment");
			}
			return StandIn.toggleLike(c, user);
		});

		s.on("video/getvideobyid", req -> {
			JsonObject v = s.find("videos", "video_id", req.param("video_id"));
			if (v == null) {
				return StandIn.err(42001, "no such video");
			}
			v.addProperty("video_view", num(v, "video_view") + 1);
			JsonObject o = StandIn.ok();
			for (String k : v.keySet()) {
				o.add(k, v.get(k));
			}
			return o;
		});

		// the other videos of the same category
		s.on("video/getnearvideo", req -> {
			JsonObject v = s.find("videos", "video_id", req.param("video_id"));
			JsonArray out = new JsonArray();
			for (JsonObject o : objects(s.list("videos"))) {
				if (v != null && o != v && num(o, "video_category") == num(v, "video_category")) {
					out.add(o);
				}
			}
			return data(out);
		});

		// type 1 news, 2 forum nodes (name or text), 3 videos, 4 questions (title or text), that hold the keyword,
		// newest first; page counts from 0 and holds as many as the screen pages by (questions by 10)
		s.on("search/search", req -> {
			int type = req.intParam("type", 1);
			String keyword = req.param("keyword");
			String list = type == 4 ? "questions" : type == 3 ? "videos" : type == 2 ? "nodes" : "news";
			String title = type == 4 ? "question_title" : type == 3 ? "video_title" : type == 2 ? "cname" : "news_title";
			String text = type == 4 ? "question_txt" : type == 2 ? "content" : title;
			String id = type == 4 ? "question_id" : type == 3 ? "video_id" : type == 2 ? "node_id" : "news_id";
			int brand = req.intParam("cars_brand", 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject o : objects(s.list(list))) {
				if ((str(o, title).contains(keyword) || str(o, text).contains(keyword))
						&& (type != 4 || brand == 0 || num(o, "cars_brand") == brand)) {
					found.add(o);
				}
			}
			found.sort((a, b) -> num(b, id) - num(a, id));
			JsonArray out = new JsonArray();
			int size = type == 4 ? Questions.PAGE : PAGE;
			int from = Math.max(0, req.intParam("page", 0)) * size;
			for (int i = from; i < found.size() && i < from + size; i++) {
				out.add(type == 4 ? Questions.item(s, found.get(i), s.user(req)) : found.get(i));
			}
			return data(out);
		});
	}

	/** Newest first: the news with ids below the cursor (0 = from the newest). */
	private static JsonObject newsPage(List<JsonObject> found, int cursor) {
		JsonArray out = new JsonArray();
		for (JsonObject n : StandIn.page(found, "news_id", false, cursor, false, PAGE)) {
			JsonObject row = n.deepCopy();
			row.remove("news_content");
			out.add(row);
		}
		return data(out);
	}

	private static JsonObject comment(StandIn s, JsonObject c, JsonObject user) {
		JsonObject author = s.find("users", "user_id", str(c, "uid"));
		JsonObject o = new JsonObject();
		o.addProperty("id", num(c, "id"));
		o.addProperty("uid", num(c, "uid"));
		o.addProperty("content", str(c, "content"));
		o.addProperty("replytime", str(c, "replytime"));
		o.addProperty("like", num(c, "like"));
		o.addProperty("reply", num(c, "reply"));
		o.addProperty("user_nickname", author == null ? "" : str(author, "user_nickname"));
		o.addProperty("user_logo", author == null ? "" : str(author, "user_logo"));
		o.addProperty("user_sign", author == null ? "" : str(author, "user_sign"));
		o.addProperty("is_like", user != null && c.getAsJsonArray("likers").contains(user.get("user_id")) ? 1 : 0);
		return o;
	}

	private static JsonObject data(JsonArray rows) {
		JsonObject o = StandIn.ok();
		o.add("data", rows);
		return o;
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static int num(JsonObject o, String k) {
		try {
			return Integer.parseInt(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
