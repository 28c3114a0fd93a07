/*
 * Robolectric tests that drive MainActivity's 问吧 tab against the app's local test server, whose
 * JSON lists each test edits through server before building the activity. open and brands click
 * into the tab or the brand popup and poll with waitFor until the asynchronous load shows the
 * expected count, so assertions never see a half-filled list. With the seeded data the tab lists
 * three questions and the popup three brands; row(list, n) counts the list's header, so the newest
 * question is row 1. The tests cover paging by ten, refresh, brand filtering, search, likes with
 * and without login, the result from the detail screen, and recreation.
 */
package com.tallevel.gather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.yg.activity.AppTest;
import com.yg.activity.Login_Activity;
import com.yg.activity.MainActivity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;


import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The 问吧 tab: list, refresh and more, brand filter, search, likes, back from the detail, profiles. */
public class WenbaFragmentTest extends AppTest {

	/** The main screen with the 问吧 tab open and its first list arrived. */
	static XListView open(MainActivity main, int questions) {
		main.findViewById(R.id.tab_wenba).performClick();
		// Both parts are needed: the list view appears once the fragment is built, its rows only
		// after the request returns.
		assertTrue(waitFor(() -> shownTab(main).findViewById(R.id.xListView) != null
				&& rows((ListView) shownTab(main).findViewById(R.id.xListView)) == questions));
		return (XListView) shownTab(main).findViewById(R.id.xListView);
	}

	static ListView brands(MainActivity main, int count) {
		shownTab(main).findViewById(R.id.brand).performClick();
		// The brand list lives in a popup window, not in the tab, hence popup().
		ListView brands = (ListView) popup().findViewById(R.id.listView_brand);
		assertTrue(waitFor(() -> brands.getAdapter().getCount() == count));
		return brands;
	}

