/*
 * Starts the app as the launcher does and checks the splash, the main screen and the splash's
 * version check. start advances the main looper 2 seconds so LOGO_Activity starts MainActivity,
 * then builds that screen from the started intent. It prints every visible text and writes a 480
 * by 800 PNG of the screen. Native graphics mode makes the drawing put real pixels into the
 * bitmap.
 */
package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yg.ggcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the splash, then the main screen; the splash's version check. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	/**
	 * ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends.
	 */
	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** What the README's start command runs: LOGO, then MainActivity, its texts and a PNG of it. */
	@Test
	public void start() throws Exception {
		Activity logo = Robolectric.buildActivity(LOGO_Activity.class, launcher()).setup().get();
		// Nothing is started at once; MainActivity follows only after 2 seconds of looper time.
		assertNull(shadowOf(logo).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View bottom = main.findViewById(R.id.main_bottom);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals("资讯", ((TextView) main.findViewById(R.id.tab_zixun)).getText().toString());
		StringBuilder texts = new StringBuilder();
		collectTexts(main.getWindow().getDecorView(), texts);
		System.out.println("Main screen shows:" + texts);

		View root = main.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, as a
		// window built this way has no size of its own.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The PNG goes under target, relative to the working directory.
		File png = new File("target/main_screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen picture: " + png.getAbsolutePath());
	}

	private static void collectTexts(View v, StringBuilder out) {
		// Skips a view that is INVISIBLE or GONE together with all its children, so hidden texts
		// are not collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out; each text is appended as " [text]".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void versionCheckShowsUpdateDialogWhenServerVersionDiffers() {
		// The server now reports version 2.0, which differs from the app's, so the splash shows
		// the 版本更新 dialog; the dialog is waited for because the check runs while the test goes on.
		server.data.getAsJsonObject("version").addProperty("android_version", "2.0");
		Robolectric.buildActivity(LOGO_Activity.class, launcher()).setup();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
	}
}
