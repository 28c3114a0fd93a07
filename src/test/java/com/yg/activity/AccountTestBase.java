package com.yg.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tallevel.gather.url.EGaiCarURL;
import com.yg.ggcar.R;

import data.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The account screens' tests: no one logged in at the start; log in through the login screen. */
public abstract class AccountTestBase extends AppTest {
	@Before
	public void loggedOut() {
		UserInfo.user_token = null;
		UserInfo.user_nickname = null;
		UserInfo.user_phone = null;
		UserInfo.user_logo = null;
		EGaiCarURL.MYTOKEN = "";
		ShadowProcess.clearKilledProcesses();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Login_Activity tryLogin(String user, String password) {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		login.findViewById(R.id.loginbtn).performClick();
		return login;
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	static MainActivity loggedIn(String user, String password) {
		Login_Activity login = tryLogin(user, password);
		assertTrue(waitFor(login::isFinishing));
		Intent main = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(screen, i).setup().get();
	}
}
