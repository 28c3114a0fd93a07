/*
 * Tests the news tab of `MainActivity`: the list's pinned row and ad header, load more and
 * refresh, brand then model filters, keyword search, the brand news page, and screens or pages
 * rebuilt by the system. `open` runs before each test. It gives news 6 a null comment count, then
 * builds the screen and waits for five news rows. Pager pages are found by their
 * `android:switcher:<pager id>:<index>` fragment tags: index 0 is the news list and index 1 the
 * brand news.
 */
package com.tallevel.gather.zixun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.tallevel.gather.zixun.activity.GuanggaoActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.activity.AppTest;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** The 资讯 tab: news list, ads, refresh and load more, filters, keyword search, brand news. */
public class ZixunTest extends AppTest {
	MainActivity main;
	ListView list;

	@Before
	public void open() {
		// news 6 comes without a comment count
		server.find("news", "news_id", "6").add("news_comment", JsonNull.INSTANCE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> rows(list) == 5));
	}

	/**
	 * News rows start at position 4 on this list, so the first title is `title(list, 4)`.
	 */
	static String title(ListView lv, int position) {
		return text(row(lv, position), R.id.info_list_title);
	}

	@Test
	public void newsListPinnedRowAndAdOpensItsLink() {
		// Row 4 is pinned and shows its class label, while row 5 does not. News 6's null comment
		// count shows as 0评论 and is passed on as 0.
		assertEquals("新手改装入门指南", title(list, 4));
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.info_list_class).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 5).findViewById(R.id.info_list_class).getVisibility());
		assertEquals("0评论", text(row(list, 5), R.id.info_list_pinlun));

		// Only the first ad radio button shows, while the second stays gone.
		View header = main.findViewById(R.id.radioGroup1);
		assertTrue(waitFor(() -> header.findViewById(R.id.radio1).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, header.findViewById(R.id.radio2).getVisibility());
		main.findViewById(R.id.tuijian_header_img).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(GuanggaoActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://localhost:8080/files/ad1.html", ad.getStringExtra("ad_link"));

		// Row 5 is news 6. Its detail intent carries `news_id1` as the string "6" and `comments` 0
		// from the null count.
		list.performItemClick(row(list, 5), 5, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(New_detailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("news_id1"));
		assertEquals(0, detail.getIntExtra("comments", -1));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndTappingTheTabRefreshes() {
		// Page two adds 2 rows (5 to 7), so the last row sits at position 4 + 7 - 1 = 10.
		tapFooter(list);
		assertTrue(waitFor(() -> rows(list) == 7));
		assertEquals("新手改装入门指南", title(list, 4));
		assertEquals("大众高尔夫改装轮毂实拍", title(list, 10));

		// Tapping the tab again reloads from page one, back to 5 rows.
		main.findViewById(R.id.car_info).performClick();
		later();
		assertTrue(waitFor(() -> rows(list) == 5));
	}

	@Test
	public void brandThenModelFilterTheListAndANewBrandDropsTheModel() {
		// The model filter needs the brand list loaded (`mCarsResult` set) and a brand picked;
		// without a brand it shows a toast.
		Fragment news = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		assertTrue(waitFor(() -> ReflectionHelpers.getField(news, "mCarsResult") != null));
		main.findViewById(R.id.fragment_info_chexing).performClick();
		assertTrue(toast("请选择品牌"));

		main.findViewById(R.id.fragment_info_pinpai).performClick();
		ListView brands = (ListView) popup().findViewById(R.id.listView_brand);
		assertEquals(2, brands.getAdapter().getCount());
		// Brand row 0 narrows the list to 3 rows, and model row 1 then narrows it to 1.
		brands.performItemClick(row(brands, 0), 0, 0);
		assertEquals("奥迪", text(main, R.id.fragment_info_pinpai));
		assertTrue(waitFor(() -> rows(list) == 3));
		assertEquals("高尔夫GTI动力升级", title(list, 4));

		main.findViewById(R.id.fragment_info_chexing).performClick();
		ListView models = (ListView) popup().findViewById(R.id.listView_model);
		assertEquals(2, models.getAdapter().getCount());
		models.performItemClick(row(models, 1), 1, 1);
		assertEquals("A4L", text(main, R.id.fragment_info_chexing));
		assertTrue(waitFor(() -> rows(list) == 1));
		assertEquals("速腾降低车身改装记", title(list, 4));

		// picking a brand again drops the model
		main.findViewById(R.id.fragment_info_pinpai).performClick();
		brands = (ListView) popup().findViewById(R.id.listView_brand);
		// Picking a brand clears the model, so the count goes back to 3.
		brands.performItemClick(row(brands, 0), 0, 0);
		assertTrue(waitFor(() -> rows(list) == 3));
	}

	@Test
	public void keywordSearchShowsMatchingNews() {
		EditText box = (EditText) main.findViewById(R.id.fragment_serch);
		box.setText("改装");
		// The search action sends the keyword; 5 rows at positions 4 to 8 must each have it in
		// their title.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitFor(() -> rows(list) == 5 && title(list, 5).equals("夏季车内改装小窍门")));
		assertEquals(5, rows(list));
		for (int p = 4; p < 9; p++) {
			assertTrue(title(list, p).contains("改装"));
		}
	}

	@Test
	public void brandNewsPageLoadsAndLoadsMore() {
		main.findViewById(R.id.car_brand).performClick();
		// The brand page is fragment index 1. Its own `xListView` is searched inside its view,
		// because the activity holds both lists.
		ListView brand = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.xListView);
		assertTrue(waitFor(() -> rows(brand) == 5));
		// Brand rows start at position 2. After load more adds one row (5 to 6), the last one is
		// at 2 + 6 - 1 = 7.
		assertEquals("宝马3系运动套件解读", title(brand, 2));
		tapFooter(brand);
		assertTrue(waitFor(() -> rows(brand) == 6));
		assertEquals("大众品牌发布新款改装套件", title(brand, 7));
		// a refresh that finds no brand news keeps the rows shown
		for (JsonElement n : server.list("news")) {
			n.getAsJsonObject().addProperty("news_category", 1);
		}
		main.findViewById(R.id.car_brand).performClick();
		later();
		assertTrue(toast("没有更多的数据"));
		brand.performItemClick(row(brand, 3), 3, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(12, detail.getIntExtra("news_id", 0));
		assertEquals("BrandFragment", detail.getStringExtra("extra_top_title"));
	}

	/** The system makes the screen again (its pages through their no-argument constructors); the brand list fails. */
	@Test
	public void remadeScreenSearchAndBrandButtonWork() {
		// The car list fails with 500, so the rebuilt screen's brand popup must hold no rows.
		server.on("car/getcarlist", req -> StandIn.err(500, "busy"));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// the first screen's replies (its failed brand list too) are in before the system remakes it
		assertTrue(threadsEnd(AnsynHttpRequest.class));
		later();
		// On the rebuilt screen, tapping the search box must hide the bottom bar.
		MainActivity again = screen.recreate().get();
		again.findViewById(R.id.fragment_serch).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.main_bottom).getVisibility());
		again.findViewById(R.id.fragment_info_pinpai).performClick();
		assertEquals(0, ((ListView) popup().findViewById(R.id.listView_brand)).getAdapter().getCount());
	}

	/** The pager takes a page's view down and makes it again. */
	@Test
	public void pagesMadeAgainLoadTheirLists() {
		FragmentManager fm = main.getSupportFragmentManager();
		// For both pages, detaching and reattaching the fragment takes its view down and builds it
		// again; the new list must load 5 rows.
		for (int i = 0; i < 2; i++) {
			Fragment page = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			fm.beginTransaction().detach(page).commit();
			// Runs each commit at once, so the detach has happened before the attach is committed.
			fm.executePendingTransactions();
			fm.beginTransaction().attach(page).commit();
			fm.executePendingTransactions();
			ListView again = (ListView) page.getView().findViewById(R.id.xListView);
			assertTrue(waitFor(() -> rows(again) == 5));
		}
	}
}
