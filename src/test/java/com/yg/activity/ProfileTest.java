/*
 * Tests the user's own profile and its editing with a gallery picture, the password change and
 * another user's profile. It also covers feedback, token expiry, cache clearing and the closing
 * dialog. Tests log in through AccountTestBase and act on the screens with clicks and with
 * activity results faked through Robolectric shadows. They then check both what the app shows and
 * what the test server stored. Logout and an expired token are checked the same way: the saved
 * account from LoginTest.account holds an empty user_token, Login_Activity is started and the
 * process is marked killed. The edit and cache tests rely on confirm to get past their
 * confirmation dialogs.
 */
package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallevel.gather.huodong.activity.EventsTest.MediaStoreProvider;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.yg.ggcar.R;

import data.ServerAPI;
import data.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Own and other users' profiles, edit, avatar, password, feedback, clear cache, expired token. */
public class ProfileTest extends AccountTestBase {

	/**
	 * Only the latest AlertDialog is reached, so this must be called right after the dialog it
	 * answers is shown.
	 */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ownProfileShowsUserAndLogoutClearsAccount() {
		// A guest who has not logged in is sent to Login_Activity by the user button instead of
		// the profile.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		guest.findViewById(R.id.main_user).performClick();
		assertEquals(Login_Activity.class.getName(),
				shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// Logs in as the second account, 小李飞车.
		MainActivity main = loggedIn("13800000002", "87654321");
		main.findViewById(R.id.main_user).performClick();
		User_Info_Activity info = next(main, User_Info_Activity.class);
		assertEquals("小李飞车", text(info, R.id.usernickname));
		assertEquals("女", text(info, R.id.sex));
		assertEquals("周末跑山", text(info, R.id.signature));
		assertEquals("13800000002", text(info, R.id.userphone));
		info.findViewById(R.id.edit_infobtn).performClick();
		// Edit_User_Info_Activity is started for a result, so it is found in the for-result queue,
		// not through getNextStartedActivity.
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Edit_User_Info_Activity.class.getName(), edit.intent.getComponent().getClassName());

		info.findViewById(R.id.logoutbtn).performClick();
		// The defaults "x" and -1 make the checks fail if the keys were removed instead of reset:
		// logout must leave an empty token and user_id 0.
		assertEquals("", LoginTest.account().getString("user_token", "x"));
		assertEquals(0, LoginTest.account().getInt("user_id", -1));
		assertEquals(Login_Activity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// ShadowProcess records the kill of the app's own pid instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void editProfileUploadsCroppedGalleryPictureThenSavesText() throws Exception {
		loggedIn("13800000001", "12345678");
		Edit_User_Info_Activity edit = Robolectric.buildActivity(Edit_User_Info_Activity.class).setup().get();
		assertEquals("改装老王", text(edit, R.id.nicknametv));
		// The spaces and the ampersand check that the text reaches the server unchanged.
		type(edit, R.id.nicknametv, "老王 改装");
		type(edit, R.id.signtv, "周末 跑山 & 改装");
		edit.findViewById(R.id.select_sexbtn).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the sex dialog shows 女 and is stored on the server as user_sex 0.
		shadowOf(sex).clickOnItem(1);
		assertEquals("女", text(edit, R.id.sextv));

		// Registers EventsTest's MediaStoreProvider under MediaStore.AUTHORITY, so calls to that
		// authority during the picture steps have a provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		edit.findViewById(R.id.camerabtn).performClick();
		// Answers the camera request with RESULT_CANCELED and no data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).peekNextStartedActivity().getAction()); // no crop of a photo never taken
		edit.findViewById(R.id.selectimgbtn).performClick();
		// selectimgbtn shows the upload choices; the gallery button then asks for a picture with
		// ACTION_PICK.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.uploadimg_layout).getVisibility());
		edit.findViewById(R.id.photobtn).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop writes to the file the screen named in EXTRA_OUTPUT, so the test writes a 250
		// by 250 JPEG there itself before sending RESULT_OK.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// Submit asks for confirmation first; afterwards the server holds the new nickname,
		// signature, sex and a logo under /files/, and UserInfo carries the same logo and
		// nickname.
		edit.findViewById(R.id.submitbtn).performClick();
		confirm();
		assertTrue(toast("修改成功"));
		JsonObject user = server.find("users", "user_id", "1");
		assertEquals("老王 改装", user.get("user_nickname").getAsString());
		assertEquals("周末 跑山 & 改装", user.get("user_sign").getAsString());
		assertEquals(0, user.get("user_sex").getAsInt());
		assertTrue(user.get("user_logo").getAsString().contains("/files/"));
		assertEquals(user.get("user_logo").getAsString(), UserInfo.user_logo);
		assertEquals("老王 改装", UserInfo.user_nickname);
		assertTrue(threadsEnd(Edit_User_Info_Activity.class));
	}

	@Test
	public void changePasswordChecksOldPassword() {
		loggedIn("13800000001", "12345678");
		Edit_User_Info_Activity edit = Robolectric.buildActivity(Edit_User_Info_Activity.class).setup().get();
		edit.findViewById(R.id.alter_password).performClick();
		// The wrong old password 00000000 is tried first and the right one 12345678 second; both
		// attempts end with the screen finishing, and only the second one's toast reports success.
		for (String old : new String[] { "00000000", "12345678" }) {
			AlterPasswordActivity alter = next(edit, AlterPasswordActivity.class);
			type(alter, R.id.old_password, old);
			type(alter, R.id.new_password, "carfan999");
			type(alter, R.id.repeat_password, "carfan999");
			alter.findViewById(R.id.submitbtn_alter).performClick();
			assertTrue(toast(old.equals("12345678") ? "修改成功" : "旧密码输入错误，修改失败"));
			assertTrue(alter.isFinishing());
			// Clicking again opens a fresh password screen, which next picks up on the following
			// pass.
			edit.findViewById(R.id.alter_password).performClick();
		}
		// After both passes the server password is carfan999, set by the second attempt.
		assertEquals("carfan999", server.find("users", "user_id", "1").get("password").getAsString());
	}

	@Test
	public void otherUserProfileAddsAndDeletesFriendAndOpensTalk() {
		loggedIn("13800000001", "12345678");
		OtherUser_Info_Activity friend = Robolectric.buildActivity(OtherUser_Info_Activity.class,
				new Intent().putExtra("user_id", 2)).setup().get();
		// The nickname arrives after the load, so it is waited for before the buttons are read.
		assertTrue(waitFor(() -> "小李飞车".equals(text(friend, R.id.usernickname))));
		// User 2 is already a friend of user 1: the delete button shows and the add button is
		// GONE.
		assertEquals(View.VISIBLE, friend.findViewById(R.id.deletefriendbtn).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.addfriendbtn).getVisibility());
		// The message button starts Talking_Activity with friend_uid 2, the same extra the message
		// centre sends.
		friend.findViewById(R.id.sendmassge).performClick();
		Intent talk = shadowOf(friend).getNextStartedActivity();
		assertEquals("com.yg.activity.Talking_Activity", talk.getComponent().getClassName());
		assertEquals(2, talk.getIntExtra("friend_uid", 0));
		friend.findViewById(R.id.deletefriendbtn).performClick();
		assertTrue(toast("好友删除成功"));

		// A second screen for user 2, loaded after the delete, now shows the add button; adding
		// confirms with a toast and closes the screen.
		OtherUser_Info_Activity other = Robolectric.buildActivity(OtherUser_Info_Activity.class,
				new Intent().putExtra("user_id", 2)).setup().get();
		assertTrue(waitFor(() -> other.findViewById(R.id.addfriendbtn).getVisibility() == View.VISIBLE));
		other.findViewById(R.id.addfriendbtn).performClick();
		assertTrue(toast("好友添加成功"));
		assertTrue(other.isFinishing());
		assertTrue(threadsEnd(OtherUser_Info_Activity.class));
	}

