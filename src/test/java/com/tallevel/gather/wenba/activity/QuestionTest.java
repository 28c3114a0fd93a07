/*
 * Drives the question screens under Robolectric against the test `server`.
 * `QuestionDetailActivity` is built with a `question_id` extra and checked for its question row,
 * comment rows, replies, likes and avatar taps. `TiwenActivity` is driven through its title and
 * text checks, a brand popup and picture picking. The static helpers are shared steps: `detail`
 * builds a screen and holds the test until the comment count matches, and `picture` writes a small
 * PNG file for `pick` to hand back as the picker's result. Tests log in first where the server
 * must know the user, then read stored records back through `server.find` to check what the app
 * sent.
 */
package com.tallevel.gather.wenba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yg.activity.AppTest;
import com.yg.activity.MainActivity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question, the question's detail, replies with and without pictures, likes, profiles. */
public class QuestionTest extends AppTest {

	/**
	 * Builds and sets up the detail screen for `questionId`, then asserts that `comments(a)`
	 * reaches the expected count. The deleted question case passes -1, the value `comments` gives
	 * when that screen has no comment list.
	 */
	static QuestionDetailActivity detail(String questionId, int comments) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
		QuestionDetailActivity a = Robolectric.buildActivity(QuestionDetailActivity.class,
				i.putExtra("question_id", questionId)).setup().get();
		assertTrue(waitFor(() -> comments(a) == comments));
		return a;
	}

	/**
	 * `MainActivity` keeps its list inside the shown tab's view, so it is looked up there. Any
	 * other activity is searched from its content root. Both cases expect a view with id
	 * `xListView`.
	 */
	static ListView list(Activity a) {
		return (ListView) (a instanceof MainActivity ? shownTab((MainActivity) a) : a.findViewById(android.R.id.content))
				.findViewById(R.id.xListView);
	}

	/**
	 * The detail tests read this as the comment count; on the question tab it is the number of
	 * questions.
	 */
	static int comments(Activity a) {
		return rows(list(a));
	}

	/**
	 * Writes a 4x4 `ARGB_8888` bitmap as PNG to `DCIM/name` on external storage and returns its
	 * absolute path, so the picker result names a real file. The bytes are PNG whatever the name,
	 * so the refusal of `moving.gif` below can only come from its name.
	 */
	static String picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// Creates `DCIM` when external storage lacks it; otherwise the output stream cannot open
		// the file.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** Taps the grid's "+" cell and answers the picture picker with the given files. */
	static void pick(Activity a, int grid, String... paths) {
		// Position 0 of the grid adapter is taken as the add cell and clicked with a freshly built
		// view.
		GridView g = (GridView) a.findViewById(grid);
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		// The click must have started the multi-image picker for a result, with a limit of 5. The
		// test then answers with `RESULT_OK` and the paths under `select_result`.
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(5, picker.intent.getIntExtra("max_select_count", 0));
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(paths))));
	}

	@Test
	public void detailShowsQuestionCommentsAndLoadsMore() {
		// Question 1 comes with two comments: row 1 holds the question itself, and rows 2 and 3
		// hold the comments.
		QuestionDetailActivity a = detail("1", 2);
		View top = row(list(a), 1);
		assertEquals("A5换什么轮毂好看？", text(top, R.id.detail_title));
		assertEquals("改装老王", text(top, R.id.detail_name));
		// The like count is awaited because it can arrive after the screen is set up.
		assertTrue(waitFor(() -> text(top, R.id.detail_dianzan).equals("点赞(1)")));
		// The question body goes into a `WebView`; the last HTML loaded there must reference the
		// question's image path.
		assertTrue(shadowOf((WebView) top.findViewById(R.id.detail_text)).getLastLoadDataWithBaseURL().data
				.contains("files/img/a5.png"));
		View c2 = row(list(a), 3);
		assertEquals("@小李飞车:同意，再压低一点", text(c2, R.id.detail_pinglun_text));
		assertEquals(View.VISIBLE, c2.findViewById(R.id.detail_pinglun_pic1).getVisibility());
		assertEquals("点赞(1)", text(c2, R.id.detail_pinglun_dianzan));
		// Tapping the footer asks for more comments; with none left, the screen answers with a
		// no-more-data toast.
		tapFooter(list(a));
		assertTrue(toast("没有更多的数据"));

		// a question deleted meanwhile: no comments come, and pulling up for more does nothing
		QuestionDetailActivity gone = detail("99", -1);
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("问题不存在")));
		// Dragging from y 600 to 100 pulls the list up. After `later()` the count must still be
		// -1, so no load was started.
		drag(list(gone), 600, 100);
		later();
		assertEquals(-1, comments(gone));
	}

	@Test
	public void replyToQuestionToCommentAndWithPicture() throws Exception {
		// Logs in as user 1 so the server accepts replies from this screen.
		login("token_wang", 1);
		QuestionDetailActivity a = detail("3", 1);
		EditText input = (EditText) a.findViewById(R.id.detail_Edtext);
		// The `&` and `%` check that the text reaches both the stored comment and row 3 unchanged.
		input.setText("原厂&副厂都试过，差价大概30%");
		a.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("回复成功"));
		assertTrue(waitFor(() -> comments(a) == 2));
		assertEquals("原厂&副厂都试过，差价大概30%", text(row(list(a), 3), R.id.detail_pinglun_text));
		// The question's stored reply count must read 2 once this reply is in.
		assertEquals(2, server.find("questions", "question_id", "3").get("reply").getAsInt());

		// Tapping comment row 2 starts a reply to that comment. The box is prefilled with `@` plus
		// the commenter's name, and the stored comment with `comment_id` 3 must then count one
		// reply.
		list(a).performItemClick(row(list(a), 2), 2, 0);
		assertEquals("@改装老王:", input.getText().toString());
		input.append("谢谢");
		a.findViewById(R.id.detail_huifu).performClick();
		assertTrue(waitFor(() -> comments(a) == 3));
		assertEquals("@改装老王:谢谢", text(row(list(a), 4), R.id.detail_pinglun_text));
		assertEquals(1, server.find("question_comments", "comment_id", "3").get("reply").getAsInt());

		// Opens the picture grid. A `.gif` pick must be refused on send. A single PNG then leaves
		// 4 of the 5 slots that `pick` asserts as the limit.
		a.findViewById(R.id.detail_pinglun_add_photo).performClick();
		pick(a, R.id.grid_huifu, picture("moving.gif"));
		a.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("不能上传动态图哦"));
		pick(a, R.id.grid_huifu, picture("brake.png"));
		assertEquals("已选了1张，还剩4张可选", text(a, R.id.detail_huifu_img_count));
		input.setText("看图");
		a.findViewById(R.id.detail_huifu).performClick();
		assertTrue(waitFor(() -> comments(a) == 4));
		// The stored reply's `pic_url` must point under the server's `files` path, showing that
		// the uploaded picture's address was sent with the comment.
		JsonObject stored = server.find("question_comments", "re_content", "看图");
		assertTrue(stored.get("pic_url").getAsString().startsWith("http://localhost:8080/files/"));
		assertEquals(View.VISIBLE, row(list(a), 5).findViewById(R.id.detail_pinglun_pic1).getVisibility());
	}

	@Test
	public void likeQuestionAndCommentToggle() {
		// User 2 has already liked question 1, so the icon must start as `zan_r`. The first click
		// unlikes (1 to 0) and the second likes again (0 to 1).
		login("token_li", 2);
		QuestionDetailActivity a = detail("1", 2);
		View top = row(list(a), 1);
		assertTrue(waitFor(() -> drawable(a.getWindow().getDecorView(), R.id.iv_detail_dianzan_kaiyu) == R.drawable.zan_r));
		JsonObject q = server.find("questions", "question_id", "1");
		// The shown count changes at once, while the server's value is awaited.
		a.findViewById(R.id.detail_dianzan_linerlayout).performClick();
		assertEquals("点赞(0)", text(top, R.id.detail_dianzan));
		assertTrue(waitFor(() -> q.get("like").getAsInt() == 0));
		a.findViewById(R.id.detail_dianzan_linerlayout).performClick();
		assertEquals("点赞(1)", text(top, R.id.detail_dianzan));
		assertTrue(waitFor(() -> q.get("like").getAsInt() == 1));

		// Comment 1 in row 2 goes from not liked to liked, so its stored like count becomes 1. Row
		// 2 is read afresh after the click before its icon and count are checked.
		row(list(a), 2).findViewById(R.id.detail_dianzan_linearLayout).performClick();
		JsonObject c1 = server.find("question_comments", "comment_id", "1");
		assertTrue(waitFor(() -> c1.get("like").getAsInt() == 1));
		View again = row(list(a), 2);
		assertEquals("点赞(1)", text(again, R.id.detail_pinglun_dianzan));
		assertEquals(R.drawable.zan_r, drawable(again, R.id.iv_pinglun_dianzan_liu));
	}

	@Test
	public void avatarsOpenProfiles() {
		login("token_wang", 1);
		QuestionDetailActivity a = detail("1", 2);
		row(list(a), 2).findViewById(R.id.detail_pinglun_touxiang).performClick();
		// The commenter's avatar starts its activity through the application, so that intent is
		// read from the application's shadow. The author's avatar below starts it from the
		// activity itself and also finishes the detail screen.
		Intent commenter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherUser_Info_Activity.class.getName(), commenter.getComponent().getClassName());
		assertEquals(2, commenter.getIntExtra("user_id", 0));
		// Waits for the question row's name to be filled before tapping the author's avatar.
		assertTrue(waitFor(() -> text(row(list(a), 1), R.id.detail_name).length() > 0));
		row(list(a), 1).findViewById(R.id.detail_touxiang).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(1, author.getIntExtra("user_id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void askSaysSoWhenAPictureCannotBeUploaded() throws Exception {
		login("token_wang", 1);
		TiwenActivity t = Robolectric.buildActivity(TiwenActivity.class).setup().get();
		((EditText) t.findViewById(R.id.tiwen_title)).setText("M4排气怎么选");
		((EditText) t.findViewById(R.id.tiwen_text)).setText("想要声浪大一点");
		// Opens the brand popup; its list must hold 2 brands, and row 1 is picked.
		t.findViewById(R.id.tiwen_cheak).performClick();
		ListView brands = (ListView) popup().findViewById(R.id.listView_brand);
		assertTrue(waitFor(() -> brands.getAdapter().getCount() == 2));
		brands.performItemClick(row(brands, 1), 1, 1);
		pick(t, R.id.grid, picture("p1.png"));
		server.on("upload/upload", null); // the server cannot take pictures now: it answers 404
		// Submitting must show the upload failure as a toast, and the progress dialog must not be
		// left showing.
		t.findViewById(R.id.tiwen_tijiao).performClick();
		assertTrue(toast("上传有误，请稍后"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void askWithBrandAndPicturesThenListRefreshes() throws Exception {
		login("token_wang", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the question tab, whose list starts with 3 questions.
		main.findViewById(R.id.tab_wenba).performClick();
		assertTrue(waitFor(() -> comments(main) == 3));
		shownTab(main).findViewById(R.id.question).performClick();
		// The ask button starts `TiwenActivity` for a result. The test builds that screen from the
		// same intent and later returns result code 2 to `MainActivity`.
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		TiwenActivity t = Robolectric.buildActivity(TiwenActivity.class, ask.intent).setup().get();
		// An empty title, then an empty text, are each refused with their own toast.
		t.findViewById(R.id.tiwen_tijiao).performClick();
		assertTrue(toast("请输入标题"));
		((EditText) t.findViewById(R.id.tiwen_title)).setText("M4排气怎么选");
		t.findViewById(R.id.tiwen_tijiao).performClick();
		assertTrue(toast("请输入内容"));
		((EditText) t.findViewById(R.id.tiwen_text)).setText("想要声浪大一点");
		t.findViewById(R.id.tiwen_cheak).performClick();
		ListView brands = (ListView) popup().findViewById(R.id.listView_brand);
		assertTrue(waitFor(() -> brands.getAdapter().getCount() == 2));
		brands.performItemClick(row(brands, 1), 1, 1);
		// Two pictures are picked, so the stored `question_pic` must split on `;` into two
		// entries.
		pick(t, R.id.grid, picture("p1.png"), picture("p2.png"));
		t.findViewById(R.id.tiwen_tijiao).performClick();
		assertTrue(waitFor(t::isFinishing));
		assertTrue(toast("上传成功"));
		assertEquals(2, shadowOf(t).getResultCode());
		JsonObject q = server.find("questions", "question_title", "M4排气怎么选");
		// Brand row 1 is stored as `cars_brand` 8, and a new question starts with an empty
		// `likers` array.
		assertEquals(8, q.get("cars_brand").getAsInt());
		assertEquals("想要声浪大一点", q.get("question_txt").getAsString());
		assertEquals(2, q.get("question_pic").getAsString().split(";").length);
		assertTrue(q.get("question_content").getAsString().contains("<img"));
		assertEquals(new JsonArray(), q.getAsJsonArray("likers"));

		// Handing result code 2 back to `MainActivity` must reload the tab: 4 questions, with the
		// new one in row 1.
		shadowOf(main).receiveResult(ask.intent, 2, null);
		later();
		assertTrue(waitFor(() -> comments(main) == 4
				&& text(row(list(main), 1), R.id.contact_text_title).equals("M4排气怎么选")));
	}
}
