/*
 * Lists name strings, one per row, in two modes set by flag. With flag 0, each row shows a delete
 * button. After a confirm dialog, it deletes the directory of that name under
 * ServerAPI.Location_Path_Car and reloads the list from that directory's current entries through
 * refreshData. With flag 1, each row shows a checkbox, and its clicks are recorded by position in
 * the public mChecked and checkname lists, where other code can read which names were chosen.
 */
package com.yg.pulltorefreshlistview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.zhy.utils.Read_Write;

import data.Parts_List;
import data.ServerAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PartsFileNameListViewAdapter extends BaseAdapter {

	private LinkedList<String> fileNames = new LinkedList<String>();

	Parts_List info = new Parts_List();

	private Context mContext;
	// 布局id
	private int layoutId;
	private FinalBitmap fb;
	// 容器
	public List<Boolean> mChecked;
	/**
	 * An entry is set to the row's name on any click, checked or not, so whether a name is chosen
	 * must be read from mChecked.
	 */
	public List<String> checkname;
	private int flag = 0;

	public PartsFileNameListViewAdapter(Context context,
			LinkedList<String> names, int layoutId, FinalBitmap fb, int flag) {
		mContext = context;
		this.fileNames = names;
		this.layoutId = layoutId;
		this.fb = fb;
		this.flag = flag;

		// 初始化容器
		mChecked = new ArrayList<Boolean>();
		// 初始化数据
		for (int i = 0; i < names.size(); i++) {
			mChecked.add(false);
		}
		// 组建泛型的容器对象　string
		checkname = new ArrayList<String>();
		// 初始化数据
		for (int i = 0; i < names.size(); i++) {
			checkname.add(null);
		}

	}

	/**
	 * 更新内容
	 */
	public void refreshData(LinkedList<String> data) {
		this.fileNames = data;
		// 自定刷新
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.fileNames.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.fileNames.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		final TextView name = (TextView) view.findViewById(R.id.name);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		Button deletebtn = (Button) view.findViewById(R.id.deletebtn);
		ImageView headimg = (ImageView) view.findViewById(R.id.headimg);

		// fb is optional; when it is null, no header image is loaded.
		if (fb != null) {
			fb.display(headimg,
					ServerAPI.Location_Path_Car + name.getText().toString());
		}

		// CheckBox状态变化时
		checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// 更新容器
				mChecked.set(pos, cb.isChecked());
				checkname.set(pos, name.getText().toString());
			}
		});
		
		deletebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle(null)
				.setMessage("确认清理缓存？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// Only the confirm button deletes; the cancel button has no listener
							// and just closes the dialog.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 执行删除操作
								Read_Write.deleteDirectory(new File(
										ServerAPI.Location_Path_Car
												+ name.getText().toString()));
								// After the deletion, the list is rebuilt from the directory's
								// listing instead of removing one entry, so it matches what is on
								// disk.
								refreshData(Read_Write
										.getDirectoryName(new File(
												ServerAPI.Location_Path_Car)
												.listFiles()));
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// The listeners read name's text at click time, so they see the name set here for the
		// current position.
		name.setText(fileNames.get(pos));
		// A recycled row shows this row's own stored choice.
		checkbox.setChecked(mChecked.get(pos));
		// Any other flag leaves the three views as the layout defines them.
		switch (flag) {
		case 0:
			checkbox.setVisibility(View.GONE);
			headimg.setVisibility(View.GONE);
			deletebtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			checkbox.setVisibility(View.VISIBLE);
			headimg.setVisibility(View.GONE);
			deletebtn.setVisibility(View.GONE);
			break;
		}

		return view;
	}

}
