/*
 * Robolectric tests of the 活动 flow against the local server's events, productions and votes lists:
 * the event list on MainActivity, the detail it opens, taking part through CanyuActivity with a
 * photo or through Choose_Car and CarTuning with a tuning, and the works grid of ZuopinActivity.
 * Helpers chain the screens: detail builds a fresh MainActivity, opens eventList and clicks a
 * position, and works goes on from that detail to the grid. The seeded list shows three events,
 * newest first from row 1: A5改装大赛 (tuning), 晒出你的爱车 (photo) and the closed 春季自驾游; two works are
 * stored.
 */
package com.tallevel.gather.huodong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yg.activity.AppTest;
import com.yg.activity.CarTuning;
import com.yg.activity.CarTuningTest;
import com.yg.activity.Choose_Car;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** 活动: the event list in MainActivity, event detail, taking part (photo or tuning), the works and votes. */
public class EventsTest extends AppTest {
	/** The device's media store: the camera's file output is scanned into it as a content Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Answers every call with the same content Uri; the photo test checks that the app's
		 * camera intent carries exactly this Uri as EXTRA_OUTPUT.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The 活动 tab of the main screen, once its first page has arrived. */
	private static ListView eventList(MainActivity main) {
		main.findViewById(R.id.tab_huodong).performClick();
		later();
		ListView list = (ListView) shownTab(main).findViewById(R.id.xListView);
		// The count passes 2 once the first answer adds either event rows or the empty-list
		// header.
		assertTrue(waitFor(() -> list.getCount() > 2));
		return list;
	}

	/** Writes a small picture where the device's camera or crop app would. */
	private static void picture(Uri at) throws Exception {
		// Takes the Uri's path as a file path, so it suits file Uris; parent directories are
		// created first.
		File f = new File(at.getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8×8 JPEG is enough to give the app a decodable picture.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void submit(CanyuActivity c, String title, String content) {
		((EditText) c.findViewById(R.id.canyu_title)).setText(title);
		((EditText) c.findViewById(R.id.canyu_content)).setText(content);
		c.findViewById(R.id.canyu_tijiao).performClick();
	}

	/** The works of the event at the list position, as its detail's 作品 opens them, and their grid. */
	private static GridView works(int position) {
		EventDetailActivity d = detail(position);
		d.findViewById(R.id.event_detail_works).performClick();
		ZuopinActivity z = next(d, ZuopinActivity.class);
		// The grid sits inside the pull-to-refresh wrapper under the id android.R.id.list.
		GridView grid = (GridView) z.findViewById(R.id.my_pull_gridview).findViewById(android.R.id.list);
		assertTrue(waitFor(() -> grid.getCount() > 0));
		return grid;
	}

	/** The detail of the event at the list position (1 = the newest), as its row opens it. */
	private static EventDetailActivity detail(int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		// Only the position matters, not the clicked view; 1 is the newest event.
		list.performItemClick(null, position, position);
		return next(main, EventDetailActivity.class);
	}

	@Test
	public void eventListShowsEventsNewestFirstAndEmptyListItsHeader() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		// Three events plus two fixed entries, header and footer.
		assertEquals(5, list.getCount());
		assertTrue(main.findViewById(R.id.tab_huodong).isSelected());
		View a5 = row(list, 1), photo = row(list, 2);
		assertEquals("2016-04-10", text(a5, R.id.event_listview_time));
		assertEquals("A5改装大赛", text(a5, R.id.event_listview_title));
		assertEquals("参与人数1", text(a5, R.id.event_listview_num));
		assertEquals("用改装功能给A5做一套方案", text(a5, R.id.event_listview_text));
		// The A5 tuning event has no picture, so its picture view is GONE; the photo event's is
		// shown.
		assertEquals(View.GONE, a5.findViewById(R.id.event_listview_pic).getVisibility());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.event_listview_pic).getVisibility());

