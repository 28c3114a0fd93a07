/*
 * Declares an activity with no members; everything comes from BaseActivityExit.
 */
package com.yg.activity;

import com.zhy.utils.BaseActivityExit;

public class Share_Activity extends BaseActivityExit{
}
