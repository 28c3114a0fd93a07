package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.yg.ggcar.R;
import com.zhy.utils.Read_Write;

import data.ServerAPI;
import data.UserInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Runs the app under Robolectric as a fresh install on a phone (storage mounted and empty, nobody logged in in this
 * process), with the server stand-in in-process, freshly seeded; the helpers the screens' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandIn server;

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Read_Write.deleteDirectory(new File(ServerAPI.Location_Path));
		UserInfo.user_token = null;
		UserInfo.user_id = 0;
		UserInfo.user_nickname = null;
		UserInfo.user_phone = null;
		UserInfo.user_logo = null;
		EGaiCarURL.MYTOKEN = "";
		ShadowProcess.clearKilledProcesses();
		server = StandIn.start();
	}

	/** What a login leaves behind: the token and id in the "user_account" preferences, and the token in use. */
	public static void login(String token, int userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_account", Context.MODE_PRIVATE).edit()
				.putString("user_token", token).putInt("user_id", userId).commit();
		UserInfo.user_token = token;
		EGaiCarURL.MYTOKEN = token;
	}

	/** The view of the tab MainActivity shows: the tabs shown before keep their views, hidden. */
	protected static View shownTab(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		return content;
	}

	/** Runs the main looper until the condition holds (the stand-in's reply has arrived), 15 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets the app's own delays (a list's load-more or refresh delay) pass on the main looper's clock. */
	public static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Waits until no thread but this one is of the class or runs its code (or its inner classes'): its workers have ended. */
	public static boolean threadsEnd(Class<?> owner) {
		return waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
				&& (owner.isInstance(t.getKey())
						|| Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(owner.getName())))));
	}

	public static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen the activity started last, with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The resource an image view's picture was made from. */
	public static int drawable(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The rows between a list's headers and footers; -1 before its adapter is set. */
	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a list's row (position as the list counts, headers included). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's footer (加载更多) and lets its delay pass. */
	public static void tapFooter(ListView list) {
		row(list, list.getAdapter().getCount() - 1).performClick();
		later();
	}

	/** Drags a finger over the view from fromY to toY and lets go. */
	public static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, fromY }, { MotionEvent.ACTION_MOVE, toY },
				{ MotionEvent.ACTION_UP, toY } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** What the popup window shown last holds. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