		// Removing index 0 three times empties the seeded list.
		server.list("events").remove(0);
		server.list("events").remove(0);
		server.list("events").remove(0);
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView none = eventList(empty);
		// With no events a second header, holding 暂无活动, sits at row 1.
		assertEquals(2, none.getHeaderViewsCount());
		assertEquals("暂无活动", ((TextView) ((ViewGroup) row(none, 1)).getChildAt(0)).getText());
	}

	@Test
	public void loadMoreAddsTheEventsAfterTheLastOneUntilTheEnd() {
		// Ten copies of the first stored event with ids 10 to 19, all newer than the seeded three:
		// thirteen events in all.
		for (int id = 10; id < 20; id++) {
			JsonObject e = server.list("events").get(0).getAsJsonObject().deepCopy();
			e.addProperty("event_id", id);
			e.addProperty("event_title", "活动" + id);
			server.list("events").add(e);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = eventList(main);
		// The first page: ten events, 活动19 down to 活动10, plus header and footer.
		assertEquals(12, list.getCount());
		assertEquals("活动19", text(row(list, 1), R.id.event_listview_title));
		tapFooter(list);
		assertTrue(waitFor(() -> list.getCount() == 15));
		// Rows 11 to 13 are now the three seeded events, oldest last: 13 events plus 2 fixed
		// entries make 15.
		assertEquals("活动10", text(row(list, 10), R.id.event_listview_title));
		assertEquals("春季自驾游", text(row(list, 13), R.id.event_listview_title));
		tapFooter(list);
		assertTrue(toast("没有更多的数据"));
		assertEquals(15, list.getCount());
	}

	@Test
	public void detailShowsTheEventAndAClosedOneCannotBeJoined() {
		// The third event is closed: neither join nor works can be pressed, and join shows the
		// no_canyu image.
		EventDetailActivity closed = detail(3);
		assertEquals("春季自驾游", text(closed, R.id.event_detail__title));
		assertEquals("2016-03-05 09:00:00", text(closed, R.id.event_detail_time));
		assertFalse(closed.findViewById(R.id.event_detail_join).isEnabled());
		assertFalse(closed.findViewById(R.id.event_detail_works).isEnabled());
		assertEquals(R.drawable.no_canyu, shadowOf(closed.findViewById(R.id.event_detail_join).getBackground()).getCreatedFromResId());

		// who has already taken part is told so (is_join handed on from the list)
		login("token_li", 2);
		// User 2 is on record for event 2; join stays enabled, but only shows a toast and opens
		// nothing.
		EventDetailActivity joined = detail(2);
		assertTrue(joined.findViewById(R.id.event_detail_join).isEnabled());
		joined.findViewById(R.id.event_detail_join).performClick();
		assertTrue(toast("你已经参与过此活动！"));
		assertNull(shadowOf(joined).getNextStartedActivity());
	}

	@Test
	public void takingPartWithAPhotoUploadsItJoinsAndOpensTheWorks() throws Exception {
		// User 3 joins event 2, the photo event, which has 49 places left.
		login("token_qiang", 3);
		EventDetailActivity d = detail(2);
		d.findViewById(R.id.event_detail_join).performClick();
		CanyuActivity c = next(d, CanyuActivity.class);
		assertEquals("剩余名额：49", text(c, R.id.canyu_surplus));
		assertEquals("晒出你的爱车", text(c, R.id.big_title));
		submit(c, "我的车", "刚洗完");
		// Submitting without a picture is refused.
		assertTrue(toast("请选择图片上传"));

		// the gallery's picture goes to the crop app
		c.findViewById(R.id.canyu_input_pic).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.uploadimg_layout).getVisibility());
		c.findViewById(R.id.photobtn).performClick();
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		// so does the camera's photo; the cropped picture is shown and sent
		c.findViewById(R.id.canyu_input_pic).performClick();
		// The provider is registered before the camera button is pressed, since the Uri for the
		// camera's output is obtained then.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		c.findViewById(R.id.camerabtn).performClick();
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the media store's entry for the file the app named
		assertEquals("content://media/external/images/media/1", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		shadowOf(c).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(c).peekNextStartedActivity().getAction()); // no crop
		// The app reads the camera's file back as headimg.jpg in external storage, and starts the
		// crop on that file's Uri.
		Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "headimg.jpg"));
		picture(photo);
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		crop = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop's result is written where its EXTRA_OUTPUT points; that picture is what the
		// form shows and uploads.
		picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.canyu_pic).getVisibility());
		server.on("upload/upload", null); // the upload fails
		submit(c, "我的车", "刚洗完");
		assertTrue(toast("网络连接失败"));
		// After the failure the progress dialog is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A fresh server answers the upload normally; the form still holds its picture, so the
		// same submit now succeeds.
		server = StandIn.start();
		submit(c, "我的车", "刚洗完");
		assertTrue(toast("上传成功"));
		Intent works = shadowOf(c).getNextStartedActivity();
		assertEquals(ZuopinActivity.class.getName(), works.getComponent().getClassName());
		assertEquals(2, works.getIntExtra("event_id", 0));
		assertEquals("晒出你的爱车", works.getStringExtra("event_title"));
		assertTrue(c.isFinishing());
		// Index 2 is the new work, after the two seeded ones; its pic_url names a file the upload
		// stored on the server.
		JsonObject w = server.list("productions").get(2).getAsJsonObject();
		assertEquals(3, w.get("uid").getAsInt());
		assertEquals("我的车", w.get("pic_name").getAsString());
		assertEquals("刚洗完", w.get("pro_detail").getAsString());
		assertTrue(server.files.get(w.get("pic_url").getAsString().replace("http://localhost:8080/files/", "")).length > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void takingPartWithATuningRecordsItAndTheLastPlaceIsTakenOnce() {
		// Event 1, A5改装大赛, takes tuning entries, so join opens Choose_Car for car 101 in category
		// 1 instead of the form.
		login("token_qiang", 3);
		EventDetailActivity d = detail(1);
		d.findViewById(R.id.event_detail_join).performClick();
		Intent choose = shadowOf(d).getNextStartedActivity();
		assertEquals(Choose_Car.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra("isEvent", false));
		assertEquals(1, choose.getIntExtra("category", -1));
		assertEquals(101, choose.getIntExtra("car_id", 0));
		assertEquals("A5改装大赛", choose.getStringExtra("event_title"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// CarTuningTest.tuning steps from Choose_Car to the CarTuning screen; saving there opens
		// CanyuActivity with the one remaining place.
		CarTuning t = CarTuningTest.tuning(Robolectric.buildActivity(Choose_Car.class, choose).setup().get());
		t.findViewById(R.id.savebtn).performClick();
		assertTrue(waitFor(() -> shadowOf(t).peekNextStartedActivity() != null));
		Intent join = shadowOf(t).peekNextStartedActivity();
		CanyuActivity canyu = next(t, CanyuActivity.class);
		assertEquals("剩余名额：1", text(canyu, R.id.canyu_surplus));
		// The tuning supplies the picture, so the pick control is INVISIBLE.
		assertEquals(View.VISIBLE, canyu.findViewById(R.id.canyu_pic).getVisibility());
		assertEquals(View.INVISIBLE, canyu.findViewById(R.id.canyu_input_pic).getVisibility());
		submit(canyu, "蓝色A5", "全车蓝");
		assertTrue(waitFor(canyu::isFinishing));
		assertEquals("A5改装大赛", shadowOf(canyu).getNextStartedActivity().getStringExtra("event_title"));
		// The new work, index 2, records list_id 2, car 101 and user 3.
		JsonObject w = server.list("productions").get(2).getAsJsonObject();
		assertEquals(2, w.get("list_id").getAsInt());
		assertEquals(101, w.get("car_id").getAsInt());
		assertEquals(3, w.get("uid").getAsInt());

		// no place is left for the next one
		login("token_li", 2);
		// User 2 reuses the same join intent; with the last place taken the server refuses, and
		// productions stays at three: two seeded plus user 3's.
		CanyuActivity late = Robolectric.buildActivity(CanyuActivity.class, join).setup().get();
		submit(late, "我也来", "晚了");
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("名额已满")));
		assertEquals(3, server.list("productions").size());
	}

	@Test
	public void worksShowTheirEntriesAndTakeOneVoteEach() {
		login("token_qiang", 3);
		// Event 2 has one work, by 小李飞车, with one vote; a fresh view is bound for position 0.
		GridView grid = works(2);
		assertEquals(1, grid.getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("周末跑山", text(cell, R.id.item_event_ui_pic_name));
		assertEquals("小李飞车", text(cell, R.id.item_event_ui_user_name));
		assertEquals("投票数量:1", text(cell, R.id.item_event_ui_text));
		// A vote adds one on screen and on the server: 1 seeded vote plus this one makes 2. A
		// second vote by the same user is refused.
		cell.findViewById(R.id.item_event_ui_button_toupiao).performClick();
		assertTrue(toast("投票成功"));
		assertEquals("投票数量:2", text(cell, R.id.item_event_ui_text));
		assertEquals(2, server.list("votes").size());
		cell.findViewById(R.id.item_event_ui_button_toupiao).performClick();
		assertTrue(toast("不能重复投票哦"));
		// Once the work is gone the server answers 作品不存在 and the shown count stays 2.
		server.list("productions").remove(0);
		cell.findViewById(R.id.item_event_ui_button_toupiao).performClick();
		assertTrue(toast("作品不存在"));
		assertEquals("投票数量:2", text(cell, R.id.item_event_ui_text));
	}

	@Test
	public void pullingTheWorksUpLoadsTheNextPage() {
		// Eleven copies of the first work, ids 10 to 20, give event 2 twelve works, of which the
		// first page shows ten.
		for (int id = 10; id <= 20; id++) {
			JsonObject w = server.list("productions").get(0).getAsJsonObject().deepCopy();
			w.addProperty("production_id", id);
			server.list("productions").add(w);
		}
		GridView grid = works(2);
		assertEquals(10, grid.getCount());
		// scrolled to the end, then pulled up
		grid.setSelection(9);
		assertTrue(waitFor(() -> grid.getLastVisiblePosition() == 9));
		// Dragging the grid's parent from y 600 up to 100 loads the remaining two.
		drag((View) grid.getParent(), 600, 100);
		assertTrue(waitFor(() -> grid.getCount() == 12));
	}

	@Test
	public void tryingATuningWorkOpensItsTuning() {
		login("token_qiang", 3);
		// Event 1's work is a tuning; its try button opens Choose_Car with tuninglist_id 1 and
		// category 1.
		GridView grid = works(1);
		ZuopinActivity z = (ZuopinActivity) grid.getContext();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_event_ui_xiaoguotiyan).performClick();
		Intent choose = shadowOf(z).getNextStartedActivity();
		assertEquals(Choose_Car.class.getName(), choose.getComponent().getClassName());
		assertEquals(1, choose.getIntExtra("tuninglist_id", 0));
		assertEquals(1, choose.getIntExtra("category", -1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Choose_Car c = Robolectric.buildActivity(Choose_Car.class, choose).setup().get();
		// Choose_Car goes straight on to CarTuning, handing on car 101, the tuning list, the
		// category and the event title.
		assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
		Intent tuning = shadowOf(c).getNextStartedActivity();
		assertEquals(CarTuning.class.getName(), tuning.getComponent().getClassName());
		assertEquals(101, tuning.getIntExtra("car_id", 0));
		assertEquals(1, tuning.getIntExtra("tuninglist_id", 0));
		assertEquals(1, tuning.getIntExtra("category", -1));
		assertEquals("A5改装大赛", tuning.getStringExtra("event_title"));
	}
}
