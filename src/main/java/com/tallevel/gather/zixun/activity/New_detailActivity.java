/*
 * Hosts a NewDetailFragment in the fragment_new container and reports page start and end to
 * MobclickAgent analytics. On back, it lets the fragment send its data before the activity closes.
 */
package com.tallevel.gather.zixun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tallevel.gather.zixun.fragment.NewDetailFragment;
import com.umeng.analytics.MobclickAgent;
import com.yg.ggcar.R;

public class New_detailActivity extends FragmentActivity {
	public static final String EXTRA_TOP_TITLE = "extra_top_title";
	private final String mPageName = "New_detailActivity";
	private NewDetailFragment detailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);

		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction trans = fManager.beginTransaction();
		detailFragment = new NewDetailFragment();
		// Each onCreate replaces the container with a new fragment, and detailFragment points at
		// that instance.
		trans.replace(R.id.fragment_new, detailFragment);
		trans.commit();

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为
											// onPause 中会保存信息
		MobclickAgent.onPause(this);
	};

	@Override
	public void onBackPressed() {

		// Called before the default back handling so the fragment acts while the activity is still
		// open.
		detailFragment.sendData();
		super.onBackPressed();
	}
}
