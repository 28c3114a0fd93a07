package com.yg.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.yg.ggcar.R;

import org.robolectric.Robolectric;

/** The account screens' tests: log in through the login screen. */
public abstract class AccountTestBase extends AppTest {
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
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
}
