package com.tallevel.gather.wenba.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.yg.activity.AppTest;

import data.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Q&A and friends tests: no one logged in at the start; login() stores an account as the login screen does. */
public abstract class QaTest extends AppTest {
	@Before
	public void loggedOut() {
		UserInfo.user_token = null;
		EGaiCarURL.MYTOKEN = "";
	}

	/** A saved login, and its token in use as after MainActivity's start. */
	public static void login(String token, int userId) {
		EGaiCarURL.MYTOKEN = token;
		RuntimeEnvironment.getApplication().getSharedPreferences("user_account", Context.MODE_PRIVATE).edit()
				.putString("user_token", token).putInt("user_id", userId).commit();
	}

	/** The view of a list's row (position as the list counts, headers included). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen the activity started last, with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	public static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
