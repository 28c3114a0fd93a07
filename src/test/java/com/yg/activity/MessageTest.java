/*
 * Drives the message centre, the opening of messages and the one-to-one chat through Robolectric,
 * against the test server that AccountTestBase provides. Each test starts from a logged-in account
 * and reads rows from the screens' list views. It then checks the matching records in the server's
 * "messages" list, often through waitFor because the screens load and write while the test goes
 * on. openCentre reaches the centre from the main screen as a user would. item reads list data by
 * a zero-based message index, while row and performItemClick take list positions.
 */
package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.MessageInfoList;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message centre (from the main screen's message button), opening a message, and the chat. */
public class MessageTest extends AccountTestBase {

	/**
	 * Logs in as the first test account and clicks the main screen's message button; next returns
	 * the Message_Activity that click started, so every centre test sees the same account's
	 * messages.
	 */
	private Message_Activity openCentre() {
		MainActivity main = loggedIn("13800000001", "12345678");
		main.findViewById(R.id.main_message).performClick();
		return next(main, Message_Activity.class);
	}

	/**
	 * The adapter position is the message index plus one, as position 0 of these lists holds no
	 * message: item(pl, 0) reads adapter position 1, and item(pl, 5) reads position 6, the letter
	 * that comes with the second page.
	 */
	private static MessageInfoList item(ListView l, int row) {
		return (MessageInfoList) l.getAdapter().getItem(row + 1);
	}

	@Test
	public void centreShowsThreeListsWithCountsDotsAndMore() {
		Message_Activity c = openCentre();
		ListView pl = (ListView) c.findViewById(R.id.privateletter_listview);
		ListView bbs = (ListView) c.findViewById(R.id.bbs_reply_listview);
		ListView sys = (ListView) c.findViewById(R.id.system_message_listview);
		// All three lists and the letter count are waited for together, since each list fills on
		// its own; 5 letter rows with a count of 4, and row 5's dot hidden below, fit one read
		// letter.
		assertTrue(waitFor(() -> rows(pl) == 5 && rows(bbs) == 2 && rows(sys) == 2
				&& text(c, R.id.privateletter_num).equals("私信(4)")));
		assertEquals("你的回复(1)", text(c, R.id.bbs_reply_num));
		assertEquals("系统公告(1)", text(c, R.id.system_message_num));
		assertEquals("店里地址发你了", item(pl, 0).getmessage_content());
		assertEquals("小李飞车", item(pl, 0).getsender_nickname());
		// The red dot hongdian shows on row 1 and is INVISIBLE, not GONE, on row 5, so the row
		// keeps its layout.
		assertEquals(View.VISIBLE, row(pl, 1).findViewById(R.id.hongdian).getVisibility());
		assertEquals(View.INVISIBLE, row(pl, 5).findViewById(R.id.hongdian).getVisibility());
		// a row the list binds again to 赛道阿强's letter, who has no avatar, drops 小李飞车's
		View recycled = row(pl, 1);
		// Waiting until imghead no longer shows touxiang makes sure 小李飞车's avatar is in the view
		// before it is reused; otherwise the check below would pass without proving anything.
		assertTrue(waitFor(() -> drawable(recycled, R.id.imghead) != R.drawable.touxiang));
		// Calls the adapter directly with the old row as convertView, for list position 2.
		pl.getAdapter().getView(2, recycled, pl);
		assertEquals(R.drawable.touxiang, drawable(recycled, R.id.imghead));
		// tapFooter asks for the next page; the list then grows from 5 to 6 rows.
		tapFooter(pl);
		assertTrue(waitFor(() -> rows(pl) == 6));
		assertEquals("周末一起去改装店吗", item(pl, 5).getmessage_content());
		assertTrue(threadsEnd(Message_Activity.class));
	}

	@Test
	public void clearingACategoryAsksThenEmptiesIt() {
		Message_Activity c = openCentre();
		ListView sys = (ListView) c.findViewById(R.id.system_message_listview);
		assertTrue(waitFor(() -> rows(sys) == 2 && text(c, R.id.system_message_num).equals("系统公告(1)")));
		// The system-notice delete button asks first; nothing is cleared until the dialog's
		// positive button is clicked.
		c.findViewById(R.id.sys_deletebtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认清空信息？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast("删除成功"));
		assertTrue(threadsEnd(Message_Activity.class));
		// The count and the list's visibility are read only after threadsEnd: the count reads 0
		// and the system list turns INVISIBLE.
		assertEquals("系统公告(0)", text(c, R.id.system_message_num));
		assertEquals(View.INVISIBLE, sys.getVisibility());
		// Message 10 gets a deleted flag while message 12 must not, so a clear does not touch
		// every message in the store.
		assertTrue(server.find("messages", "message_id", "10").has("deleted"));
		assertTrue(!server.find("messages", "message_id", "12").has("deleted"));
	}

	@Test
	public void openingAMessageMarksItReadAndOpensItsScreen() {
		Message_Activity c = openCentre();
		ListView pl = (ListView) c.findViewById(R.id.privateletter_listview);
		ListView bbs = (ListView) c.findViewById(R.id.bbs_reply_listview);
		ListView sys = (ListView) c.findViewById(R.id.system_message_listview);
		assertTrue(waitFor(() -> rows(pl) == 5 && rows(bbs) == 2 && rows(sys) == 2));

		View row = row(pl, 1);
		// Position 1 with id 0 clicks the first letter; its dot hides at once, before the server
		// update checked below.
		pl.performItemClick(row, 1, 0);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.hongdian).getVisibility());
		Intent talk = shadowOf(c).getNextStartedActivity();
		assertEquals(Talking_Activity.class.getName(), talk.getComponent().getClassName());
		// friend_uid travels as an int extra, here user 2.
		assertEquals(2, talk.getIntExtra("friend_uid", 0));
		// The clicked letter, message 3, turns read, but message 6 keeps message_read 0, so the
		// click does not mark other messages read.
		assertTrue(waitFor(() -> server.find("messages", "message_id", "3").get("message_read").getAsInt() == 1));
		assertEquals(0, server.find("messages", "message_id", "6").get("message_read").getAsInt());

		// A forum reply opens the question screen with question_id as the String extra "1", and
		// marks message 8 read.
		bbs.performItemClick(row(bbs, 2), 2, 0);
		Intent question = shadowOf(c).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("1", question.getStringExtra("question_id"));
		assertTrue(waitFor(() -> server.find("messages", "message_id", "8").get("message_read").getAsInt() == 1));

		// A system notice opens a screen inside the app, reached through next; it shows the
		// notice's time and content.
		sys.performItemClick(row(sys, 2), 2, 0);
		System_Message_Activity notice = next(c, System_Message_Activity.class);
		assertEquals("2016-05-19 12:00", text(notice, R.id.time));
		assertEquals("欢迎加入改改车友会", text(notice, R.id.content));
		assertTrue(waitFor(() -> server.find("messages", "message_id", "10").get("message_read").getAsInt() == 1));
	}

	@Test
	public void chatShowsBothSidesSendsAndPicksUpReplies() throws Exception {
		loggedIn("13800000001", "12345678");
		// Opens the chat straight with friend_uid 2 instead of through the centre.
		ActivityController<Talking_Activity> chat = Robolectric.buildActivity(Talking_Activity.class,
				new Intent().putExtra("friend_uid", 2)).setup();
		Talking_Activity t = chat.get();
		ListView l = (ListView) t.findViewById(R.id.talking_listviewid);
		// The adapter is null until the first load, hence the null check; the 5 entries are the
		// stored conversation with user 2.
		assertTrue(waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 5));
		// Row 0, from user 2, uses the left bubble, while row 2, the user's own message, uses the
		// right one.
		assertTrue(row(l, 0).findViewById(R.id.talkcontext_left) != null);
		assertEquals("好的，周六见", text(row(l, 2), R.id.talkcontext_right));

		EditText input = (EditText) t.findViewById(R.id.inputText);
		// The text has spaces and an ampersand, which would split a form or query parameter if not
		// encoded; the sent row must show it unchanged.
		input.setText("马上到 & 等我");
		t.findViewById(R.id.sendbtn).performClick();
		assertTrue(toast("发送成功"));
		assertEquals("", input.getText().toString());
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 6));
		assertEquals("马上到 & 等我", text(row(l, 5), R.id.talkcontext_right));

		// the other side answers: it is in their chat and comes in with the 5 s refresh
		JsonObject reply = new JsonObject();
		// nextId gives the reply a message_id not yet used in the store.
		reply.addProperty("message_id", server.nextId("messages", "message_id"));
		reply.addProperty("sender_uid", 2);
		reply.addProperty("receiver_uid", 1);
		reply.addProperty("message_category", 1);
		reply.addProperty("message_content", "收到");
		reply.addProperty("message_time", "2016-06-01 10:00");
		reply.addProperty("message_read", 0);
		server.list("messages").add(reply);
		// Moves the main looper's clock on by 5 seconds so the chat's scheduled refresh runs and
		// picks up the reply, growing the list from 6 to 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 7));
		assertEquals("收到", text(row(l, 6), R.id.talkcontext_left));
		assertTrue(threadsEnd(Talking_Activity.class));

		// leaving with the back key ends the 5 s refresh too
		t.onBackPressed();
		chat.pause().stop().destroy();
		StringBuilder queued = new StringBuilder();
		// Dumps every message still queued on the main looper; a pending refresh from
		// Talking_Activity would show its class name, so none may remain after destroy.
		Looper.getMainLooper().dump(queued::append, "");
		assertFalse(queued.toString().contains(Talking_Activity.class.getName()));
	}
}