	@Test
	public void listShowsQuestionsNewestFirstWithPicturesAndCounts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = open(main, 3);
		// Position 0 is the list's header, so row 1 holds the newest question, number 3.
		View q3 = row(list, 1);
		assertEquals("赛道阿强", text(q3, R.id.contact_name));
		assertEquals("刹车卡钳改装要注意什么", text(q3, R.id.contact_text_title));
		assertEquals("点赞(2)", text(q3, R.id.dianzan));
		assertEquals("评论(1)", text(q3, R.id.contact_review));
		View q2 = row(list, 2);
		// Question 2 has two pictures; the third slot is INVISIBLE rather than GONE, so the row
		// keeps its layout.
		assertEquals(View.VISIBLE, q2.findViewById(R.id.contact_text_pic2).getVisibility());
		assertEquals(View.INVISIBLE, q2.findViewById(R.id.contact_text_pic3).getVisibility());
		ListView brands = brands(main, 3);
		// Row 0 is the 全部品牌 entry that clears the filter.
		assertEquals("全部品牌", text(row(brands, 0), R.id.item_brand_name));
		assertEquals("宝马", text(row(brands, 2), R.id.item_brand_name));
	}

	/** Ten more questions (4 to 13), copies of question 3. */
	void tenMoreQuestions() {
		// Thirteen questions in all; the copies share question 3's title, which the search test
		// counts on.
		for (int id = 4; id <= 13; id++) {
			JsonObject q = server.find("questions", "question_id", "3").deepCopy();
			q.addProperty("question_id", id);
			server.list("questions").add(q);
		}
	}

	@Test
	public void refreshAndLoadMorePageAfterLastQuestion() {
		tenMoreQuestions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// First page: ten of the thirteen, questions 13 down to 4. The footer brings the last
		// three, so row 13 is the oldest, question 1; a second tap finds nothing more.
		XListView list = open(main, 10);
		tapFooter(list);
		assertTrue(waitFor(() -> rows(list) == 13));
		assertEquals("A5换什么轮毂好看？", text(row(list, 13), R.id.contact_text_title));
		tapFooter(list);
		assertTrue(toast("没有更多的数据"));

		// Question 14 is newer than all others, so the refresh, which reloads the first page,
		// shows it at row 1 and trims the list back to ten rows.
		JsonObject q = server.find("questions", "question_id", "1").deepCopy();
		q.addProperty("question_id", 14);
		q.addProperty("question_title", "新问题");
		server.list("questions").add(q);
		list.startRefresh();
		later();
		assertTrue(waitFor(() -> rows(list) == 10 && text(row(list, 1), R.id.contact_text_title).equals("新问题")));
	}

	@Test
	public void brandFilterAndAllBrandsResetIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = open(main, 3);
		ListView brands = brands(main, 3);
		// Row 1 of the popup is 奥迪; filtering keeps its two questions, and the button takes the
		// brand's name.
		brands.performItemClick(row(brands, 1), 1, 1);
		later();
		assertTrue(waitFor(() -> rows(list) == 2));
		assertEquals("A5换什么轮毂好看？", text(row(list, 2), R.id.contact_text_title));
		Button brand = (Button) shownTab(main).findViewById(R.id.brand);
		assertEquals("奥迪", brand.getText().toString());

		brands = brands(main, 3);
		// Row 0, 全部品牌, drops the filter: all three questions return and the button reads 品牌 again.
		brands.performItemClick(row(brands, 0), 0, 0);
		assertTrue(waitFor(() -> rows(list) == 3));
		assertEquals("品牌", brand.getText().toString());
	}

	@Test
	public void searchFindsQuestionsAndSaysWhenNothingFound() {
		tenMoreQuestions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = open(main, 10);
		EditText search = (EditText) shownTab(main).findViewById(R.id.con_search);
		search.setText("轮毂");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only question 1's title contains 轮毂.
		assertTrue(waitFor(() -> rows(list) == 1));
		assertEquals("A5换什么轮毂好看？", text(row(list, 1), R.id.contact_text_title));

		// a page of results holds ten, as the list pages them
		search.setText("刹车");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// 刹车 matches question 3 and its ten copies, eleven in all, of which the first page shows
		// ten.
		assertTrue(waitFor(() -> rows(list) == 10));

		search.setText("潜水艇");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search that finds nothing leaves the previous ten rows in place.
		assertTrue(toast("搜索不到数据"));
		assertTrue(waitFor(() -> rows(list) == 10));
		// then load more pages the whole list, not the keyword that found nothing
		tapFooter(list);
		assertTrue(waitFor(() -> rows(list) == 13));

		// the keyword goes whole into the request, & and all
		JsonObject q = server.find("questions", "question_id", "1").deepCopy();
		q.addProperty("question_id", 14);
		q.addProperty("question_title", "轮毂&轮胎怎么搭");
		server.list("questions").add(q);
		search.setText("轮毂&轮胎");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Question 1 also contains 轮毂 but only question 14 contains 轮毂&轮胎, so a single row shows
		// the whole keyword reached the server.
		assertTrue(waitFor(() -> rows(list) == 1));
		assertEquals("轮毂&轮胎怎么搭", text(row(list, 1), R.id.contact_text_title));

		// exactly a page found: more finds no more, and the rows stay where they were
		server.list("questions").remove(server.find("questions", "question_id", "3"));
		search.setText("刹车");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With question 3 gone its ten copies match: exactly one page, so the footer finds nothing
		// more.
		assertTrue(waitFor(() -> rows(list) == 10));
		tapFooter(list);
		assertTrue(toast("没有更多的数据"));
		// The empty load replaces no rows; row 1 still carries the copies' shared title.
		assertEquals("刹车卡钳改装要注意什么", text(row(list, 1), R.id.contact_text_title));
	}

	@Test
	public void searchFieldHidesTheBottomBarAfterTheSystemRecreatesTheScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		open(c.get(), 3);
		// recreate() tears down and rebuilds the activity as a configuration change does, so the
		// click and the check run on the rebuilt screen's views.
		MainActivity main = c.recreate().get();
		main.findViewById(R.id.con_search).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
	}

	@Test
	public void aQuestionWithFivePicturesShowsTheFirstThree() {
		JsonObject q = server.find("questions", "question_id", "2").deepCopy();
		// Question 4, a copy of question 2, is the newest, so it is row 1.
		q.addProperty("question_id", 4);
		q.addProperty("question_pic", "http://localhost:8080/files/img/a5.png;http://localhost:8080/files/img/bmw4.png;"
				+ "http://localhost:8080/files/img/brand1.png;http://localhost:8080/files/img/brand8.png;"
				+ "http://localhost:8080/files/img/brand1_on.png");
		server.list("questions").add(q);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View row = row(open(main, 4), 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.contact_text_pic3).getVisibility());
		// The picture loads in the background, hence the poll for its drawable.
		assertTrue(waitFor(() -> ((ImageView) row.findViewById(R.id.contact_text_pic3)).getDrawable() != null));
	}

	@Test
	public void likeFromListTogglesAndNeedsLogin() {
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		row(open(guest, 3), 1).findViewById(R.id.item_content_dianzan).performClick();
		// A guest's tap starts Login_Activity instead of liking.
		assertEquals(Login_Activity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// User 2 already likes question 3: the first tap lowers 2 to 1 and switches the icon to
		// zan, the second restores 2. The row changes at once; the server's count follows
		// asynchronously.
		login("token_li", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View q3 = row(open(main, 3), 1);
		JsonObject stored = server.find("questions", "question_id", "3");
		q3.findViewById(R.id.item_content_dianzan).performClick();
		assertEquals("点赞(1)", text(q3, R.id.dianzan));
		assertEquals(R.drawable.zan, drawable(q3, R.id.iv_content_dianzan_liu));
		assertTrue(waitFor(() -> stored.get("like").getAsInt() == 1));
		q3.findViewById(R.id.item_content_dianzan).performClick();
		assertEquals("点赞(2)", text(q3, R.id.dianzan));
		assertTrue(waitFor(() -> stored.get("like").getAsInt() == 2));
	}

	@Test
	public void backFromDetailUpdatesRowAndAvatarOpensProfile() {
		login("token_li", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = open(main, 3);
		// Opening row 1 starts the detail for a result, passing question 3's id as a string.
		list.performItemClick(row(list, 1), 1, 0);
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("3", opened.intent.getStringExtra("question_id"));
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, opened.intent)
				.setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.xListView);
		// The detail's row 1 shows the question's own like count, 2, once loaded.
		assertTrue(waitFor(() -> comments.getAdapter() != null && text(row(comments, 1), R.id.detail_dianzan).equals("点赞(2)")));
		detail.findViewById(R.id.detail_dianzan_linerlayout).performClick();
		detail.findViewById(R.id.returnbtn).performClick();
		// Tapping like in the detail undid user 2's like; return hands back result code 1 and the
		// new counts, which the list row takes: 点赞(1), 评论(1).
		assertEquals(1, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(opened.intent, 1, shadowOf(detail).getResultIntent());
		View q3 = row(list, 1);
		assertEquals("点赞(1)", text(q3, R.id.dianzan));
		assertEquals("评论(1)", text(q3, R.id.contact_review));
		assertTrue(waitFor(() -> server.find("questions", "question_id", "3").get("like").getAsInt() == 1));

		// The avatar opens the profile of the question's author, user 3.
		q3.findViewById(R.id.contact_touxiang).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherUser_Info_Activity.class.getName(), profile.getComponent().getClassName());
		assertEquals(3, profile.getIntExtra("user_id", 0));

		// a question deleted meanwhile: its detail never arrives, and its row keeps its count
		server.list("questions").remove(server.find("questions", "question_id", "2"));
		// Row 2 is question 2, just removed from the server.
		list.performItemClick(row(list, 2), 2, 0);
		IntentForResult gone = shadowOf(main).getNextStartedActivityForResult();
		QuestionDetailActivity empty = Robolectric.buildActivity(QuestionDetailActivity.class, gone.intent).setup().get();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("问题不存在")));
		empty.findViewById(R.id.returnbtn).performClick();
		shadowOf(main).receiveResult(gone.intent, 1, shadowOf(empty).getResultIntent());
		assertEquals("评论(0)", text(row(list, 2), R.id.contact_review));
	}
}
