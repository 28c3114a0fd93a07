/*
 * Robolectric test of AddFriendActivity, opened from MainActivity's add-friend button with user 1
 * logged in, against the server's users and friends lists. search types a keyword and fires the
 * keyboard's search action; friends scans the server's friend records for a user_id to friend_uid
 * link. One test walks through blank input, a search with a result, one without, a user with no
 * sex, adding a friend, a pull-down refresh, the profile link and cancel.
 */
package com.tallevel.gather.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.yg.activity.AppTest;
import com.yg.activity.MainActivity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The add-friend screen from the main screen's button: search users, add one, open a profile, cancel. */
public class AddFriendTest extends AppTest {

	static void search(AddFriendActivity a, String keyword) {
		EditText input = (EditText) a.findViewById(R.id.add_friend_edtext);
		input.setText(keyword);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Checks the direction user to other only; a link stored the other way round does not count.
	 */
	boolean friends(int user, int other) {
		for (JsonElement e : server.list("friends")) {
			if (e.getAsJsonObject().get("user_id").getAsInt() == user
					&& e.getAsJsonObject().get("friend_uid").getAsInt() == other) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void searchAddFriendOpenProfileAndCancel() {
		login("token_wang", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_addfriend).performClick();
		AddFriendActivity a = next(main, AddFriendActivity.class);
		ListView list = (ListView) a.findViewById(R.id.addfriend_xListView);
		// A lone space counts as empty input.
		search(a, " ");
		assertTrue(toast("输入不能为空"));

		search(a, "小李");
		// The adapter count of 3 includes the list's header and footer besides the one match,
		// 小李飞车.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		View li = row(list, 1);
		assertEquals("小李飞车", text(li, R.id.addfriend_name));
		// 小李飞车 gets no add button, unlike 赛道阿强 below.
		assertEquals(View.GONE, li.findViewById(R.id.addfriend_btw).getVisibility());
		// a new search clears the rows, and the list is told at once (ListView checks the counts agree)
		search(a, "无此人");
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(toast("没有更多的数据"));
		// No results: no rows, and a toast.
		assertEquals(0, rows(list));

		// a user who never gave his sex
		server.find("users", "user_id", "3").add("user_sex", JsonNull.INSTANCE);
		search(a, "阿强");
		assertTrue(waitFor(() -> text(row(list, 1), R.id.addfriend_name).equals("赛道阿强")));
		assertEquals(3, list.getAdapter().getCount());
		View qiang = row(list, 1);
		assertEquals(View.VISIBLE, qiang.findViewById(R.id.addfriend_btw).getVisibility());
		// Adding 赛道阿强 hides the button at once and stores the link from user 1 to user 3 on the
		// server.
		qiang.findViewById(R.id.addfriend_btw).performClick();
		assertTrue(toast("添加成功"));
		assertEquals(View.GONE, qiang.findViewById(R.id.addfriend_btw).getVisibility());
		assertTrue(friends(1, 3));

		// pulled down, the search runs again: fresh rows, once each, a recycled row keeps no add button
		JsonObject other = server.find("users", "user_id", "3").deepCopy();
		other.addProperty("user_id", 4);
		other.addProperty("user_nickname", "阿强二号");
		server.list("users").add(other);
		// Dragging from y 10 down to 600 is the pull that reruns the last search, 阿强, now matching
		// users 3 and 4: two rows.
		drag(list, 10, 600);
		later();
		assertTrue(waitFor(() -> rows(list) == 2));
		// The header's first child is hidden again after the refresh.
		assertEquals(View.GONE, ((ViewGroup) row(list, 0)).getChildAt(0).getVisibility());
		View stranger = row(list, 2);
		assertEquals(View.VISIBLE, stranger.findViewById(R.id.addfriend_btw).getVisibility());
		// Binding position 1, 赛道阿强, now a friend, into the stranger's view turns the add button
		// off again.
		assertEquals(View.GONE, list.getAdapter().getView(1, stranger, list).findViewById(R.id.addfriend_btw).getVisibility());

		// qiang is the row view from before the refresh; its avatar still opens user 3's profile.
		qiang.findViewById(R.id.addfriend_touxiang).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUser_Info_Activity.class.getName(), profile.getComponent().getClassName());
		assertEquals(3, profile.getIntExtra("user_id", 0));

		a.findViewById(R.id.addfriend_quxiaobtn).performClick();
		assertTrue(a.isFinishing());
		// Cancel finishes the screen with result code 1.
		assertEquals(1, shadowOf(a).getResultCode());
	}
}
