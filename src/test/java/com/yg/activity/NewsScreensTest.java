/*
 * Tests the older news detail screen, the video detail screen and the search screen, each built
 * straight with Robolectric or opened from the main screen and checked against AppTest's server
 * data. The three static helpers form the search path. openSearch opens the search from the main
 * screen, and search types a keyword and presses Enter. found first picks a search type in the
 * popup, then searches and waits until the list shows the expected number of rows. The search
 * list's adapter counts run two above its rows: a count of 12 holds 10 rows.
 */
package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.yg.ggcar.R;

import data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older news detail screen, the video detail screen and the search. */
public class NewsScreensTest extends AppTest {

	@Test
	public void oldNewsDetailCommentsLoadMoreReplyAndLike() {
		// The token is set straight in UserInfo, with no login screen involved.
		UserInfo.user_token = "token_qiang";
		// Gives comment 12 the writer uid 3, the account without a picture, for the reused-row
		// check below.
		server.find("news_comments", "id", "12").addProperty("uid", 3);
		News_detail_Activity a = Robolectric.buildActivity(News_detail_Activity.class,
				new Intent().putExtra("news_id", 7)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.news_detail_listview);
		// The adapter is null until the first load; waiting for 12 entries and for the title
		// covers both the comments and the news itself.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12));
		assertTrue(waitFor(() -> text(a, R.id.title).equals("新手改装入门指南")));
		tapFooter(list);
		// The footer loads a second page, raising the count from 12 to 14.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 14));
		// a row made again for a comment whose writer (阿强) has no picture shows the default one
		View reused = row(list, 1);
		// Waits for the first comment's picture so the reuse check below starts from an image that
		// is not the default.
		assertTrue(waitFor(() -> drawable(reused, R.id.headimg) != R.drawable.touxiang));
		// Rebinds the old row view to adapter position 12.
		list.getAdapter().getView(12, reused, list);
		assertEquals(R.drawable.touxiang, drawable(reused, R.id.headimg));

		View row = row(list, 2);
		assertEquals("评论内容2", text(row, R.id.context));
		// Liking comment 2 must set its like count on the server to 1.
		row.findViewById(R.id.dianzanbtn).performClick();
		JsonObject liked = server.find("news_comments", "id", "2");
		assertTrue(waitFor(() -> liked.get("like").getAsInt() == 1));
		assertTrue(threadsEnd(News_detail_Activity.class));
		// Reply prefills the box with "@", the comment writer's nickname and a colon; the test
		// appends its text after that prefix.
		row.findViewById(R.id.replybtn).performClick();
		EditText box = (EditText) a.findViewById(R.id.sendMessageContent);
		assertTrue(waitFor(() -> box.getText().toString().equals("@改装老王:")));
		box.append("赞同");
		a.findViewById(R.id.sendbtn).performClick();
		assertTrue(toast("发送成功！"));
		// The new comment gets id 13 and its comment_id points to comment 2, the one replied to.
		assertEquals(2, server.find("news_comments", "id", "13").get("comment_id").getAsInt());
		assertTrue(threadsEnd(News_detail_Activity.class));
	}

	@Test
	public void videoDetailPlaysAndOpensANearVideo() {
		Video_detail_Activity a = Robolectric.buildActivity(Video_detail_Activity.class,
				new Intent().putExtra("video_id", 1)).setup().get();
		assertTrue(waitFor(() -> text(a, R.id.title).equals("高尔夫改装全过程")));
		ListView near = (ListView) a.findViewById(R.id.video_detail_listview);
		assertTrue(waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 2));
		assertTrue(threadsEnd(Video_detail_Activity.class));
		// PlayUrlbtn hands the video's file URL on the local server to another app through
		// ACTION_VIEW instead of playing it on this screen.
		a.findViewById(R.id.PlayUrlbtn).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://localhost:8080/files/video1.mp4", play.getDataString());

