/*
 * Receives the CarTuning and part name when DrawView is tapped on an active part that cannot be
 * modified.
 */
package com.zhy.utils;

import com.yg.activity.CarTuning;

public interface MyCallInterface_Selected_Part_active {
	  void CallBackFun_Selected_Part_active(CarTuning carTuning, String partname);
}