	@Test
	public void feedbackIsStoredAndExpiredTokenLogsOut() {
		MainActivity main = loggedIn("13800000001", "12345678");
		main.findViewById(R.id.main_feedback).performClick();
		Feedback_Activity feedback = next(main, Feedback_Activity.class);
		type(feedback, R.id.content, "希望 增加改装案例");
		feedback.findViewById(R.id.submit).performClick();
		assertTrue(toast("提交成功"));
		assertEquals("希望 增加改装案例",
				server.list("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
		assertTrue(threadsEnd(Feedback_Activity.class));

		// the server no longer knows the token: ResultCodeError.CheckCode logs out
		server.find("users", "user_id", "1").addProperty("user_token", "renewed");
		// A new screen submits with the token the app still holds, which no longer matches the
		// server's.
		Feedback_Activity expired = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
		expired.findViewById(R.id.submit).performClick();
		// The screen finishes once the server's answer has logged the user out.
		assertTrue(waitFor(expired::isFinishing));
		assertEquals("", LoginTest.account().getString("user_token", "x"));
		assertEquals(Login_Activity.class.getName(),
				shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void judgeTokenDropsExpiredOne() {
		MainActivity main = loggedIn("13800000001", "12345678");
		server.find("users", "user_id", "1").addProperty("user_token", "renewed");
		// The first call still returns true while the saved token is there; the server check then
		// shows 请先登录, empties EGaiCarURL.MYTOKEN and the saved token, and starts Login_Activity,
		// so the second call returns false.
		assertTrue(JudgeToken.hasToken(main));
		assertTrue(toast("请先登录"));
		assertEquals("", EGaiCarURL.MYTOKEN);
		assertEquals("", LoginTest.account().getString("user_token", "x"));
		assertEquals(Login_Activity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(JudgeToken.hasToken(main));
	}

	@Test
	public void clearCacheDeletesOneCarFolder() throws Exception {
		// Makes two car folders under ServerAPI.Location_Path_Car, each holding one empty
		// frame.png.
		for (String car : new String[] { "car_1", "car_2" }) {
			new File(ServerAPI.Location_Path_Car + car).mkdirs();
			new FileOutputStream(ServerAPI.Location_Path_Car + car + "/frame.png").close();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_clear).performClick();
		Clear_Cache_Activity clear = next(main, Clear_Cache_Activity.class);
		// The delete for the whole screen, with nothing selected, only shows a toast.
		clear.findViewById(R.id.deletebtn).performClick();
		assertTrue(toast("没有选中任何记录!"));
		ListView list = clear.findViewById(R.id.list_file_listview);
		// populateItems lays the rows out so getChildAt(0) returns a row.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		// The folder name is read from the row itself, so the test does not depend on the order
		// the folders are listed in.
		String name = text(row, R.id.name);
		row.findViewById(R.id.deletebtn).performClick();
		assertEquals("确认清理缓存？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// The folder is gone once the confirmed delete has run, and the list then drops to 1
		// entry.
		assertTrue(waitFor(() -> !new File(ServerAPI.Location_Path_Car + name).exists()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void dialogClosesWithAFade() {
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// The button finishes the activity with a fade-in and fade-out transition.
		dialog.findViewById(R.id.iv_I_Know).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(R.anim.abc_fade_in, shadowOf(dialog).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.abc_fade_out, shadowOf(dialog).getPendingTransitionExitAnimationResourceId());
	}
}