		View row = row(near, 1);
		assertEquals("轮毂更换教程", text(row, R.id.title));
		// Picking a near video starts the detail screen again with that video's id 3 and finishes
		// the current one.
		near.performItemClick(row, 1, 0);
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("video_id", 0));
		assertTrue(a.isFinishing());
	}

	static void search(Search_Activity s, String keyword) {
		EditText box = (EditText) s.findViewById(R.id.SearchEditText);
		box.setText(keyword);
		// The box is made the activity's current focus through its shadow before the Enter key
		// goes down; the search starts on Enter, not on a button.
		shadowOf(s).setCurrentFocus(box);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The search, as the main screen's search button opens it. */
	static Search_Activity openSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_search).performClick();
		return next(main, Search_Activity.class);
	}

	/** Picks the type of search from the popup and searches the keyword; the list, once its rows have arrived. */
	static ListView found(Search_Activity s, int type, String keyword, int rows) {
		// selectbtn opens the type popup; popup() gives its content, and the button id passed in
		// picks the type.
		s.findViewById(R.id.selectbtn).performClick();
		popup().findViewById(type).performClick();
		ListView list = (ListView) s.findViewById(R.id.listview);
		search(s, keyword);
		assertTrue(waitFor(() -> rows(list) == rows));
		return list;
	}

	@Test
	public void searchNewsPagesThenQuestions() {
		Search_Activity s = openSearch();
		ListView list = (ListView) s.findViewById(R.id.listview);
		search(s, "改装");
		// The first page gives 7 adapter entries; after the footer, 12 entries hold 10 rows.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7));
		tapFooter(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		assertTrue(threadsEnd(Search_Activity.class));
		// past the last page: the rows stay
		tapFooter(list);
		// A third page finds nothing: the toast shows and the rows stay at 10.
		assertTrue(toast("搜索不到数据"));
		assertEquals(10, rows(list));
		// a type picked for the next search leaves the rows shown opening as what they are
		s.findViewById(R.id.selectbtn).performClick();
		popup().findViewById(R.id.popupaward3btn).performClick();
		View row = row(list, 1);
		assertEquals("大众高尔夫纪念版改装", text(row, R.id.title));
		// Clicking the row or its title both start New_detailActivity with news_id 12 as an int
		// extra.
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(New_detailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("news_id", 0));
		row.findViewById(R.id.title).performClick();
		assertEquals(12, shadowOf(s).getNextStartedActivity().getIntExtra("news_id", 0));
		// the detail opened from the search shows its news
		New_detailActivity d = Robolectric.buildActivity(New_detailActivity.class, detail).setup().get();
		assertTrue(waitFor(() -> text(d, R.id.new_detail_time).equals("2016-06-05 09:00")));

		// Adds a question with 2 likes to the store so the 问吧 search for 轮毂 has it among its 2
		// rows.
		server.list("questions").add(JsonParser.parseString("{\"question_id\":5,\"question_title\":\"轮毂改装求推荐\","
				+ "\"user_nickname\":\"小李飞车\",\"user_logo\":\"\",\"addtime\":\"2016-05-01\",\"like\":2,\"reply\":1,\"question_txt\":\"\",\"likers\":[]}"));
		found(s, R.id.popupaward3btn, "轮毂", 2);
		// typetv shows the chosen type's name after the search.
		assertEquals("问吧", text(s, R.id.typetv));
		View q = row(list, 1);
		assertEquals("点赞(2)", text(q, R.id.dianzan));
		list.performItemClick(q, 1, 0);
		Intent question = shadowOf(s).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
		// A question opens with question_id as the String "5", while news passes an int.
		assertEquals("5", question.getStringExtra("question_id"));
	}

	@Test
	public void searchForumOpensANodesTopics() {
		Search_Activity s = openSearch();
		// Forum search, type 2, finds the single node 改装交流; its image button opens that node's
		// topic list of 5 rows.
		ListView list = found(s, R.id.popupaward2btn, "改装", 1);
		View row = row(list, 1);
		assertEquals("改装交流", text(row, R.id.nameId));
		row.findViewById(R.id.imgbtn).performClick();
		BBS_Second_list_Activity node = next(s, BBS_Second_list_Activity.class);
		ListView topics = (ListView) node.findViewById(R.id.bbs_listview);
		assertTrue(waitFor(() -> rows(topics) == 5));
		assertEquals("进气改装有用吗", text(row(topics, 1), R.id.title));
	}

	@Test
	public void searchVideosOpensAVideo() {
		Search_Activity s = openSearch();
		// Video search, type 4; its one result opens the video detail screen.
		ListView list = found(s, R.id.popupaward4btn, "改装", 1);
		list.performItemClick(row(list, 1), 1, 0);
		Video_detail_Activity v = next(s, Video_detail_Activity.class);
		assertTrue(waitFor(() -> text(v, R.id.title).equals("高尔夫改装全过程")));
	}
}
