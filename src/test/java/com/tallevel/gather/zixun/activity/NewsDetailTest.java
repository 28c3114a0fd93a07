/*
 * Tests the news detail screen, opened either from the news tab or from a built intent, together
 * with its replies, likes, login redirect and the all-comments screen `MoreCommentActivity`. Each
 * result is checked against the stored `news_comments` records. `openFromList` taps a news row and
 * returns the started intent, and `detail` builds `New_detailActivity` from an intent and waits
 * for its comment list. Some tests switch mid-test to a token the server does not know, to check
 * that a refused reply keeps its text in the box.
 */
package com.tallevel.gather.zixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yg.activity.AppTest;
import com.yg.activity.Login_Activity;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** News detail (New_detailActivity + NewDetailFragment), comments, reply, like, all comments. */
public class NewsDetailTest extends AppTest {

	/**
	 * Looks up a stored news comment by id; comment 13 is the first one a test adds.
	 */
	JsonObject comment(int id) {
		return server.find("news_comments", "id", String.valueOf(id));
	}

	/** Opens the first news row of the 资讯 tab as the list does. */
	static Intent openFromList(MainActivity main) {
		// Requires more than 5 items before tapping row 4, the first news row, so at least one
		// news row is in.
		ListView list = (ListView) main.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5));
		list.performItemClick(row(list, 4), 4, 0);
		// The returned intent is also handed back to `MainActivity` later as the key for the
		// detail's result.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the news detail and waits for its comments (ten, and the footer that opens them all). */
	static New_detailActivity detail(Intent open) {
		New_detailActivity detail = Robolectric.buildActivity(New_detailActivity.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// 11 items are ten comments plus the row that opens all comments.
		assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11));
		return detail;
	}

	@Test
	public void detailShowsNewsAndCommentsReplyAndBackUpdatesTheList() {
		login("token_wang", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent open = openFromList(main);
		New_detailActivity detail = detail(open);
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// The time is awaited because the news content arrives after setup.
		assertTrue(waitFor(() -> text(detail, R.id.new_detail_time).equals("2016-05-07 10:00")));
		assertEquals("资讯详情", text(detail, R.id.text_actionbar));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.new_detail_smail_pic).getVisibility());

		// Sending with an empty box is refused with a toast.
		detail.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("请输入回复内容"));

		// tapping a comment replies to it
		View first = row(comments, 0);
		comments.performItemClick(first, 0, 0);
		EditText box = (EditText) detail.findViewById(R.id.detail_Edtext);
		assertEquals("@小李飞车:", box.getText().toString());
		box.append("同感");
		detail.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("回复成功"));
		assertTrue(waitFor(() -> comments.getAdapter().getCount() == 12));
		// The reply is stored as comment 13 with `comment_id` 1, pointing at the comment it
		// answers, and that comment's reply count becomes 1.
		JsonObject reply = comment(13);
		assertEquals("@小李飞车:同感", reply.get("content").getAsString());
		assertEquals(1, reply.get("comment_id").getAsInt());
		assertEquals(1, comment(1).get("reply").getAsInt());

		// Returning finishes the detail with a result. Feeding it to `MainActivity` must show 13
		// comments in row 4: the 12 it had plus the reply.
		detail.findViewById(R.id.returnbtn).performClick();
		assertTrue(detail.isFinishing());
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ListView list = (ListView) main.findViewById(R.id.xListView);
		assertEquals("13评论", text(row(list, 4), R.id.info_list_pinlun));
	}

	/**
	 * Carries the same extras the list passes: news 7, at position 4 of `InfoFragment`, with 12
	 * comments.
	 */
	static Intent detailIntent() {
		return new Intent().putExtra("news_id1", "7").putExtra("position", 4)
				.putExtra("extra_top_title", "InfoFragment").putExtra("comments", 12);
	}

	@Test
	public void loggedOutReplyOpensLogin() {
		// Without a login, sending opens `Login_Activity` instead of posting.
		New_detailActivity detail = Robolectric.buildActivity(New_detailActivity.class, detailIntent()).setup().get();
		((EditText) detail.findViewById(R.id.detail_Edtext)).setText("好文");
		detail.findViewById(R.id.detail_huifu).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** The sent reply waits on this screen's progress dialog; true once the reply is in. */
	static boolean replyIn() {
		return waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void replyAfterTheCommentsFailedAndAReplyTheServerRefuses() {
		login("token_wang", 1);
		// The comment list fails with 500, yet a reply must still post and be stored as comment
		// 13.
		server.on("news/getcomment", req -> StandIn.err(500, "busy"));
		New_detailActivity detail = Robolectric.buildActivity(New_detailActivity.class, detailIntent()).setup().get();
		EditText box = (EditText) detail.findViewById(R.id.detail_Edtext);
		box.setText("好文");
		detail.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("回复成功"));
		assertEquals("好文", comment(13).get("content").getAsString());

		// the server no longer knows the token: the reply is not shown as sent
		login("token_gone", 9);
		box.setText("再顶");
		detail.findViewById(R.id.detail_huifu).performClick();
		// Once the dialog closes, the text left in the box shows the reply was not taken as sent.
		assertTrue(replyIn());
		assertEquals("再顶", box.getText().toString());
	}

	@Test
	public void likeTogglesIconCountAndServer() {
		login("token_wang", 1);
		New_detailActivity detail = detail(detailIntent());
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		View row = row(comments, 0);
		// For user 1, comment 1 starts unliked with 1 like. Each click flips the icon and the
		// count at once, and the server's count follows.
		assertEquals(R.drawable.zan, drawable(row, R.id.iv_pinglun_dianzan_liu));
		row.findViewById(R.id.detail_dianzan_linearLayout).performClick();
		assertEquals(R.drawable.zan_r, drawable(row, R.id.iv_pinglun_dianzan_liu));
		assertEquals("点赞(2)", text(row, R.id.detail_pinglun_dianzan));
		assertTrue(waitFor(() -> comment(1).get("like").getAsInt() == 2));
		row.findViewById(R.id.detail_dianzan_linearLayout).performClick();
		assertEquals(R.drawable.zan, drawable(row, R.id.iv_pinglun_dianzan_liu));
		assertEquals("点赞(1)", text(row, R.id.detail_pinglun_dianzan));
		assertTrue(waitFor(() -> comment(1).get("like").getAsInt() == 1));
	}

	@Test
	public void allCommentsLoadMoreReplyAndLike() {
		login("token_li", 2);
		New_detailActivity detail = detail(detailIntent());
		// The footer opens `MoreCommentActivity` with `news_id`, not the `news_id1` key the detail
		// screen reads.
		detail.findViewById(R.id.text_getMore).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals("7", open.getStringExtra("news_id"));
		MoreCommentActivity more = Robolectric.buildActivity(MoreCommentActivity.class, open).setup().get();
		ListView list = (ListView) more.findViewById(R.id.xListView);
		// 12 items, with the first comment at position 1. User 2 has liked comment 1, so the click
		// unlikes it down to 0.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12));
		ListAdapter a = list.getAdapter();
		View first = a.getView(1, null, list);
		assertEquals(R.drawable.zan_r, drawable(first, R.id.iv_pinglun_dianzan_liu));
		first.findViewById(R.id.detail_dianzan_linearLayout).performClick();
		assertTrue(waitFor(() -> comment(1).get("like").getAsInt() == 0));

		// Loading more adds two items, 12 to 14.
		tapFooter(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 14));

		// Position 2 holds a comment by 改装老王; tapping it prefills the reply box.
		list.performItemClick(a.getView(2, null, list), 2, 0);
		EditText box = (EditText) more.findViewById(R.id.detail_Edtext);
		assertEquals("@改装老王:", box.getText().toString());
		box.append("谢谢");
		// the server no longer knows the token: the reply is neither shown as sent nor counted
		login("token_gone", 9);
		// The reply made under the unknown token leaves its text in the box. After logging back
		// in, the same text posts as comment 13, answering comment 2.
		more.findViewById(R.id.detail_huifu).performClick();
		assertTrue(replyIn());
		assertEquals("@改装老王:谢谢", box.getText().toString());
		login("token_li", 2);
		more.findViewById(R.id.detail_huifu).performClick();
		assertTrue(toast("回复成功"));
		assertEquals(2, comment(13).get("comment_id").getAsInt());
		// Leaving returns `replys` 1 in the result intent, the number of replies that went
		// through.
		more.findViewById(R.id.returnbtn).performClick();
		assertEquals(1, shadowOf(more).getResultIntent().getIntExtra("replys", 0));
	}
}
