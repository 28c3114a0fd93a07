package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yg.ggcar.R;
import com.yg.gridviewasy.ImageAndText;

import data.ServerAPI;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** 改装: choosing a car, loading it, the tuning screen (parts, paint, save, events, a submitted tuning). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarTuningTest extends AppTest {
	/**
	 * Opaque ARGB values compared with Bitmap.getPixel results. getPixel includes alpha, so a
	 * fully transparent spot reads as 0 and never matches any of these.
	 */
	static final int GREY = 0xFF9E9E9E, WHITE = 0xFFFFFFFF, DARK = 0xFF212121, GOLD = 0xFFFFC107, RED = 0xFFD32F2F;

	/**
	 * Builds Choose_Car with the given intent and blocks until its car grid has an adapter, which
	 * shows the car list reply has arrived. If it has not arrived after 15 s, waitFor returns
	 * false and the assertion fails, so no test goes on with a half-loaded screen.
	 */
	private Choose_Car chooseCar(Intent intent) {
		Choose_Car c = Robolectric.buildActivity(Choose_Car.class, intent).setup().get();
		assertTrue(waitFor(() -> ((GridView) c.findViewById(R.id.gridview)).getAdapter() != null));
		return c;
	}

	/** Waits for Choose_Car to open CarTuning, then starts it with that intent and waits until its layers are drawn. */
	public static CarTuning tuning(Choose_Car c) {
		// The one-element array lets the lambda both poll and keep the intent it found.
		// getNextStartedActivity removes the intent it returns, so asking for it again after the
		// wait would give null.
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = shadowOf(c).getNextStartedActivity()) != null));
		assertEquals(CarTuning.class.getName(), next[0].getComponent().getClassName());
		CarTuning t = Robolectric.buildActivity(CarTuning.class, next[0]).setup().get();
		// Three samples must agree before this returns: the body spot is grey, and the door and
		// wheel spots show a colour other than grey. Checking the body alone could pass before the
		// part layers are drawn over it.
		assertTrue(waitFor(() -> pixel(t, 130, 300) == GREY && drawnOverBody(t, 320, 290) && drawnOverBody(t, 190, 370)));
		return t;
	}

	/**
	 * The surplus, event id and title are fixed. car_id, tuninglist_id and category are the values
	 * a caller chooses.
	 */
	private static Intent event(int carId, int tuninglistId, int category) {
		return new Intent().putExtra("isEvent", true).putExtra("car_id", carId).putExtra("tuninglist_id", tuninglistId)
				.putExtra("surplus", 5).putExtra("event_id", 3).putExtra("event_title", "改装大赛").putExtra("category", category);
	}

	/** Lays the screen out, draws the car and gives its colour at (x, y) of the 640x512 design canvas. */
	private static int pixel(Activity a, int x, int y) {
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		View root = a.getWindow().getDecorView();
		// Measures and lays out the whole window at display size on every call, so flroot has a
		// real width and height. Without this, getWidth could be 0, and createBitmap throws on a
		// zero size.
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		View car = a.findViewById(R.id.flroot);
		Bitmap b = Bitmap.createBitmap(car.getWidth(), car.getHeight(), Bitmap.Config.ARGB_8888);
		car.draw(new Canvas(b));
		// Maps design coordinates to bitmap pixels. x is scaled and shifted so that design x 320
		// falls on the frame's horizontal centre; y is scaled, then moved up 100 px. Example: on a
		// 1280 px wide display the scale is 2, so design (190, 370) reads x = 380 + w/2 - 640 and
		// y = 640; with w = 1280 that is (380, 640).
		float scale = dm.widthPixels / 640f;
		return b.getPixel((int) (x * scale + car.getWidth() / 2 - 320 * scale), (int) (y * scale - 100));
	}

	/** The body is grey: a part over it is drawn once its spot has another colour. */
	private static boolean drawnOverBody(Activity a, int x, int y) {
		int p = pixel(a, x, y);
		// A value of 0 is a fully transparent pixel, meaning nothing is drawn there yet. GREY
		// means only the body shows at that spot.
		return p != 0 && p != GREY;
	}

	private static void tap(Activity a, int x, int y) {
		// Uses the same mapping as pixel, so a tap hits the spot a test samples. Only ACTION_DOWN
		// is sent, with no UP, so the tests rely on the screen reacting to the down event alone.
		float scale = a.getResources().getDisplayMetrics().widthPixels / 640f;
		View car = a.findViewById(R.id.flroot);
		long now = SystemClock.uptimeMillis();
		car.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				x * scale + car.getWidth() / 2 - 320 * scale, y * scale - 100, 0));
	}

	@Test
	public void chooseCarShowsBrandsAndCarsAndSwitchesPanels() {
		// A MainActivity with nobody logged in. Clicking tab_gaizhuang must start Choose_Car,
		// which is read back from the activity's started intents.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_gaizhuang).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Choose_Car.class.getName(), intent.getComponent().getClassName());
		Choose_Car c = Robolectric.buildActivity(Choose_Car.class, intent).setup().get();
		// The progress dialog is read right after setup, before waitFor idles the looper, so it is
		// still the one shown while the car list loads.
		assertEquals("\u6c7d\u8f66\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49...", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(waitFor(() -> ((GridView) c.findViewById(R.id.gridview)).getAdapter() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GridView brands = (GridView) c.findViewById(R.id.brandGridView), cars = (GridView) c.findViewById(R.id.gridview);
		// Two brand cells are expected, and the car grid starts with the first brand's cars.
		assertEquals(2, brands.getAdapter().getCount());
		assertEquals("A5", ((ImageAndText) cars.getAdapter().getItem(0)).getText());

		// Clicking brand position 1 swaps the car grid to that brand's cars and swaps the brand
		// pictures: the selected cell's image URL ends in _on, the other's in its plain name.
		brands.performItemClick(null, 1, 1);
		assertEquals("4系", ((ImageAndText) cars.getAdapter().getItem(0)).getText());
		assertTrue(((ImageAndText) brands.getAdapter().getItem(1)).getImageUrl().endsWith("brand8_on.png"));
		assertTrue(((ImageAndText) brands.getAdapter().getItem(0)).getImageUrl().endsWith("brand1.png"));

		// sanheng and sanheng_down toggle between two panels. The first hides tuning_layout and
		// shows tuning_layout_down; the second brings tuning_layout back.
		c.findViewById(R.id.sanheng).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.tuning_layout).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.tuning_layout_down).getVisibility());
		c.findViewById(R.id.sanheng_down).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.tuning_layout).getVisibility());

		// newsbtn starts MainActivity and also kills the process as ShadowProcess records it. The
		// kill record is cleared so the back-key check that follows starts clean.
		c.findViewById(R.id.newsbtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		// Back is delivered straight through onKeyDown and must also start MainActivity.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingCarDownloadsDefaultsAndOpensTuning() {
		// Clicking grid position 0 shows loading_layout at once. The CarTuning intent appears only
		// after the downloads finish, so the test polls for it.
		Choose_Car c = chooseCar(new Intent());
		((GridView) c.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, c.findViewById(R.id.loading_layout).getVisibility());
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = shadowOf(c).getNextStartedActivity()) != null));
		assertEquals("http://localhost:8080/files/car/m4/", next[0].getStringExtra("Server_Url"));
		assertEquals("m4", next[0].getStringExtra("carname"));
		assertEquals(101, next[0].getIntExtra("car_id", 0));
		assertEquals("0", next[0].getStringExtra("IsKuanTi"));
		assertTrue(c.isFinishing());
		// Downloads are kept under Location_Path_Car/m4: the car's json plus index 0 of body,
		// lunke and chemen. lunke_1 must be absent, so only index 0 of lunke is fetched at this
		// point.
		File dir = new File(ServerAPI.Location_Path_Car, "m4");
		for (String f : new String[] { "m4.json", "body_0.json", "lunke_0.json", "chemen_0.json" }) {
			assertTrue(f, new File(dir, f).isFile());
		}
		assertFalse(new File(dir, "lunke_1.json").exists());
		// Waits for every thread running Choose_Car code to end, so no download outlives the test.
		assertTrue(threadsEnd(Choose_Car.class));
	}

	@Test
	public void aFailedCarListSaysSo() {
		server.on("car/getcarlist", null); // the request fails
		Choose_Car c = Robolectric.buildActivity(Choose_Car.class, new Intent()).setup().get();
		assertTrue(toast("\u83b7\u53d6\u6570\u636e\u51fa\u9519!"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.findViewById(R.id.bmw4Img).performClick(); // no list yet: nothing to open
		// loading_layout staying GONE is how the test sees that the click started nothing.
		assertEquals(View.GONE, c.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void featuredImageOpensBrand8CarAndAFailedDownloadSaysSo() {
		server.data.getAsJsonArray("brands").get(1).getAsJsonObject().getAsJsonArray("cars").get(0).getAsJsonObject()
				.addProperty("cars_json", "http://localhost:8080/files/car/gone/gone.json");
		Choose_Car c = chooseCar(new Intent());
		c.findViewById(R.id.bmw4Img).performClick();
		assertTrue(toast("\u52a0\u8f7d\u51fa\u9519\uff01"));
		// After the failure, loading_layout is left VISIBLE and no screen is started.
		assertEquals(View.VISIBLE, c.findViewById(R.id.loading_layout).getVisibility());
		assertEquals(null, shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void tuningShowsLayersChangesWheelsAndPaintsDoors() {
		Choose_Car c = chooseCar(new Intent());
		((GridView) c.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		CarTuning t = tuning(c);
		ViewGroup car = (ViewGroup) t.findViewById(R.id.flroot);
		// flroot stacks six layers. The layers at 0, 2 and 4 carry part names as tags, which
		// checks the order body, chemen, lunke.
		assertEquals(6, car.getChildCount());
		assertEquals("body", car.getChildAt(0).getTag());
		assertEquals("chemen", car.getChildAt(2).getTag());
		assertEquals("lunke", car.getChildAt(4).getTag());
		// The default colours: the door spot is white and the wheel spot dark.
		assertEquals(WHITE, pixel(t, 320, 290));
		assertEquals(DARK, pixel(t, 190, 370));

		// wheels can be changed: their options, then the sport wheels with their red calipers
		tap(t, 190, 370);
		// Tapping the wheel spot shows option_list with one row per wheel option, two here.
		ViewGroup options = (ViewGroup) t.findViewById(R.id.option_list);
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals(2, options.getChildCount());
		assertEquals("原厂轮毂", text(options.getChildAt(0), R.id.option_name));
		assertEquals("运动轮毂", text(options.getChildAt(1), R.id.option_name));
		options.getChildAt(1).performClick();
		// The chosen wheel is drawn once its layer has loaded, so the test waits for the gold
		// pixel before checking the red one beside it.
		assertTrue(waitFor(() -> pixel(t, 200, 370) == GOLD));
		assertEquals(RED, pixel(t, 176, 362));

		// doors only take paint
		tap(t, 320, 290);
		ViewGroup colors = (ViewGroup) t.findViewById(R.id.color_layout);
		// Tapping the door hides option_list and shows color_layout in its place.
		assertEquals(View.GONE, options.getVisibility());
		assertEquals(View.VISIBLE, colors.getVisibility());
		assertEquals("红", ((TextView) colors.getChildAt(0)).getText().toString());
		colors.getChildAt(0).performClick();
		// Paint changes only the door layer; the body spot stays grey. Colour cell 4 then brings
		// the door back to white.
		assertEquals(RED, pixel(t, 320, 290));
		assertEquals(GREY, pixel(t, 130, 300));
		colors.getChildAt(4).performClick();
		assertEquals(WHITE, pixel(t, 320, 290));
	}

	@Test
	public void saveStoresScreenshotAndUploadsTuning() {
		login("token_wang", 1);
		Choose_Car c = chooseCar(new Intent());
		((GridView) c.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		CarTuning t = tuning(c);
		tap(t, 320, 290);
		((ViewGroup) t.findViewById(R.id.color_layout)).getChildAt(1).performClick();
		t.findViewById(R.id.savebtn).performClick();
		assertTrue(waitFor(() -> server.list("tunings").size() == 2));
		JsonObject stored = server.list("tunings").get(1).getAsJsonObject();
		assertEquals(101, stored.get("car_id").getAsInt());
		// tuninglist is stored as a JSON string inside the record and is parsed again here. lunke
		// keeps its default lunke_0, and the door colour from cell 1 arrives with r 25 and isColor
		// true.
		JsonObject tuning = JsonParser.parseString(stored.get("tuninglist").getAsString()).getAsJsonObject();
		assertEquals("lunke_0", tuning.get("lunke").getAsString());
		assertEquals(25, tuning.getAsJsonObject("chemen_color").get("r").getAsInt());
		assertTrue(tuning.getAsJsonObject("chemen_color").get("isColor").getAsBoolean());
		assertTrue(toast("上传成功"));
		// The save also writes a screenshot locally. The first file listed must be a non-empty
		// png.
		File[] shots = new File(ServerAPI.Location_Path_ScreenShot).listFiles();
		assertTrue(shots.length > 0);
		assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
		// not in an event: nothing else opens
		assertEquals(null, shadowOf(t).getNextStartedActivity());
	}

	@Test
	public void saveWithoutLoginIsRefused() {
		Choose_Car c = chooseCar(new Intent());
		((GridView) c.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		CarTuning t = tuning(c);
		t.findViewById(R.id.savebtn).performClick();
		assertTrue(toast("token无效"));
		assertEquals(1, server.list("tunings").size());
	}

	@Test
	public void submittedTuningIsShownWithItsOptionsAndColours() {
		// as ZuopinActivity's 效果体验 starts it
		Choose_Car c = chooseCar(event(101, 1, 1));
		CarTuning t = tuning(c);
		assertTrue(waitFor(() -> pixel(t, 200, 370) == GOLD));
		assertEquals(RED, pixel(t, 320, 290));
		assertEquals(GREY, pixel(t, 130, 300));
	}
}
