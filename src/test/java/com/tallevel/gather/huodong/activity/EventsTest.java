package com.tallevel.gather.huodong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallevel.gather.url.EGaiCarURL;
import com.yg.activity.AppTest;
import com.yg.activity.CarTuning;
import com.yg.activity.Choose_Car;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** 活动: the event list in MainActivity, event detail, taking part (photo or tuning), the works and votes. */
public class EventsTest extends AppTest {
	@Before
	public void loggedOut() {
		EGaiCarURL.MYTOKEN = "";
		ShadowProcess.clearKilledProcesses();
	}

	private static void login(String token) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_account", 0).edit()
				.putString("user_token", token).commit();
	}

	/** Lets the list's one-second delay pass. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The 活动 tab of the main screen, once its first page has arrived. */
	private static ListView eventList(MainActivity main) {
		main.findViewById(R.id.tab_huodong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		later();
		ListView list = (ListView) main.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> list.getCount() > 2));
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The detail of the event at the list position (1 = the newest), as its row opens it. */
	private static EventDetailActivity detail(int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		list.performItemClick(null, position, position);
		return open(main, EventDetailActivity.class);
	}

	@Test
	public void eventListShowsEventsNewestFirstAndEmptyListItsHeader() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		assertEquals(5, list.getCount());
		assertTrue(main.findViewById(R.id.tab_huodong).isSelected());
		View a5 = list.getAdapter().getView(1, null, list), photo = list.getAdapter().getView(2, null, list);
		assertEquals("2016-04-10", text(a5, R.id.event_listview_time));
		assertEquals("A5改装大赛", text(a5, R.id.event_listview_title));
		assertEquals("参与人数1", text(a5, R.id.event_listview_num));
		assertEquals("用改装功能给A5做一套方案", text(a5, R.id.event_listview_text));
		assertEquals(View.GONE, a5.findViewById(R.id.event_listview_pic).getVisibility());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.event_listview_pic).getVisibility());

		server.list("events").remove(0);
		server.list("events").remove(0);
		server.list("events").remove(0);
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView none = eventList(empty);
		assertEquals(2, none.getHeaderViewsCount());
		assertEquals("暂无活动", ((TextView) ((ViewGroup) none.getAdapter().getView(1, null, none)).getChildAt(0)).getText());
	}

	@Test
	public void loadMoreAddsTheEventsAfterTheLastOneUntilTheEnd() {
		for (int id = 10; id < 20; id++) {
			JsonObject e = server.list("events").get(0).getAsJsonObject().deepCopy();
			e.addProperty("event_id", id);
			e.addProperty("event_title", "活动" + id);
			server.list("events").add(e);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		assertEquals(12, list.getCount());
		assertEquals("活动19", text(list.getAdapter().getView(1, null, list), R.id.event_listview_title));
		list.getAdapter().getView(11, null, list).performClick();
		later();
		assertTrue(waitFor(() -> list.getCount() == 15));
		assertEquals("活动10", text(list.getAdapter().getView(10, null, list), R.id.event_listview_title));
		assertEquals("春季自驾游", text(list.getAdapter().getView(13, null, list), R.id.event_listview_title));
		list.getAdapter().getView(14, null, list).performClick();
		later();
		assertTrue(toast("没有更多的数据"));
		assertEquals(15, list.getCount());
	}

	@Test
	public void detailShowsTheEventAndAClosedOneCannotBeJoined() {
		EventDetailActivity closed = detail(3);
		assertEquals("春季自驾游", text(closed.getWindow().getDecorView(), R.id.event_detail__title));
		assertEquals("2016-03-05 09:00:00", text(closed.getWindow().getDecorView(), R.id.event_detail_time));
		assertFalse(closed.findViewById(R.id.event_detail_join).isEnabled());
		assertFalse(closed.findViewById(R.id.event_detail_works).isEnabled());
		assertEquals(R.drawable.no_canyu, shadowOf(closed.findViewById(R.id.event_detail_join).getBackground()).getCreatedFromResId());

		// who has already taken part is told so (is_join handed on from the list)
		login("token_li");
		EventDetailActivity joined = detail(2);
		assertTrue(joined.findViewById(R.id.event_detail_join).isEnabled());
		joined.findViewById(R.id.event_detail_join).performClick();
		assertTrue(toast("你已经参与过此活动！"));
		assertNull(shadowOf(joined).getNextStartedActivity());
	}
}
