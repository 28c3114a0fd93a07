/*
 * Shows a pull-to-refresh list of car questions with a brand filter popup, keyword search, and
 * buttons to ask a question or open one. Every request goes out through AnsynHttpRequest with a
 * numeric flag. Callback_MyThread validates the reply with checkResult and turns flags 0 to 5 into
 * handler messages 1 to 6. mHandler dismisses the progress dialog and routes each body to its
 * parser. The shared state is questionList (the data behind ContactAdapter), brand_id, which
 * filters every question and search request, and keyWord, whose emptiness picks cursor paging over
 * page-number search paging. Results from child activities and EventBus Reply events patch single
 * rows in place.
 */
package com.tallevel.gather.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tallevel.gather.adapter.ContactAdapter;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.zhy.utils.StringToUtf8;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.tallevel.gather.wenba.activity.TiwenActivity;
import com.tallevel.gather.wenba.bean.Brand;
import com.tallevel.gather.wenba.bean.Contact;
import com.tallevel.gather.wenba.evenbusBean.Reply;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because of the constructor that takes a MainActivity; the system
 * recreates fragments through the no-argument constructor.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class WenbaFragment extends Fragment implements IXListViewListener,
        Interface_MyThread, OnLayoutChangeListener {

    private XListView xListView;
    private Button yincang;
    private View view;
    private Button brand;
    private Button question;
    private EditText search;
    private ListView listView;
    private View activityRootView;
    private PopupWindow popupWindow;
    private ImageLoader imageLoader = null;
    /** 品牌列表 */
    private ArrayList<Brand> mBrands = new ArrayList<Brand>();
    // Brand filter sent with every list and search request; 0 matches the placeholder entry put
    // first in mBrands and means no brand filter.
    private int brand_id = 0;
    /** 问答列表 */
    private ArrayList<Contact> questionList = new ArrayList<Contact>();
    /** 问答列表接口 */
    private String questionListURL = "getquestionlist.do?";
    /** 加载更多接口参数 */
    private String LOADMORE_URL = "question_id=";
    /** 加载更多接口参数 */
    private String LOADMORE_BRAND_URL = "&brand_id=";
    // Wraps questionList directly, so every add or clear on that list needs notifyDataSetChanged
    // or a fresh setAdapter before the list view shows it.
    private ContactAdapter mContactAdapter;
    // Last submitted search keyword; empty means browse mode, and onLoadMore uses that to choose
    // between cursor paging and search page paging.
    private String keyWord = "";
    private int screenHeight = 0;
    // One third of the screen height; onLayoutChange reads a root layout that grows by more than
    // this as the soft keyboard closing.
    private int keyHeight = 0;
    // Header shown when a search finds nothing; setNonAction adds it and the search parsers remove
    // it again on the next non-empty result.
    private View mView_nonQuestion;
    // Replaced on every setProgressDialog call; mHandler dismisses whichever instance is current
    // when any response arrives.
    private ProgressDialog dialog;
    // Used to hide and show the bottom bar; onCreateView reassigns it from getActivity, so it
    // holds the host activity whichever constructor ran.
    private MainActivity mainActivity;

    public WenbaFragment() {
        super();
    }

    public WenbaFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    // Builds the views, registers with EventBus, shows the loading dialog and fires the brand
    // request and the first question page before wiring listeners; the adapter is attached at the
    // end, and responses reach the parsers only through mHandler messages.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 页面
        view = View.inflate(getActivity(), R.layout.fragment_wenba, null);
        mainActivity = (MainActivity) getActivity();
        mView_nonQuestion = View.inflate(getActivity(),
                R.layout.item_non_question, null);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lets onEventMainThread receive Reply events; onDestroy pairs it with unregister.
        EventBus.getDefault().register(this);
        imageLoader = ImageLoader.getInstance();
        // 初始化控件
        init();
        setProgressDialog();

        // 品牌接口
        getBrandsData();
        // 问吧接口
        getData();

        screenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        // Example: a 1920 px tall screen gives a threshold of 640 px.
        keyHeight = screenHeight / 3;

        /** 监听问题的点击事件 */
        xListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // XListView's position counts its header row, so the tapped question sits at
                // position - 1; the size check ignores taps while the list is empty.
                if (questionList.size() >= 1) {
                    MobclickAgent.onEvent(getActivity(), "WenBaChild");
                    Intent intent = new Intent(getActivity(),
                            QuestionDetailActivity.class);
                    String question_id = questionList.get(position - 1).question_id;
                    intent.putExtra("question_id", question_id);
                    intent.putExtra("position", position);
                    // onActivityResult dispatches on the result code rather than this request
                    // code; a result code of 1 from the detail screen patches the row through
                    // activityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });

        /** 订阅品牌 */
        brand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(true);
                // A new popup, built over the current mBrands, is created on every tap.
                iniPopupWindow(view);
            }
        });

        /** 提问 */
        question.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ask screen only when JudgeToken reports a token; a result code of 2
                // coming back from it triggers onRefresh.
                if (JudgeToken.hasToken(getActivity())) {
                    Intent intent = new Intent(getActivity(),
                            TiwenActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        });

        /** 搜索 */
        search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView text, int actionId,
                    KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on any editor action, but only the search action runs a
                // query.
                imm.hideSoftInputFromWindow(search.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData("" + text.getText());
                }
                // Returning true consumes the action so the editor does not handle it further.
                return true;
            }
        });

        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bar comes back in onLayoutChange once the keyboard closes.
                mainActivity.hideBottomBar();

            }
        });

        mContactAdapter = new ContactAdapter(questionList, getActivity(),
                imageLoader);
        xListView.setPullLoadEnable(true);
        xListView.setAdapter(mContactAdapter);
        // Routes the list's pull-down and pull-up gestures to onRefresh and onLoadMore.
        xListView.setXListViewListener(this);
        return view;
    }

    // 问题接口
    private void getData() {
        // Clearing before the request lets questionSimpleStart, reached through flag 1, append
        // onto an empty list and so replace the content; the request always uses cursor 0 and
        // brand 0.
        questionList.clear();
        AnsynHttpRequest
                .requestByGet(getActivity(), this, "http://www.carqa.example:8080/carqa/question/"
                        + questionListURL + LOADMORE_URL + 0 + "&brand_id=0"
                        + tokenParam(), 1, false, false);

    }

    // 品牌数据
    private void getBrandsData() {
        // The placeholder with id 0 goes first so the popup's first row resets the filter; each
        // call adds another one, and in this class only onCreateView calls this method.
        Brand brand = new Brand();
        brand.brand_id = 0;
        brand.brand_name = "全部品牌";
        mBrands.add(brand);
        // Flag 0 comes back as message 1 and is parsed by BrandsData.
        AnsynHttpRequest.requestByGet(getActivity(), this,
                "http://www.carqa.example:8080/carqa//car/getcarlist.do", 0, false,
                false);

    }

    // Appends each brand from the data array after the placeholder, turning a null id into 0 and a
    // null name into an empty string, so an entry with no id behaves like the placeholder when
    // picked. A missing data key throws and is only logged.
    protected void BrandsData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject brand = jsonArray.getJSONObject(i);
                    Brand mBrand = new Brand();

                    mBrand.brand_id = brand.isNull("brand_id") ? 0
                            : brand.getInt("brand_id");
                    mBrand.brand_name = brand.isNull("brand_name") ? ""
                            : brand.getString("brand_name");
                    mBrands.add(mBrand);
                }
            } else {
                MyToast.showToast(getActivity(), "获取数据错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 初始化控件
    private void init() {
        brand = (Button) view.findViewById(R.id.brand);
        question = (Button) view.findViewById(R.id.question);
        search = (EditText) view.findViewById(R.id.con_search);
        activityRootView = view.findViewById(R.id.root_layout);
        xListView = (XListView) view.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
    }

    // 品牌订阅的对话框
    private void iniPopupWindow(View anchor) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.spinner, null);
        // The adapter shares mBrands itself, so popup row positions line up with mBrands indices.
        myAdapter adapter = new myAdapter(mBrands);
        listView = (ListView) layout.findViewById(R.id.listView_brand);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                popupWindow.dismiss();
                TextView brandName = (TextView) view
                        .findViewById(R.id.item_brand_name);
                // The popup list has no header, so position indexes mBrands directly.
                brand_id = mBrands.get(position).brand_id;
                brand.setText(brandName.getText().toString());
                brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                // Id 0 reloads the unfiltered first page through getData and restores the default
                // label. Any other id goes through onRefresh, whose response replaces the list
                // with that brand's first page.
                if (brand_id == 0) {
                    getData();
                    brand.setText("品牌");
                } else {
                    onRefresh();
                }

            }
        });
        // Fixed 230 by 250 pixels. The background drawable together with outside-touchable lets a
        // tap outside dismiss it, and focusable lets it receive the back key.
        popupWindow = new PopupWindow(anchor, 230, 250);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // 将弹窗位置设置到按钮正下方
        popupWindow.showAsDropDown(anchor, 0, 0);

    }

    // 刷新操作
    @Override
    public void onRefresh() {
        // Waits one second, then asks for the first page of the current brand with flag 2, which
        // refreshQuestion uses to replace the list. The indicators stop right after sending,
        // before any response, and the keyword is cleared so later load-more uses cursor paging.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AnsynHttpRequest
                        .requestByGet(
                                getActivity(),
                                WenbaFragment.this,
                                "http://www.carqa.example:8080/carqa/question/" + questionListURL
                                        + LOADMORE_URL + 0 + "&brand_id="
                                        + brand_id + tokenParam(), 2, false,
                                false);
                onLoad();
                keyWord = "";
                search.setText("");
            }
        }, 1000);

    }

    // Stops both the refresh and the load-more indicators and stamps the header with the current
    // time.
    protected void onLoad() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(format.format(d));

    }

    // 加载更多
    @Override
    public void onLoadMore() {

        // After one second, chooses paging by keyWord: browse mode continues from the last
        // question id, and search mode asks for the next page number.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                mContactAdapter.notifyDataSetChanged();
                onLoad();
                if (keyWord.contentEquals("")) {
                    getDataMore();
                } else {
                    getMoreSearchData(keyWord);
                }
            }

        }, 1000);
    }

    @Override
    public void Callback_MyThread(String results, int flag) {
        // Only bodies that pass checkResult are forwarded, and each flag becomes msg.what = flag +
        // 1. Example: the first search page, sent with flag 4, arrives as what 5 and goes to
        // setQuestionSearchData.
        if (checkResult(results)) {
            if (flag == 0) {

                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = results;
                msg.sendToTarget();
            } else if (flag == 1) {

                Message msg = mHandler.obtainMessage();
                msg.obj = results;
                msg.what = 2;
                msg.sendToTarget();
            } else if (flag == 2) {

                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.obj = results;
                msg.sendToTarget();
            } else if (flag == 3) {

                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                msg.obj = results;
                msg.sendToTarget();
            } else if (flag == 4) {

                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                msg.obj = results;
                msg.sendToTarget();

            } else if (flag == 5) {

                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                msg.obj = results;
                msg.sendToTarget();

            }

        }

    }

    // 加载更多
    private void getMoreQuestion(String data) {
        // Appends a further page to questionList; it serves both browse load-more (message 4) and
        // search load-more (message 6). An empty array only shows a toast and leaves the list as
        // it was.
        try {
            // A missing data key throws here and is only logged, leaving the list untouched.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject questionJson = jsonArray.getJSONObject(i);
                    Contact mContact = new Contact();
                    mContact.addtime = questionJson.isNull("addtime") ? "" : questionJson
                            .getString("addtime");
                    mContact.like = questionJson.isNull("like") ? "" : questionJson
                            .getString("like");
                    mContact.question_id = questionJson.isNull("question_id") ? ""
                            : questionJson.getString("question_id");
                    mContact.question_pic = questionJson.isNull("question_pic") ? ""
                            : questionJson.getString("question_pic");
                    mContact.question_title = questionJson.isNull("question_title") ? ""
                            : questionJson.getString("question_title");
                    mContact.reply = questionJson.isNull("reply") ? "" : questionJson
                            .getString("reply");
                    mContact.user_logo = questionJson.isNull("user_logo") ? ""
                            : questionJson.getString("user_logo");
                    mContact.user_nickname = questionJson.isNull("user_nickname") ? ""
                            : questionJson.getString("user_nickname");
                    mContact.is_like = questionJson.isNull("is_like") ? "0" : questionJson
                            .getString("is_like");
                    mContact.uid = questionJson.isNull("uid") ? 0 : questionJson
                            .getInt("uid");
                    questionList.add(mContact);
                }
                mContactAdapter.notifyDataSetChanged();
            } else {
                MyToast.showToast(getActivity(), "没有更多的数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 刷新的数据的
    private void refreshQuestion(String data) {
        // The list is cleared before the length check, so an empty reply leaves it empty until the
        // getData response refills it.
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            questionList.clear();
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject questionJson = jsonArray.getJSONObject(i);
                    Contact mContact = new Contact();
                    mContact.addtime = questionJson.isNull("addtime") ? "" : questionJson
                            .getString("addtime");
                    mContact.like = questionJson.isNull("like") ? "" : questionJson
                            .getString("like");
                    mContact.question_id = questionJson.isNull("question_id") ? ""
                            : questionJson.getString("question_id");
                    mContact.question_pic = questionJson.isNull("question_pic") ? ""
                            : questionJson.getString("question_pic");
                    mContact.question_title = questionJson.isNull("question_title") ? ""
                            : questionJson.getString("question_title");
                    mContact.reply = questionJson.isNull("reply") ? "" : questionJson
                            .getString("reply");
                    mContact.user_logo = questionJson.isNull("user_logo") ? ""
                            : questionJson.getString("user_logo");
                    mContact.user_nickname = questionJson.isNull("user_nickname") ? ""
                            : questionJson.getString("user_nickname");
                    mContact.uid = questionJson.isNull("uid") ? 0 : questionJson
                            .getInt("uid");
                    mContact.is_like = questionJson.isNull("is_like") ? "0" : questionJson
                            .getString("is_like");
                    questionList.add(mContact);

                }
                // Re-attaching the adapter makes the list redraw from the replaced content.
                xListView.setAdapter(mContactAdapter);
            } else {
                // On an empty brand result, the label resets and getData reloads unfiltered
                // questions; brand_id keeps the chosen value, so later refreshes, paging and
                // searches still send it.
                MyToast.showToast(getActivity(), "暂无品牌信息");
                getData();
                search.setText("");
                brand.setText("品牌");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 搜索刷新
    private void questionSimpleStart(String data) {
        // Handles the unfiltered first page from getData (flag 1) by appending, since getData
        // already cleared the list. A non-empty result removes the no-results header and
        // re-enables load-more; an empty one shows that header through setNonAction.
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            System.out.println(jsonArray + "瓜皮瓜皮瓜皮");
            if (jsonArray.length() > 0) {
                xListView.removeHeaderView(mView_nonQuestion);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject questionJson = jsonArray.getJSONObject(i);
                    Contact mContact = new Contact();
                    mContact.addtime = questionJson.isNull("addtime") ? "" : questionJson
                            .getString("addtime");
                    mContact.like = questionJson.isNull("like") ? "" : questionJson
                            .getString("like");
                    mContact.question_id = questionJson.isNull("question_id") ? ""
                            : questionJson.getString("question_id");
                    mContact.question_pic = questionJson.isNull("question_pic") ? ""
                            : questionJson.getString("question_pic");
                    mContact.question_title = questionJson.isNull("question_title") ? ""
                            : questionJson.getString("question_title");
                    mContact.reply = questionJson.isNull("reply") ? "" : questionJson
                            .getString("reply");
                    mContact.user_logo = questionJson.isNull("user_logo") ? ""
                            : questionJson.getString("user_logo");
                    mContact.user_nickname = questionJson.isNull("user_nickname") ? ""
                            : questionJson.getString("user_nickname");
                    mContact.uid = questionJson.isNull("uid") ? 0 : questionJson
                            .getInt("uid");
                    mContact.is_like = questionJson.isNull("is_like") ? "0" : questionJson
                            .getString("is_like");
                    questionList.add(mContact);
                }
                mContactAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(true);
            } else {
                MyToast.showToast(getActivity(), "搜索不到数据");
                setNonAction();
                search.setText("");
                brand.setText("品牌");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Handles the first search page (flag 4); searchData cleared the list before sending, so
    // appending leaves only the results. An empty result shows the no-results header, reloads the
    // unfiltered list and clears keyWord so browse mode resumes.
    private void setQuestionSearchData(String data) {
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            if (jsonArray.length() > 0) {
                xListView.removeHeaderView(mView_nonQuestion);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject questionJson = jsonArray.getJSONObject(i);
                    Contact mContact = new Contact();
                    mContact.addtime = questionJson.isNull("addtime") ? "" : questionJson
                            .getString("addtime");
                    mContact.like = questionJson.isNull("like") ? "" : questionJson
                            .getString("like");
                    mContact.question_id = questionJson.isNull("question_id") ? ""
                            : questionJson.getString("question_id");
                    mContact.question_pic = questionJson.isNull("question_pic") ? ""
                            : questionJson.getString("question_pic");
                    mContact.question_title = questionJson.isNull("question_title") ? ""
                            : questionJson.getString("question_title");
                    mContact.reply = questionJson.isNull("reply") ? "" : questionJson
                            .getString("reply");
                    mContact.user_logo = questionJson.isNull("user_logo") ? ""
                            : questionJson.getString("user_logo");
                    mContact.user_nickname = questionJson.isNull("user_nickname") ? ""
                            : questionJson.getString("user_nickname");
                    mContact.uid = questionJson.isNull("uid") ? 0 : questionJson
                            .getInt("uid");
                    mContact.is_like = questionJson.isNull("is_like") ? "0" : questionJson
                            .getString("is_like");
                    questionList.add(mContact);
                }
                mContactAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(true);
            } else {
                MyToast.showToast(getActivity(), "搜索不到数据");
                setNonAction();
                // getData clears questionList again before its request goes out.
                getData();
                keyWord = "";
                search.setText("");
                brand.setText("品牌");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 加载更多
    private void getDataMore() {
        // The cursor is the question_id of the last loaded row, or 0 when the list is empty, sent
        // together with brand_id; flag 3 makes getMoreQuestion append the reply. Example: if the
        // last row's id is 57, the request carries question_id=57.
        AnsynHttpRequest

        .requestByGet(
                getActivity(),
                this,
                "http://www.carqa.example:8080/carqa/question/"
                        + questionListURL
                        + LOADMORE_URL
                        + (questionList.size() > 0 ? questionList
                                .get(questionList.size() - 1).question_id : 0)
                        + LOADMORE_BRAND_URL + brand_id + tokenParam(), 3, false,
                false);

    }

    // 搜索
    private void searchData(String keyword) {
        // Clears the list, stores the keyword for later paging and sends it encoded by
        // StringToUtf8Fun as page 0, with brand_id as cars_brand; flag 4 routes the reply to
        // setQuestionSearchData.
        questionList.clear();
        keyWord = keyword;
        AnsynHttpRequest
                .requestByGet(getActivity(), this,
                        "http://www.carqa.example:8080/carqa/search/search.do?"
                                + "type=4&keyword=" + StringToUtf8.StringToUtf8Fun(keyWord) + "&page=0"
                                + "&cars_brand=" + brand_id + tokenParam(), 4,
                        false, false);
        // Shows a fresh dialog after the request is queued; mHandler dismisses it when the reply
        // arrives.
        setProgressDialog();

    }

    // 更多搜索信息
    private void getMoreSearchData(String keyword) {
        // The arithmetic treats search pages as ten rows each: a size not divisible by 10 means
        // the last page came back short, so nothing more is requested. Example: 23 rows stop here,
        // while 20 rows request page 20 / 10 = 2. An empty list gives 0 % 10 == 0 and asks for
        // page 0.
        if (questionList.size() % 10 > 0) {
            onLoad();
            MyToast.showToast(getActivity(), "没有更多的数据");
        } else {
            AnsynHttpRequest.requestByGet(getActivity(), this,
                    "http://www.carqa.example:8080/carqa/search/search.do?"
                            + "type=4&keyword=" + StringToUtf8.StringToUtf8Fun(keyWord) + "&page="
                            + questionList.size() / 10 + "&cars_brand="
                            + brand_id + tokenParam(), 5, false, false);

        }

    }

    /** 创建适配器 */
    public class myAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor argument, so the adapter reads the caller's list rather than
         * this new one.
         */
        public ArrayList<Brand> mList = new ArrayList<Brand>();

        public myAdapter(ArrayList<Brand> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for new rows; recycled rows reuse their tagged
            // holder so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_brand,
                        null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_brand_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mList.get(position).brand_name);
            return convertView;
        }

        class ViewHolder {
            TextView name;

        }
    }

    // 回调
    public void activityResult(Intent data) {
        // Reads question_id, is_like and likes from the extras and ignores a null intent;
        // notifyDataWithId then updates the matching row's like state.
        if (data != null) {
            int question_id = data.getExtras().getInt("question_id");
            boolean is_like = data.getExtras().getBoolean("is_like");
            int likes = data.getExtras().getInt("likes");

            // reply holds the text from the last Reply event. It is written into row position - 1,
            // using the position extra that the detail screen was opened with.
            if (reply != null) {
                questionList.get(data.getIntExtra("position", 0) - 1).reply = reply;
            }
            mContactAdapter.notifyDataWithId(question_id, is_like, likes);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode without checking requestCode, so any child activity returning 1
        // patches a row and any returning 2 refreshes the list.
        switch (resultCode) {
        case 1:
            activityResult(data);
            break;
        case 2:
            onRefresh();
            break;
        default:
            break;
        }
    }

    /**
     * 校验json
     */
    private boolean checkResult(String results) {
        // A null body means the request failed and returns false after a toast. A parsed non-zero
        // resultCode shows the raw body as a toast and returns false. Everything else returns
        // true.
        boolean flag = false;
        if (results == null) {
            MyToast.showToast(getActivity(), "网络连接失败");
        } else {
            // 判断返回结果
            int resultCode;
            try {
                resultCode = new JSONObject(results).getInt("resultCode");
                if (resultCode != 0) {
                    MyToast.showToast(getActivity(), results);
                    return flag;
                }
            } catch (JSONException e) {
                // A body that does not parse or lacks resultCode ends up here and is still
                // accepted as a success.
                e.printStackTrace();
            }
            flag = true;

        }

        return flag;

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
            /** 品牌数据 */
            case 1:
                BrandsData((String) msg.obj);
                break;
            /** 问题数据 */
            case 2:
                dialog.dismiss();
                questionSimpleStart((String) msg.obj);
                break;
            case 3:
                refreshQuestion((String) msg.obj);
                break;
            case 4:
                getMoreQuestion((String) msg.obj);
                break;
            case 5:
                dialog.dismiss();
                setQuestionSearchData((String) msg.obj);
                break;
            case 6:
                dialog.dismiss();
                getMoreQuestion((String) msg.obj);
            default:
                break;
            }
        }

    };

    /**
     * 加载数据时显示dialog
     */
    private void setProgressDialog() {
        // Creates a new dialog on each call; touching outside it does not cancel it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("提示信息");
        dialog.setMessage("加载中……");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // The root layout reports here once onResume registers this listener. A zero bottom or
    // oldBottom is skipped as a first layout pass. Example with keyHeight 640: bottom moving from
    // 1100 to 1800 is a growth of 700, read as the keyboard closing, and the bottom bar is shown
    // again.
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // 软键盘关闭
        if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyHeight)) {

            if (mainActivity != null) {
                mainActivity.showBottomBar();
            }
        }

    }

    // Reply text from the most recent EventBus event, read by activityResult; null until the first
    // event arrives.
    private String reply;

    /**
     * 接收关于是回复过的消息
     * 
     * @param status
     */
    public void onEventMainThread(Reply status) {
        // The onEventMainThread name makes EventBus deliver this on the main thread, so the field
        // is written on the same thread that reads it.
        reply = status.getReply();

    }

    @Override
    public void onResume() {
        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; both the memory and the disk image caches
        // are cleared as well.
        EventBus.getDefault().unregister(this);
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    // Removing before adding keeps at most one no-results header. Load-more is disabled until a
    // later non-empty search result enables it again.
    private void setNonAction() {
        xListView.removeHeaderView(mView_nonQuestion);
        xListView.setPullLoadEnable(false);
        xListView.addHeaderView(mView_nonQuestion);

    }

    /** 添加userToken */
    private String tokenParam() {
        // Returns an empty string unless MYTOKEN is longer than two characters; otherwise it is
        // appended as the last query parameter, for example a token "abc" gives "&user_token=abc".
        String userToken = "";
        if (EGaiCarURL.MYTOKEN.length() > 2) {

            userToken = "&user_token=" + EGaiCarURL.MYTOKEN;
        }
        return userToken;
    }

}
