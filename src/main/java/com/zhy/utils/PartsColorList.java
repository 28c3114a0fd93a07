/*
 * Stores an r/g/b/isColor record for each of eleven parts and combines them with seven Parts_List
 * values into one JSON string. The constructor fills the map first, the setters then change those
 * entries in place, and getJsonStr reads every entry.
 */
package com.zhy.utils;

import data.Part_color;
import data.Parts_List;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsColorList {
	// 用来保存零件的颜色信息 key:零件名称 value：颜色属性

	public Map<String, Part_color> color_lists = new HashMap<String, Part_color>();
	public Parts_List parts_List = new Parts_List();

	/**
	 * The two arrays are parallel. Index 1 pairs "lunke" with "lunke_color", so both arrays must
	 * be reordered or extended together.
	 */
	private String[] colorKeyArr = { "qianbaowei_color", "lunke_color","cequn_color", "yinqinggai_color",
			"yeziban_color", "houbaowei_color", "weiyi_color", "cheding_color", "hougai_color","chemen_color","houshijing_color" };
	private String[] partnameArr_original = { "qianbaowei", "lunke","cequn", "yinqinggai",
			"yeziban", "houbaowei", "weiyi", "cheding", "hougai","chemen","houshijing" };
	/**
	 * These are the first seven part names. The last four parts reach the JSON only through their
	 * colour entries.
	 */
	private String[] fixname={"qianbaowei", "lunke","cequn", "yinqinggai",
			"yeziban", "houbaowei", "weiyi"};

	public PartsColorList() {
		for (int i = 0; i < colorKeyArr.length; i++) {
			color_lists.put(colorKeyArr[i], new Part_color());
		}
	}

	/**
	 * 设置对应零件的颜色值和isColor属性
	 * 
	 * @param partname
	 * @param r
	 * @param g
	 * @param b
	 * @param isColor
	 */
	public void setPartColor(String partname, int r, int g, int b,
			boolean isColor) {

		// Matches the plain part name and updates the colour key at the same index. An unknown
		// name changes nothing, and a null name throws NullPointerException.
		for (int i = 0; i < partnameArr_original.length; i++) {
			if (partname.equals(partnameArr_original[i])) {
				color_lists.get(colorKeyArr[i]).setr(r);
				color_lists.get(colorKeyArr[i]).setg(g);
				color_lists.get(colorKeyArr[i]).setb(b);
				color_lists.get(colorKeyArr[i]).setisColor(isColor);
			}
		}
	}

	/**
	 * 设置所有零件的颜色值和isColor属性
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @param isColor
	 */
	public void setAllPartColor(int r, int g, int b, boolean isColor) {

		for (int i = 0; i < colorKeyArr.length; i++) {
			color_lists.get(colorKeyArr[i]).setr(r);
			color_lists.get(colorKeyArr[i]).setg(g);
			color_lists.get(colorKeyArr[i]).setb(b);
			color_lists.get(colorKeyArr[i]).setisColor(isColor);
		}

	}

	/**
	 * 获取对应零件的颜色属性
	 * 
	 * @param partname
	 */
	public Part_color getPartColor(String partname) {
		// Looks up by map key, so pass "lunke_color"; plain "lunke" returns null.
		return color_lists.get(partname);
	}

	/**
	 * 将零件参数转换为JSON字符串
	 * 
	 * @throws JSONException
	 */
	public String getJsonStr(Parts_List parts_List) throws JSONException {
		// The argument replaces the field, and a null argument fails at the first getter below.
		this.parts_List=parts_List;
		JSONObject json = new JSONObject();

		for (int i = 0; i < colorKeyArr.length; i++) {

			JSONObject member = new JSONObject();
			member.put("r", color_lists.get(colorKeyArr[i]).getr());
			member.put("g", color_lists.get(colorKeyArr[i]).getg());
			member.put("b", color_lists.get(colorKeyArr[i]).getb());
			member.put("isColor", color_lists.get(colorKeyArr[i]).getisColor());
			json.put(colorKeyArr[i], member);
		}
		
		json.put(fixname[0], parts_List.getqianbaowei());
		json.put(fixname[1], parts_List.getlunke());
		json.put(fixname[2], parts_List.getcequn());
		json.put(fixname[3], parts_List.getyinqinggai());
		json.put(fixname[4], parts_List.getyeziban());
		json.put(fixname[5], parts_List.gethoubaowei());
		json.put(fixname[6], parts_List.getweiyi());

		return json.toString();
	}

}
