/*
 * Hosts the three content tabs in one container and opens the other screens. Each tab fragment is
 * created on its first tap and then kept. showTab hides the current fragment and shows or adds the
 * chosen one in a single transaction, so each tab keeps its state between switches. onCreate first
 * copies any saved login into the shared token fields, then runs the 资讯 tap itself so a tab is
 * showing from the start. Touches are also forwarded to the 资讯 fragment while it is the current,
 * resumed tab.
 */
package com.yg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.astuetz.PagerSlidingTabStrip;
import com.tallevel.gather.fragment.HuodongFragment;
import com.tallevel.gather.fragment.WenbaFragment;
import com.tallevel.gather.fragment.ZixunFragment;
import com.tallevel.gather.friend.AddFriendActivity;
import com.tallevel.gather.url.EGaiCarURL;
import com.yg.ggcar.R;
import com.zhy.utils.CheckLogin;

import data.UserInfo;

/**
 * The main screen: the 资讯, 问吧 and 活动 tabs switched from the bottom bar, which also opens
 * 改装, and the top bar's buttons for the screens that nothing else opens.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	private PagerSlidingTabStrip tabs;
	private View bottomBar;
	private Fragment current;
	private ZixunFragment zixunFragment;
	private WenbaFragment wenba;
	private HuodongFragment huodong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		restoreLogin();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		bottomBar = findViewById(R.id.main_bottom);
		int[] buttons = { R.id.tab_zixun, R.id.tab_wenba, R.id.tab_huodong, R.id.tab_gaizhuang,
				R.id.main_user, R.id.main_message, R.id.main_search, R.id.main_feedback,
				R.id.main_clear, R.id.main_addfriend };
		// Every listed button, including the top-bar ones, is handled by the single onClick below.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// Goes through onClick, so the first tab is created and marked exactly as a tap would do
		// it.
		onClick(findViewById(R.id.tab_zixun));
	}

	/** A saved login counts as logged in (CheckLogin), so its token is used after a restart too. */
	private void restoreLogin() {
		SharedPreferences preferences = getSharedPreferences("user_account", MODE_PRIVATE);
		String token = preferences.getString("user_token", "");
		// Only an empty in-memory token is replaced, so one set earlier in this run is kept. With
		// no saved login, the fields become "" and user id 0.
		if (UserInfo.user_token == null || UserInfo.user_token.equals("")) {
			UserInfo.user_token = token;
			UserInfo.user_id = preferences.getInt("user_id", 0);
		}
		// EGaiCarURL.MYTOKEN is filled on its own check, so it can receive the saved token even
		// when UserInfo already had one.
		if (EGaiCarURL.MYTOKEN.equals("")) {
			EGaiCarURL.MYTOKEN = token;
		}
	}

	private void showTab(int buttonId, Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Leaving the 资讯 tab closes the input method it may have opened.
		if (current != null && current == zixunFragment && fragment != zixunFragment) {
			zixunFragment.hideSoftInput();
		}
		if (current != null) {
			ft.hide(current);
		}
		// A fragment added earlier is only shown again, so it is never added to the container
		// twice.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.main_content, fragment);
		}
		// current is updated right after commit, so the next switch hides this fragment.
		ft.commit();
		current = fragment;
		// Only the three tab buttons carry a selected state; 改装 opens a screen and is never
		// marked.
		for (int id : new int[] { R.id.tab_zixun, R.id.tab_wenba, R.id.tab_huodong }) {
			findViewById(id).setSelected(id == buttonId);
		}
	}

	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_zixun:
			if (zixunFragment == null) {
				zixunFragment = new ZixunFragment(this, tabs);
			}
			showTab(R.id.tab_zixun, zixunFragment);
			break;
		case R.id.main_search:
			open(Search_Activity.class);
			break;
		case R.id.main_user:
			// The user screen opens only when CheckLogin reports a login.
			if (CheckLogin.isLogin(this)) {
				open(User_Info_Activity.class);
			}
			break;
		case R.id.main_feedback:
			open(Feedback_Activity.class);
			break;
		case R.id.main_clear:
			open(Clear_Cache_Activity.class);
			break;
		case R.id.tab_wenba:
			if (wenba == null) {
				wenba = new WenbaFragment(this);
			}
			showTab(R.id.tab_wenba, wenba);
			break;
		case R.id.main_addfriend:
			open(AddFriendActivity.class);
			break;
		case R.id.tab_huodong:
			if (huodong == null) {
				huodong = new HuodongFragment();
			}
			showTab(R.id.tab_huodong, huodong);
			break;
		case R.id.main_message:
			open(Message_Activity.class);
			break;
		case R.id.tab_gaizhuang:
			open(Choose_Car.class);
			break;
		default:
			break;
		}
	}

	/** 触摸资讯页搜索框以外的地方时收起输入法 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (current != null && current == zixunFragment && zixunFragment.isResumed()) {
			// The fragment sees each touch first, and the touch is still passed on to super, so
			// views receive it as usual.
			zixunFragment.touchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 隐藏底部栏（输入法弹出时） */
	public void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	/** 显示底部栏 */
	public void showBottomBar() {
		bottomBar.setVisibility(View.VISIBLE);
	}
}
