package com.yg.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tallevel.gather.url.EGaiCarURL;
import com.yg.ggcar.R;
import com.zhy.utils.Read_Write;

import data.ServerAPI;
import data.UserInfo;

import java.io.File;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/**
 * Runs the app under Robolectric as a fresh install on a phone (storage mounted and empty, nobody logged in in this
 * process), with the server stand-in in-process, freshly seeded.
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
		EGaiCarURL.MYTOKEN = "";
		server = StandIn.start();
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
	protected static boolean waitFor(BooleanSupplier condition) {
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
}
