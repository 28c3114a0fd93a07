package com.yg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.CommentInfoList;
import com.yg.pulltorefreshlistview.view.InfoList;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The forum: a node's topics (opened as a search result's node row does), new topic, topic detail, reply, like. */
public class ForumTest extends AccountTestBase {

	/** Opens node 1 with the extras News_VideoListViewAdapter's node row puts. */
	private BBS_Second_list_Activity openNode() {
		// The node header is filled from these extras, so its name and count are asserted right
		// after setup, without waiting for a reply.
		Intent i = new Intent().setClass(RuntimeEnvironment.getApplication(),
				BBS_Second_list_Activity.class);
		i.putExtra("node_id", 1).putExtra("cname", "改装交流").putExtra("content", "分享你的改装经验")
				.putExtra("count", 7).putExtra("node_pic", "http://localhost:8080/files/node1.png");
		return Robolectric.buildActivity(BBS_Second_list_Activity.class, i).setup().get();
	}

	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String title(ListView l, int row) {
		// Adapter positions include one header row, so topic row 0 is adapter item 1.
		return ((InfoList) l.getAdapter().getItem(row + 1)).gettitle();
	}

	@Test
	public void nodeShowsItsTopicsPagedRefreshedAndOpensOne() {
		BBS_Second_list_Activity node = openNode();
		assertEquals("改装交流", text(node, R.id.nameId));
		assertEquals("帖子总数：7", text(node, R.id.numId));
		ListView l = list(node, R.id.bbs_listview);
		// The first page holds 5 of the node's 7 topics. The footer loads the other 2, and a
		// pull-down refresh returns the list to the first page of 5.
		assertTrue(waitFor(() -> rows(l) == 5));
		assertEquals("进气改装有用吗", title(l, 0));
		tapFooter(l);
		assertTrue(waitFor(() -> rows(l) == 7));
		assertEquals("轮毂怎么选", title(l, 6));
		drag(l, 10, 600);
		assertTrue(waitFor(() -> rows(l) == 5));
		assertTrue(threadsEnd(BBS_Second_list_Activity.class));
		// Position 1 is the first topic after the header, and the intent it starts must carry
		// topic_id 7.
		l.performItemClick(l.getChildAt(1), 1, 0);
		Intent detail = shadowOf(node).getNextStartedActivity();
		assertEquals(BBS_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, detail.getIntExtra("topic_id", 0));
	}

	@Test
	public void newTopicNeedsTitleAndTextThenShowsInTheNode() {
		// Logs in through the real login screen first. The MainActivity it returns is not used.
		loggedIn("13800000001", "12345678");
		BBS_Second_list_Activity node = openNode();
		ListView l = list(node, R.id.bbs_listview);
		assertTrue(waitFor(() -> rows(l) == 5));
		node.findViewById(R.id.newpostbtn).performClick();
		NewPost_Activity post = next(node, NewPost_Activity.class);
		type(post, R.id.title, "尾翼求推荐");
		post.findViewById(R.id.sendbtn).performClick();
		// Only a title has been typed, so the first send is refused with a toast and the screen
		// stays open.
		assertTrue(toast("标题和内容不能为空"));
		type(post, R.id.content, "想装个碳纤维尾翼");
		post.findViewById(R.id.sendbtn).performClick();
		assertTrue(waitFor(post::isFinishing));
		assertTrue(toast("发帖成功"));
		drag(l, 10, 600);
		assertTrue(waitFor(() -> "尾翼求推荐".equals(title(l, 0))));
		assertEquals(8, server.find("nodes", "node_id", "1").get("count").getAsInt());
	}

	private BBS_detail_Activity openTopic(int id) {
		Intent i = new Intent().putExtra("topic_id", id);
		return Robolectric.buildActivity(BBS_detail_Activity.class, i).setup().get();
	}

	@Test
	public void topicDetailShowsTopicAndPagedReplies() {
		BBS_detail_Activity d = openTopic(7);
		ListView l = list(d, R.id.bbs_detail_listview);
		// Both the reply rows and the title must be filled before the header fields are read.
		assertTrue(waitFor(() -> rows(l) == 5 && text(d, R.id.title).length() > 0));
		assertEquals("进气改装有用吗", text(d, R.id.title));
		assertTrue(Integer.parseInt(text(d, R.id.view)) > 70);
		assertEquals("6", text(d, R.id.comment));
		assertEquals("小李飞车", text(d, R.id.nickname));
		assertEquals("2016-05-07 09:00", text(d, R.id.addtime));
		// Page one holds 5 of the topic's 6 replies. The footer loads the sixth, which is adapter
		// item 6 counting the header.
		tapFooter(l);
		assertTrue(waitFor(() -> rows(l) == 6));
		assertEquals("回复6楼", ((CommentInfoList) l.getAdapter().getItem(6)).getcontent());
		assertTrue(threadsEnd(BBS_detail_Activity.class));
	}

	@Test
	public void replyToTopicAndToAReplyAndLikeAReply() {
		loggedIn("13800000001", "12345678");
		BBS_detail_Activity d = openTopic(7);
		ListView l = list(d, R.id.bbs_detail_listview);
		assertTrue(waitFor(() -> rows(l) == 5));
		EditText box = (EditText) d.findViewById(R.id.sendMessageContent);
		box.setText("好帖 顶一下");
		d.findViewById(R.id.sendbtn).performClick();
		assertTrue(toast("发送成功！"));
		assertEquals("", box.getText().toString());
		JsonObject mine = server.find("topic_replies", "id", "7");
		assertEquals("好帖 顶一下", mine.get("content").getAsString());
		assertEquals(0, mine.get("comment_id").getAsInt());

		// the row's buttons work without tapping the row first
		View row = l.getChildAt(1);
		row.findViewById(R.id.replybtn).performClick();
		// replybtn prefills the box with an @nickname prefix. The appended text is saved as reply
		// 8 with comment_id 1, and reply 1's reply count becomes 1.
		assertTrue(waitFor(() -> box.getText().toString().equals("@小李飞车:")));
		box.append("同意");
		d.findViewById(R.id.sendbtn).performClick();
		assertTrue(waitFor(() -> server.find("topic_replies", "id", "8") != null));
		assertEquals(1, server.find("topic_replies", "id", "8").get("comment_id").getAsInt());
		assertEquals(1, server.find("topic_replies", "id", "1").get("reply").getAsInt());

		// dianzanbtn toggles: the first click raises reply 1's like count from 1 to 2, and the
		// second brings it back to 1.
		CheckBox zan = (CheckBox) row.findViewById(R.id.dianzanbtn);
		zan.performClick();
		assertTrue(waitFor(() -> server.find("topic_replies", "id", "1").get("like").getAsInt() == 2));
		zan.performClick();
		assertTrue(waitFor(() -> server.find("topic_replies", "id", "1").get("like").getAsInt() == 1));
		assertTrue(threadsEnd(BBS_detail_Activity.class));
	}
}
