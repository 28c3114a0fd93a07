package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.yg.ggcar.R;

import data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Login by password, Weibo and WeChat; register, find password and bind phone. */
public class LoginTest extends AccountTestBase {

	static SharedPreferences account() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_account", Context.MODE_PRIVATE);
	}

	@Test
	public void passwordLoginFillsUserAndSavesAccount() {
		// Each try builds a fresh login screen. An empty user, an unknown phone and a wrong
		// password each produce their own toast, and the wrong-password screen stays open.
		tryLogin("", "12345678");
		assertTrue(toast("账号密码不能为空！"));
		tryLogin("13900000000", "12345678");
		assertTrue(toast("账号出错，请重新输入！"));
		Login_Activity wrong = tryLogin("13800000001", "wrongpass");
		assertTrue(toast("密码出错，请重新输入！"));
		assertFalse(wrong.isFinishing());

		Login_Activity login = tryLogin("13800000001", "12345678");
		assertTrue(toast("登录成功！"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("改装老王", UserInfo.user_nickname);
		assertEquals(1, UserInfo.user_id);
		// A successful login saves the token, the user_id and the typed password in the
		// preferences.
		assertEquals("token_wang", account().getString("user_token", ""));
		assertEquals("12345678", account().getString("password", ""));
		assertEquals(1, account().getInt("user_id", 0));
		assertTrue(threadsEnd(Login_Activity.class));
	}

	@Test
	public void weiboAndWeChatLoginLogIn() {
		for (int button : new int[] { R.id.weibologinbtn, R.id.wxloginbtn }) {
			// The token is cleared before each button, so the check compares the token set by this
			// login, not the previous one.
			UserInfo.user_token = null;
			Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
			login.findViewById(button).performClick();
			assertTrue(waitFor(login::isFinishing));
			assertEquals(UserInfo.user_token, account().getString("user_token", ""));
		}
	}

	String code(String phone) {
		return server.data.getAsJsonObject("verify_codes").get(phone).getAsString();
	}

	/** Asks for the SMS code of the phone; the countdown starts. */
	Register_Activity askCode(Intent intent, String phone) {
		Register_Activity reg = Robolectric.buildActivity(Register_Activity.class, intent).setup().get();
		Button countdown = reg.findViewById(R.id.countDowntv);
		// countDowntv stays GONE until a code is requested, then turns VISIBLE.
		assertEquals(View.GONE, countdown.getVisibility());
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.getCodeBtn).performClick();
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertTrue(toast("验证码已发送"));
		type(reg, R.id.codeet, code(phone));
		return reg;
	}

	@Test
	public void registerWithSmsCodeRefusesUsedPhone() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.registerbtn).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// registerbtn starts Register_Activity with type 0.
		assertEquals(0, intent.getIntExtra("type", -1));

		Register_Activity used = askCode(intent, "13800000002");
		// Waits until the countdown shows 59, so it is ticking before the second request is sent.
		assertTrue(waitFor(() -> "59".equals(((Button) used.findViewById(R.id.countDowntv)).getText().toString())));
		used.findViewById(R.id.getCodeBtn).performClick(); // a second code while the countdown runs
		// MyThread's threads must end before the code is typed. The code is read again after the
		// second request, which may have replaced it.
		assertTrue(threadsEnd(com.zhy.utils.MyThread.class));
		type(used, R.id.codeet, code("13800000002"));
		type(used, R.id.password1, "carfan888");
		type(used, R.id.password2, "carfan888");
		type(used, R.id.nickname, "新车友");
		used.findViewById(R.id.registerbtn).performClick();
		// Every field is valid, but this phone belongs to a seeded user, so registration is
		// refused.
		assertTrue(toast("手机号已被使用"));

		// A fresh Register_Activity is built from the same intent for an unused phone.
		Register_Activity reg = askCode(intent, "13911112222");
		type(reg, R.id.password1, "carfan888");
		type(reg, R.id.password2, "carfan888");
		type(reg, R.id.nickname, "新车友");
		reg.findViewById(R.id.registerbtn).performClick();
		assertTrue(toast("注册成功"));
		assertTrue(reg.isFinishing());
		assertTrue(threadsEnd(Register_Activity.class));
		// The new account logs in with the password it was registered with.
		tryLogin("13911112222", "carfan888");
		assertTrue(toast("登录成功！"));
		assertEquals("新车友", UserInfo.user_nickname);
	}

	@Test
	public void findPasswordThenBindPhoneFromEditScreen() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.forgetpassbtn).performClick();
		Register_Activity reset = askCode(shadowOf(login).getNextStartedActivity(), "13800000003");
		// The reset screen hides nickname. The new password contains a space, + and &, and
		// loggedIn must then succeed with it.
		assertEquals(View.GONE, reset.findViewById(R.id.nickname).getVisibility());
		type(reset, R.id.password1, "new pass+&1");
		type(reset, R.id.password2, "new pass+&1");
		reset.findViewById(R.id.registerbtn).performClick();
		assertTrue(toast("修改成功"));
		assertTrue(reset.isFinishing());

		loggedIn("13800000003", "new pass+&1");
		Edit_User_Info_Activity edit = Robolectric.buildActivity(Edit_User_Info_Activity.class).setup().get();
		edit.findViewById(R.id.userphone).performClick();
		// userphone starts Register_Activity for a result. In this mode password1 is hidden, so
		// only the code is needed to bind.
		IntentForResult bind = shadowOf(edit).getNextStartedActivityForResult();
		Register_Activity reg = askCode(bind.intent, "13955556666");
		assertEquals(View.GONE, reg.findViewById(R.id.password1).getVisibility());
		reg.findViewById(R.id.registerbtn).performClick();
		assertTrue(toast("绑定成功"));
		assertTrue(reg.isFinishing());
		shadowOf(edit).receiveResult(bind.intent, 0, null);
		assertEquals("13955556666", ((Button) edit.findViewById(R.id.userphone)).getText().toString());
		assertEquals("13955556666", server.find("users", "user_id", "3").get("user_phone").getAsString());
	}
}
