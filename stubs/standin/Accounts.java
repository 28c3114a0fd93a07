/*
 * Stand-in server (see StandIn): accounts. Users (the "users" list of seed.json), SMS codes printed
 * on the console, login by password, Weibo or WeChat, register, find password, bind phone, profile
 * and avatar, password change, another user's profile, friends ("friends": user_id, friend_uid)
 * and feedback ("feedbacks").
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

public class Accounts {
	static void register(final StandIn s) {
		s.on("user/getverifycode", req -> {
			String tel = req.param("tel").trim();
			if (!tel.matches("1\\d{10}")) {
				return StandIn.err(10006, "手机号码格式错误");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes(s).addProperty(tel, code);
			System.out.println("[stand-in] 验证码 " + tel + ": " + code);
			return StandIn.ok();
		});
		s.on("user/login", req -> {
			JsonObject u = byPhone(s, req.param("username"));
			if (u == null) {
				return StandIn.err(10001, "账号不存在");
			}
			if (!u.get("password").getAsString().equals(req.param("password"))) {
				return StandIn.err(10002, "密码错误");
			}
			return login(u);
		});
		s.on("user/loginbyweibo", req -> social(s, "weibo_token", req.param("access_token"), "微博用户"));
		s.on("user/loginbywechatopenid", req -> {
			if (req.param("access_token").isEmpty() || req.param("access_token").equals("null")) {
				return StandIn.err(10003, "授权无效");
			}
			return social(s, "wechat_openid", req.param("openid"), "微信用户");
		});
		s.on("user/register", req -> {
			String phone = req.param("username").trim();
			if (!checkCode(s, phone, req.param("code"))) {
				return StandIn.err(10004, "验证码错误");
			}
			if (byPhone(s, phone) != null) {
				return StandIn.err(10005, "手机号已被使用");
			}
			if (req.param("password").isEmpty() || req.param("nickname").isEmpty()) {
				return StandIn.err(10007, "请填写每一项");
			}
			JsonObject u = newUser(s, req.param("nickname"));
			u.addProperty("username", phone);
			u.addProperty("password", req.param("password"));
			u.addProperty("user_phone", phone);
			codes(s).remove(phone);
			return StandIn.ok();
		});
		s.on("user/findpassword", req -> {
			String phone = req.param("tel").trim();
			if (!checkCode(s, phone, req.param("code"))) {
				return StandIn.err(10004, "验证码错误");
			}
			JsonObject u = byPhone(s, phone);
			if (u == null) {
				return StandIn.err(10001, "账号不存在");
			}
			u.addProperty("password", req.param("password"));
			codes(s).remove(phone);
			return StandIn.ok();
		});
		s.onUser("user/bindphone", (req, u) -> {
			String phone = req.param("phone").trim();
			if (!checkCode(s, phone, req.param("code"))) {
				return StandIn.err(10004, "验证码错误");
			}
			JsonObject other = byPhone(s, phone);
			if (other != null && other != u) {
				return StandIn.err(10005, "手机号已被使用");
			}
			u.addProperty("user_phone", phone);
			codes(s).remove(phone);
			return StandIn.ok();
		});
		s.onUser("user/update", (req, u) -> {
			u.addProperty("user_nickname", req.param("nickname"));
			u.addProperty("user_sign", req.param("sign"));
			u.addProperty("user_sex", req.intParam("sex", u.get("user_sex").getAsInt()));
			return StandIn.ok();
		});
		s.on("user/updateavatar", req -> {
			JsonObject u = s.user(req);
			JsonObject o = u == null ? StandIn.badToken()
					: !req.files.containsKey("file") ? StandIn.err(10008, "没有图片") : StandIn.ok();
			if (o.get("resultCode").getAsInt() == 0) {
				u.addProperty("user_logo", s.store(req.fileNames.get("file"), req.files.get("file")));
			}
			o.addProperty("user_logo", u == null ? "" : u.get("user_logo").getAsString());
			return o;
		});
		s.onUser("user/updatepassword", (req, u) -> {
			if (!u.get("password").getAsString().equals(req.param("old_password"))) {
				return StandIn.err(10002, "旧密码错误");
			}
			u.addProperty("password", req.param("new_password"));
			return StandIn.ok();
		});
		s.onUser("user/getuser", (req, me) -> {
			JsonObject u = s.find("users", "user_id", req.param("user_id"));
			if (u == null) {
				return StandIn.err(10001, "账号不存在");
			}
			JsonObject o = StandIn.ok();
			o.addProperty("user_id", u.get("user_id").getAsInt());
			o.addProperty("isFriend", friendship(s, me, u.get("user_id").getAsInt()) == null ? 0 : 1);
			for (String key : new String[] { "user_nickname", "user_sex", "user_logo", "user_sign" }) {
				o.add(key, u.get(key));
			}
			return o;
		});
		s.onUser("friend/add", (req, me) -> {
			int friend = req.intParam("friend_uid", 0);
			if (s.find("users", "user_id", "" + friend) == null || friend == me.get("user_id").getAsInt()) {
				return StandIn.err(10001, "账号不存在");
			}
			if (friendship(s, me, friend) == null) {
				JsonObject f = new JsonObject();
				f.addProperty("user_id", me.get("user_id").getAsInt());
				f.addProperty("friend_uid", friend);
				s.list("friends").add(f);
			}
			return StandIn.ok();
		});
		s.onUser("friend/delete", (req, me) -> {
			JsonObject f = friendship(s, me, req.intParam("friend_uid", 0));
			if (f == null) {
				return StandIn.err(42001, "不是好友");
			}
			s.list("friends").remove(f);
			return StandIn.ok();
		});
		s.onUser("feedback/add", (req, me) -> {
			JsonObject f = new JsonObject();
			f.addProperty("feedback_id", s.nextId("feedbacks", "feedback_id"));
			f.addProperty("user_id", me.get("user_id").getAsInt());
			f.addProperty("content", req.param("content"));
			f.addProperty("time", StandIn.now("yyyy-MM-dd HH:mm:ss"));
			s.list("feedbacks").add(f);
			return StandIn.ok();
		});
	}

	/** The user whose account name or phone this is, or null. */
	static JsonObject byPhone(StandIn s, String phone) {
		JsonObject u = s.find("users", "username", phone);
		return u != null || phone.isEmpty() ? u : s.find("users", "user_phone", phone);
	}

	/** The SMS codes sent and not used yet, by phone ("verify_codes", kept with the data). */
	static JsonObject codes(StandIn s) {
		if (!s.data.has("verify_codes")) {
			s.data.add("verify_codes", new JsonObject());
		}
		return s.data.getAsJsonObject("verify_codes");
	}

	private static boolean checkCode(StandIn s, String phone, String code) {
		return codes(s).has(phone) && codes(s).get(phone).getAsString().equals(code);
	}

	/** Logs in the account of the platform's token, made on its first sign-in. */
	private static JsonObject social(StandIn s, String key, String token, String nickname) {
		if (token.isEmpty() || token.equals("null")) {
			return StandIn.err(10003, "授权无效");
		}
		JsonObject u = s.find("users", key, token);
		if (u == null) {
			u = newUser(s, nickname);
			u.addProperty("user_nickname", nickname + u.get("user_id").getAsInt());
			u.addProperty(key, token);
		}
		return login(u);
	}

	private static JsonObject newUser(StandIn s, String nickname) {
		JsonObject u = new JsonObject();
		u.addProperty("user_id", s.nextId("users", "user_id"));
		u.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
		u.addProperty("user_nickname", nickname);
		u.addProperty("user_logo", "");
		u.addProperty("user_sign", "");
		u.addProperty("user_phone", "");
		u.addProperty("user_sex", 1);
		u.addProperty("user_time", StandIn.now("yyyy-MM-dd HH:mm:ss"));
		u.addProperty("user_permit", 0);
		u.addProperty("user_status", 0);
		u.addProperty("username", "");
		u.addProperty("password", "");
		s.list("users").add(u);
		return u;
	}

	/** The login reply: the user's fields the app keeps. */
	private static JsonObject login(JsonObject u) {
		JsonObject o = StandIn.ok();
		for (String key : new String[] { "user_id", "user_token", "user_nickname", "user_logo", "user_sign",
				"user_phone", "user_sex", "user_time", "user_permit", "user_status" }) {
			o.add(key, u.get(key));
		}
		return o;
	}

	static JsonObject friendship(StandIn s, JsonObject me, int friend) {
		for (Iterator<JsonElement> it = s.list("friends").iterator(); it.hasNext();) {
			JsonObject f = it.next().getAsJsonObject();
			if (f.get("user_id").getAsInt() == me.get("user_id").getAsInt()
					&& f.get("friend_uid").getAsInt() == friend) {
				return f;
			}
		}
		return null;
	}
}
