/*
 * Builds a car from stacked image layers, lets the user swap and paint its parts, then uploads the
 * result. onCreate reads the parts list from the car's main JSON on disk, sorts it by z and adds
 * two full-screen DrawView layers per part, so higher z paints over lower. Each part's option is
 * fetched on its own thread, as frame JSON plus a cut from the sprite sheet. It is then applied on
 * the UI thread through mHandler, which also records the choice in parts_List. The two selection
 * callbacks set selectedPart and show the option list and colour bar. paint stores a colour and
 * redraws, and save screenshots flroot and posts the tuning JSON.
 */
package com.yg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tallevel.gather.huodong.activity.CanyuActivity;
import com.loopj.android.http.RequestParams;
import com.tallevel.gather.utils.MyToast;
import com.yg.ggcar.R;
import com.zhy.utils.AsyncHttpClientUtils;
import com.zhy.utils.DrawView;
import com.zhy.utils.MyCallInterface_Selected_Part_active;
import com.zhy.utils.MyCallInterface_Selected_Part_canModify;
import com.zhy.utils.PartsColorList;
import com.zhy.utils.Pic_Storage;
import com.zhy.utils.Read_Write;
import com.zhy.utils.UrltoHttp;

import data.Frame;
import data.Frames_Arrary;
import data.MyConfig;
import data.Option;
import data.Part_color;
import data.Parts_Arrary;
import data.Parts_List;
import data.ServerAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 改装：车的各部件按 z 叠成 DrawView 层；点可改装的部件换件，点只可喷色的部件喷色；保存时截图并上传改装方案。
 * tuninglist_id > 0 时显示已提交的改装方案。
 */
