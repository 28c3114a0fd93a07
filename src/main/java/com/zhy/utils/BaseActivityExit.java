package com.zhy.utils;

import android.app.Activity;

/**
 * The base of the app's plain screens. It sets no content view, so subclasses may call
 * requestWindowFeature before their own setContentView.
 */
public class BaseActivityExit extends Activity {
}
