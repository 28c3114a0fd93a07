/*
 * Shows one event from the extras of its launching intent: title, time and an HTML body in a
 * WebView, with buttons to join the event or see its works. When available is 0 the join and works
 * buttons are greyed out and get no listener, while back is always active. Joining needs a stored
 * token and is_join 0; category 0 then opens CanyuActivity directly with tuninglist_id -1, and
 * category 1 opens Choose_Car with tuninglist_id 0 and the car id. The works button opens
 * ZuopinActivity for the event.
 */
package com.tallevel.gather.huodong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.yg.activity.Choose_Car;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;

public class EventDetailActivity extends BaseActivityExit {


    private Button back, share, join, works;
    private ImageView pic;
    /**
     * All are read from extras with getInt, so a missing key becomes 0: for available that
     * disables both buttons, and for is_join it means not yet joined.
     */
    private int event_id, available, category, car_id, is_join;
    private TextView time, title;
    private String event_title;
    private WebView mEvent_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        init();
        matchData();
        if (available == 0) {
            join.setBackgroundResource(R.drawable.no_canyu);
            works.setBackgroundResource(R.drawable.no_xinshang);
            join.setEnabled(false);
            works.setEnabled(false);
        } else {
            // Each button gets its own MyListener; the listeners hold no state, so they behave as
            // one shared listener.
            join.setOnClickListener(new MyListener());
            works.setOnClickListener(new MyListener());
        }
        back.setOnClickListener(new MyListener());
    }

    private void init() {
        back = (Button) findViewById(R.id.returnbtn);
        share = (Button) findViewById(R.id.detail_share);
        join = (Button) findViewById(R.id.event_detail_join);
        works = (Button) findViewById(R.id.event_detail_works);
        mEvent_content = (WebView) findViewById(R.id.wv_event_content);
        WebSettings webSettings = mEvent_content.getSettings();
        // SINGLE_COLUMN layout keeps the event HTML within the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        time = (TextView) findViewById(R.id.event_detail_time);
        title = (TextView) findViewById(R.id.event_detail__title);
    }

    private void matchData() {
        Bundle bundle = getIntent().getExtras();
        this.event_title = bundle.getString("event_title");
        this.category = bundle.getInt("category");
        this.event_id = bundle.getInt("event_id");
        this.car_id = bundle.getInt("car_id");
        this.is_join = bundle.getInt("is_join");
        this.available = bundle.getInt("available");
        title.setText(bundle.getString("event_title"));
        time.setText(bundle.getString("event_addtime"));
        // The prepended style shrinks every image to at most the WebView width while keeping its
        // aspect ratio.
        String htmlContent = "<style>img{max-width:100%;height:auto}</style>"
                + bundle.getString("event_content");
        mEvent_content.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }

    public class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnbtn:
                    finish();
                    break;
                case R.id.event_detail_join:
                    // Without a token this case does nothing more in this class.
                    if (JudgeToken.hasToken(getApplicationContext())) {
                        if (is_join == 0) {
                            if (category == 0) {
                                Intent canyuIntent = new Intent(getApplicationContext(), CanyuActivity.class);
                                canyuIntent.putExtra("surplus", getIntent().getExtras().getInt("surplus"));
                                canyuIntent.putExtra("event_id", event_id);
                                canyuIntent.putExtra("event_title", event_title);
                                // -1 tells CanyuActivity to upload the cropped picture and to send
                                // the token from EGaiCarURL.
                                canyuIntent.putExtra("tuninglist_id", -1);
                                canyuIntent.putExtra("category", category);
                                startActivity(canyuIntent);
                            } else if (category == 1) {
                                Intent chooseCarIntent = new Intent();
                                chooseCarIntent.setClass(EventDetailActivity.this, Choose_Car.class);
                                // Choose_Car gets the event extras plus isEvent and car_id; what
                                // it passes on is decided in that class.
                                chooseCarIntent.putExtra("isEvent", true);
                                chooseCarIntent.putExtra("car_id", car_id);
                                chooseCarIntent.putExtra("tuninglist_id", 0);
                                chooseCarIntent.putExtra("surplus", getIntent().getExtras().getInt("surplus"));
                                chooseCarIntent.putExtra("event_id", event_id);
                                chooseCarIntent.putExtra("event_title", event_title);
                                chooseCarIntent.putExtra("category", category);
                                startActivity(chooseCarIntent);
                                // Ends the whole app process right after Choose_Car is started.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        } else {
                            MyToast.showToast(getApplicationContext(), "你已经参与过此活动！");
                        }
                    }
                    break;
                case R.id.event_detail_works:
                    // Opens the works list for this event; it can only be reached when available
                    // is not 0.
                    Intent intent = new Intent(EventDetailActivity.this, ZuopinActivity.class);
                    intent.putExtra("event_id", event_id);
                    intent.putExtra("event_title", event_title);
                    startActivity(intent);
                    break;
            }

        }
    }
}
