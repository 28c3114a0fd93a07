/*
 * Receives the CarTuning and part name when DrawView is tapped on an active part that can be
 * modified.
 */
package com.zhy.utils;

import com.yg.activity.CarTuning;

public interface MyCallInterface_Selected_Part_canModify
{
	void CallBackFun_Selected_Part_canModify(CarTuning carTuning, String partname);
}
