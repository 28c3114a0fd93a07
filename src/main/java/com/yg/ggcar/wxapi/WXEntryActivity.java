/*
 * Takes all its behavior from the Umeng socialize WXCallbackActivity it extends, adding none.
 */
package com.yg.ggcar.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