public class CarTuning extends FragmentActivity implements MyCallInterface_Selected_Part_canModify,
		MyCallInterface_Selected_Part_active, View.OnClickListener {

	// 可选的颜色，-1 为原色（不喷色）
	private static final String[] COLOR_NAMES = { "红", "蓝", "黄", "黑", "原色" };
	/**
	 * Read in step with COLOR_NAMES by index. Entries are 0xRRGGBB without alpha, and paint splits
	 * them, so 0xD32F2F gives r 211, g 47, b 47.
	 */
	private static final int[] COLORS = { 0xD32F2F, 0x1976D2, 0xFBC02D, 0x212121, -1 };

	/** 一个部件：当前选项，它的图层和选项附加文件的图层 */
	private static class Layer {
		/**
		 * part is fixed when the layer is made; option, frames and bitmaps change with each
		 * finished loadOption.
		 */
		Parts_Arrary part;
		Option option;
		/**
		 * view shows the option's cut image and attachView the attachment's, which is added
		 * directly above it in flroot.
		 */
		DrawView view, attachView;
		/**
		 * Kept untinted: drawPart tints a fresh copy on each draw, so switching from one colour to
		 * another never compounds.
		 */
		Bitmap bitmap, attachBitmap;
		/**
		 * Cut position, offset and rotation of each bitmap; null while that bitmap is absent.
		 */
		Frames_Arrary frame, attachFrame;
	}

	/**
	 * Copied from the launching intent in onCreate, except ScreenShotPath, which save sets for
	 * joinEvent.
	 */
	private String json_url, Server_Url, carDir, event_title, ScreenShotPath;
	private int car_id, tuninglist_id, surplus, event_id, category;
	private boolean isEvent;
	/**
	 * Screen width over the 640-pixel design width, so a 1080-pixel-wide screen gives 1.6875;
	 * every layer is drawn with it.
	 */
	private float scale;
	private FrameLayout flroot;
	private LinearLayout option_list, color_layout;
	private FinalBitmap fb;
	private LinkedList<Parts_Arrary> json_parts;
	/**
	 * One entry per part name, the same name draw hands to DrawView and the selection callbacks
	 * receive back.
	 */
	private final Map<String, Layer> layers = new HashMap<String, Layer>();
	/**
	 * Colours per part, filled by loadTuning and paint, read by drawPart and serialised by save.
	 */
	private final PartsColorList partsColorList = new PartsColorList();
	private final Parts_List parts_List = new Parts_List();
	/**
	 * Null until a part is selected, and paint ignores colour taps while it is null.
	 */
	private String selectedPart;
	/**
	 * Created with the activity on the main thread, so Runnables posted from loadOption's threads
	 * run on the UI thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_tuning_layout);
		Intent intent = getIntent();
		json_url = intent.getStringExtra("json_url");
		Server_Url = intent.getStringExtra("Server_Url");
		carDir = ServerAPI.Location_Path_Car + intent.getStringExtra("carname") + "/";
		car_id = intent.getIntExtra("car_id", 0);
		tuninglist_id = intent.getIntExtra("tuninglist_id", 0);
		surplus = intent.getIntExtra("surplus", 0);
		event_id = intent.getIntExtra("event_id", 0);
		event_title = intent.getStringExtra("event_title");
		// -1 when absent; only category 1 leads on to joinEvent after an upload.
		category = intent.getIntExtra("category", -1);
		isEvent = intent.getBooleanExtra("isEvent", false);
		// 设计画布宽 640
		scale = getResources().getDisplayMetrics().widthPixels / 640f;

		flroot = (FrameLayout) findViewById(R.id.flroot);
		option_list = (LinearLayout) findViewById(R.id.option_list);
		color_layout = (LinearLayout) findViewById(R.id.color_layout);
		findViewById(R.id.returnbtn).setOnClickListener(this);
		findViewById(R.id.savebtn).setOnClickListener(this);
		fb = MyConfig.initFinalBitmap(this);
		initColors();

		// Choose_Car 已把主 JSON 存在车目录下，文件名为 json_url 的最后一段
		try {
			// The file name is what follows the Server_Url prefix of json_url. A missing extra, or
			// a json_url shorter than Server_Url, throws here and ends in the toast and finish.
			JSONObject main = new JSONObject(Read_Write.read(carDir + json_url.substring(Server_Url.length())));
			json_parts = new Gson().fromJson(main.getString("parts"), new TypeToken<LinkedList<Parts_Arrary>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(this, "加载出错！");
			finish();
			// Without this return, the code below would sort and loop over a null list.
			return;
		}
		Collections.sort(json_parts, new Comparator<Parts_Arrary>() {
			@Override
			public int compare(Parts_Arrary a, Parts_Arrary b) {
				// Lower z first; parts with equal z keep their JSON order, because
				// Collections.sort is stable.
				return a.getz() - b.getz();
			}
		});
		for (Parts_Arrary part : json_parts) {
			Layer layer = new Layer();
			layer.part = part;
			// option gives null when the default identifier matches no option; that layer's load
			// then fails in its thread and shows the error toast.
			layer.option = option(part, part.getdefaultOption());
			// Two views per part, in sorted order: the option image, then its attachment on top.
			layer.view = addLayer(part.getname());
			layer.attachView = addLayer(part.getname());
			layers.put(part.getname(), layer);
		}
		// A saved tuning first fetches its choices and colours; loadTuning calls loadAll itself
		// whatever the reply.
		if (tuninglist_id > 0) {
			loadTuning();
		} else {
			loadAll();
		}
	}

	private DrawView addLayer(String partname) {
		DrawView view = new DrawView(this);
		view.setTag(partname);
		flroot.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * One button per colour; zero width with weight 1 splits color_layout's width equally among
	 * them.
	 */
	private void initColors() {
		for (int i = 0; i < COLOR_NAMES.length; i++) {
			final int color = COLORS[i];
			Button button = new Button(this);
			button.setText(COLOR_NAMES[i]);
			if (color >= 0) {
				// COLORS holds only RGB, so alpha is forced to full; otherwise the background
				// would be transparent.
				button.setBackgroundColor(0xFF000000 | color);
				button.setTextColor(Color.WHITE);
				button.setShadowLayer(2, 1, 1, Color.BLACK);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paint(color);
				}
			});
			color_layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Linear search that returns the first option with an equal identifier, or null when none
	 * matches.
	 */
	private static Option option(Parts_Arrary part, String identifier) {
		for (Option option : part.getoptions()) {
			if (option.getidentifier().equals(identifier)) {
				return option;
			}
		}
		return null;
	}

	/**
	 * One loader thread per part; they may finish in any order, because each part's views already
	 * hold their place in the stack.
	 */
	private void loadAll() {
		for (Layer layer : layers.values()) {
			loadOption(layer, layer.option);
		}
	}

	/** 取已提交的改装方案：选项和颜色，然后加载各部件 */
	private void loadTuning() {
		RequestParams params = new RequestParams();
		params.put("tuninglist_id", "" + tuninglist_id);
		AsyncHttpClientUtils.get(ServerAPI.gettuninglistbyid, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject reply = new JSONObject(new String(responseBody, "utf-8"));
					if (reply.getInt("resultCode") != 0) {
						MyToast.showToast(CarTuning.this, reply.getString("errmsg"));
					} else {
						JSONObject tuning = new JSONObject(reply.getString("tuninglist"));
						for (Layer layer : layers.values()) {
							String name = layer.part.getname();
							// isNull is true for a missing key or JSON null; an identifier that
							// matches no option also leaves the default in place.
							Option chosen = tuning.isNull(name) ? null : option(layer.part, tuning.getString(name));
							if (chosen != null) {
								layer.option = chosen;
							}
							// The colour is stored under the part name plus "_color" as JSON text
							// that Gson reads into Part_color.
							if (tuning.has(name + "_color")) {
								Part_color c = new Gson().fromJson(tuning.getString(name + "_color"), Part_color.class);
								partsColorList.setPartColor(name, c.getr(), c.getg(), c.getb(), c.getisColor());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showToast(CarTuning.this, "获取数据出错!");
				}
				// Parts load after every reply, with defaults wherever nothing was applied. An
				// exception part-way keeps the choices set before it.
				loadAll();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showToast(CarTuning.this, "获取数据出错!");
				loadAll();
			}
		});
	}

	/** 在后台取选项的帧 JSON 和精灵图（附加文件也一样），切出帧后在界面线程重画该部件 */
	private void loadOption(final Layer layer, final Option option) {
		// Each call runs its own thread, so when two loads for one layer overlap, the one that
		// finishes last decides what the layer shows.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Frames_Arrary frame = frame(option.getJSONFile());
					final Bitmap bitmap = cut(option.getmetalFile(), frame);
					// Without an attachFile, both attach fields stay null and draw clears
					// attachView.
					final Frames_Arrary attachFrame = option.getattachFile() == null ? null : frame(option.getattachFileJSON());
					final Bitmap attachBitmap = attachFrame == null ? null : cut(option.getattachFile(), attachFrame);
					// Layer fields, the recorded choice and the redraw all change together in this
					// posted Runnable. A load that throws before here leaves the previous option
					// shown and recorded.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							layer.option = option;
							layer.frame = frame;
							layer.bitmap = bitmap;
							layer.attachFrame = attachFrame;
							layer.attachBitmap = attachBitmap;
							setChoice(layer.part.getname(), option.getidentifier());
							drawPart(layer);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// MyToast posts to the main thread, so it can be called from this worker.
					MyToast.showToast(CarTuning.this, "加载出错！");
				}
			}
		}).start();
	}

	/** 帧 JSON：先找车目录下 Choose_Car 存的文件，否则从服务器取 */
	private Frames_Arrary frame(String jsonFile) throws Exception {
		// A file in carDir is used first; only when it is absent is the same relative name fetched
		// from Server_Url.
		File file = new File(carDir, jsonFile);
		String text = file.isFile() ? Read_Write.read(file.getPath()) : UrltoHttp.GetHttp(Server_Url + jsonFile);
		// Only the first entry of frames is used; getString(0) gives that element's JSON text for
		// Gson.
		return new Gson().fromJson(new JSONObject(text).getJSONArray("frames").getString(0), Frames_Arrary.class);
	}

	private Bitmap cut(String imageFile, Frames_Arrary frame) throws Exception {
		InputStream in = Pic_Storage.getImageStream(Server_Url + imageFile);
		Bitmap sheet;
		try {
			sheet = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (sheet == null) {
			// decodeStream returns null for unreadable data; throwing sends loadOption to its
			// error toast.
			throw new IOException("no image " + imageFile);
		}
		Frame r = frame.getframe();
		// 旋转的帧在图中宽高互换
		return Bitmap.createBitmap(sheet, r.getx(), r.gety(), frame.getrotated() ? r.geth() : r.getw(),
				frame.getrotated() ? r.getw() : r.geth());
	}

	/**
	 * Tints only when a bitmap exists, the part is paintable and a stored colour has isColor set;
	 * the attachment is always drawn as cut.
	 */
	private void drawPart(Layer layer) {
		Parts_Arrary part = layer.part;
		Part_color color = partsColorList.getPartColor(part.getname() + "_color");
		Bitmap bitmap = layer.bitmap;
		if (bitmap != null && part.getcolor() && color != null && color.getisColor()) {
			bitmap = tint(bitmap, color);
		}
		draw(layer.view, bitmap, layer.frame, part);
		draw(layer.attachView, layer.attachBitmap, layer.attachFrame, part);
	}

	private void draw(DrawView view, Bitmap bitmap, Frames_Arrary frame, Parts_Arrary part) {
		// With no bitmap (no attachment, or nothing loaded yet), the view is cleared instead of
		// drawn.
		if (bitmap == null) {
			view.clear(true);
			return;
		}
		// The spriteSourceSize x and y are passed as the position together with scale, and this
		// activity is passed as both selection callbacks.
		view.setBitmap(this, false, bitmap, frame.getspriteSourceSize().getx(), frame.getspriteSourceSize().gety(),
				scale, frame.getrotated(), frame.getframe().getw(), part.getactive(), part.getcanModify(),
				part.getsuspensible(), 0, part.getname(), this, this);
	}

	/** 按颜色乘上各像素，保留透明度 */
	private static Bitmap tint(Bitmap src, Part_color c) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			// Each channel is scaled by colour/255 with integer division, and alpha is kept. A
			// grey 0xFF808080 under red (211, 47, 47) gives 105, 23, 23, that is 0xFF691717.
			px[i] = (p & 0xFF000000) | ((p >> 16 & 0xFF) * c.getr() / 255) << 16
					| ((p >> 8 & 0xFF) * c.getg() / 255) << 8 | (p & 0xFF) * c.getb() / 255;
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	/** 记下部件所选的选项，写入改装方案 */
	private void setChoice(String partname, String identifier) {
		// Only these seven part names are recorded; any other part is drawn but left out of
		// parts_List.
		if (partname.equals("qianbaowei")) {
			parts_List.setqianbaowei(identifier);
		} else if (partname.equals("lunke")) {
			parts_List.setlunke(identifier);
		} else if (partname.equals("cequn")) {
			parts_List.setcequn(identifier);
		} else if (partname.equals("yinqinggai")) {
			parts_List.setyinqinggai(identifier);
		} else if (partname.equals("yeziban")) {
			parts_List.setyeziban(identifier);
		} else if (partname.equals("houbaowei")) {
			parts_List.sethoubaowei(identifier);
		} else if (partname.equals("weiyi")) {
			parts_List.setweiyi(identifier);
		}
	}

	@Override
	public void CallBackFun_Selected_Part_canModify(CarTuning carTuning, String partname) {
		selectedPart = partname;
		final Layer layer = layers.get(partname);
		option_list.removeAllViews();
		for (final Option option : layer.part.getoptions()) {
			View row = getLayoutInflater().inflate(R.layout.item_option, option_list, false);
			// Thumbnail paths are relative to Server_Url, like the frame and image files.
			fb.display(row.findViewById(R.id.option_thumb), Server_Url + option.getthumbnail());
			((TextView) row.findViewById(R.id.option_name)).setText(option.getname());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadOption(layer, option);
				}
			});
			option_list.addView(row);
		}
		option_list.setVisibility(View.VISIBLE);
		color_layout.setVisibility(layer.part.getcolor() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void CallBackFun_Selected_Part_active(CarTuning carTuning, String partname) {
		selectedPart = partname;
		option_list.setVisibility(View.GONE);
		color_layout.setVisibility(layers.get(partname).part.getcolor() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Changes the stored colour of the last selected part and redraws it at once.
	 */
	private void paint(int color) {
		if (selectedPart == null) {
			return;
		}
		if (color < 0) {
			// "Original" stores white with isColor false, so drawPart skips tinting and shows the
			// image as cut.
			partsColorList.setPartColor(selectedPart, 1, 1, 1, false);
		} else {
			// 0x1976D2 splits into r 25, g 118, b 210.
			partsColorList.setPartColor(selectedPart, color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, true);
		}
		drawPart(layers.get(selectedPart));
	}

	/** 截图存到截屏目录，改装方案连同令牌上传 */
	private void save() {
		String json;
		try {
			// Captures the layers as currently drawn; before layout, a zero width or height throws
			// and ends in the save error toast.
			Bitmap shot = Bitmap.createBitmap(flroot.getWidth(), flroot.getHeight(), Bitmap.Config.ARGB_8888);
			flroot.draw(new Canvas(shot));
			// The millisecond timestamp gives each screenshot its own name, and the returned path
			// is kept for joinEvent.
			ScreenShotPath = Pic_Storage.saveFile(ServerAPI.Location_Path_ScreenShot, shot,
					"tuning_" + System.currentTimeMillis() + ".png");
			json = partsColorList.getJsonStr(parts_List);
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(this, "保存出错！");
			return;
		}
		RequestParams params = new RequestParams();
		// An empty token is sent when no login was saved.
		params.put("token", getSharedPreferences("user_account", MODE_PRIVATE).getString("user_token", ""));
		params.put("car_id", "" + car_id);
		params.put("tuninglist", json);
		AsyncHttpClientUtils.post(ServerAPI.uploadtuninglist, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject reply = new JSONObject(new String(responseBody, "utf-8"));
					if (reply.getInt("resultCode") != 0) {
						MyToast.showToast(CarTuning.this, reply.getString("errmsg"));
						return;
					}
					MyToast.showToast(CarTuning.this, "上传成功");
					// Only an event launch with category 1 goes on to the event form, using the id
					// the server gave this tuning.
					if (isEvent && category == 1) {
						joinEvent(reply.getInt("tuninglist_id"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showToast(CarTuning.this, "上传失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showToast(CarTuning.this, "上传失败！");
			}
		});
	}

	/** 改装活动：带截图和改装方案 id 去参加活动 */
	private void joinEvent(int id) {
		// Forwards the screenshot and the new tuning id together with the event fields this screen
		// received; category is always 1 here.
		Intent intent = new Intent();
		intent.setClass(this, CanyuActivity.class);
		intent.putExtra("category", 1);
		intent.putExtra("ScreenShotPath", ScreenShotPath);
		intent.putExtra("tuninglist_id", id);
		intent.putExtra("surplus", surplus);
		intent.putExtra("event_id", event_id);
		intent.putExtra("event_title", event_title);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.savebtn:
			save();
			break;
		default:
			break;
		}
	}
}
