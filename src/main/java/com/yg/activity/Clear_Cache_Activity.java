/*
 * Lists the subdirectories found directly under ServerAPI.Location_Path_Car in a checkable list
 * and deletes the ones the user picks. PartsFileNameListViewAdapter receives the names from
 * Read_Write.getDirectoryName and keeps the check state per row. A press on the delete button
 * gathers the checked names into checkedDirNames and asks for confirmation. The dialog callback
 * then deletes each named directory and reloads the adapter from a fresh listing.
 */
package com.yg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.PartsFileNameListViewAdapter;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.Read_Write;

import data.MyConfig;
import data.ServerAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Clear_Cache_Activity extends BaseActivityExit implements
		OnClickListener, OnItemClickListener {

	private Button returnbtn, deletebtn;
	private PartsFileNameListViewAdapter partsFileNameListViewAdapter;
	private ListView list_file_listview;
	private FinalBitmap fb;
	/**
	 * Filled on each delete press and read later by the confirm dialog's callback, so it must not
	 * change between the press and the confirmation.
	 */
	List<String> checkedDirNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_cache_layout);

		returnbtn = (Button) findViewById(R.id.returnbtn);
		deletebtn = (Button) findViewById(R.id.deletebtn);
		list_file_listview = (ListView) findViewById(R.id.list_file_listview);

		returnbtn.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
		fb = MyConfig.initFinalBitmap(this);

		// 创建适配器
		partsFileNameListViewAdapter = new PartsFileNameListViewAdapter(
				Clear_Cache_Activity.this, Read_Write
						.getDirectoryName(new File(ServerAPI.Location_Path_Car)
								.listFiles()), R.layout.item_partslist, fb, 0);
		// Rows come from the names Read_Write.getDirectoryName returns for the entries of
		// ServerAPI.Location_Path_Car; the same call is repeated after deletions to refresh the
		// list.
		list_file_listview.setAdapter(partsFileNameListViewAdapter);

		list_file_listview.setOnItemClickListener(this);

		list_file_listview.setDividerHeight(10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.deletebtn:
			// Cleared first so that a second press does not keep names from an earlier selection.
			checkedDirNames.clear();
			// mChecked and checkname are read with the same index, so the adapter must keep the
			// two lists aligned; for example mChecked [false, true] with checkname [a, b] collects
			// only b.
			for (int i = 0; i < partsFileNameListViewAdapter.mChecked.size(); i++) {
				if (partsFileNameListViewAdapter.mChecked.get(i)) {
					checkedDirNames.add(partsFileNameListViewAdapter.checkname
							.get(i));
				}
			}
			// With nothing checked, only a toast appears: no dialog and no deletion.
			if (checkedDirNames.size() == 0) {
				Toast.makeText(Clear_Cache_Activity.this, "没有选中任何记录!",
						Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(Clear_Cache_Activity.this)
						.setTitle(null).setMessage("确认清理缓存？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each path is the plain concatenation of Location_Path_Car and
								// the name, so the base path must end with a separator to reach
								// the listed directory.
								for (int i = 0; i < checkedDirNames.size(); i++) {
									Read_Write
											.deleteDirectory(new File(
													ServerAPI.Location_Path_Car
															+ checkedDirNames.get(i)));
									// The listing is re-read after every single deletion, so the
									// list shows only the remaining directories once the loop
									// ends; choosing 取消 leaves both the files and the list
									// unchanged.
									partsFileNameListViewAdapter
											.refreshData(Read_Write
													.getDirectoryName(new File(
															ServerAPI.Location_Path_Car)
															.listFiles()));
								}
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		default:
			break;
		}
	}

}
