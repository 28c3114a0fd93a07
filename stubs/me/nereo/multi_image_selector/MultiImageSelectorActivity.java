/*
 * Stand-in for nereo's MultiImageSelectorActivity (the device's picture picker, no registry serves it):
 * lists the picture files found on the device's storage, the ones of "default_list" ticked, lets at most
 * "max_select_count" be ticked and hands their absolute paths back under "select_result" (RESULT_OK).
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_RESULT = "select_result";

	private final ArrayList<String> pictures = new ArrayList<String>();
	private ListView list;
	private Button done;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only this extra and "default_list" are read. The library's "select_count_mode" (a single
		// pick that returns at once) and "show_camera" extras have no effect here.
		max = getIntent().getIntExtra("max_select_count", 9);
		// The library lists pictures from the media store, while this stub walks the storage
		// folders instead (see find).
		find(Environment.getExternalStorageDirectory(), 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		done = new Button(this);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, pictures));
		ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_list");
		for (int i = 0; chosen != null && i < pictures.size(); i++) {
			list.setItemChecked(i, chosen.contains(pictures.get(i)));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.isItemChecked(position) && selected().size() > max) {
					list.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
				showCount();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected()));
				finish();
			}
		});
		root.addView(done);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	private void showCount() {
		done.setText("完成(" + selected().size() + "/" + max + ")");
	}

	private ArrayList<String> selected() {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < pictures.size(); i++) {
			if (list.isItemChecked(i)) {
				paths.add(pictures.get(i));
			}
		}
		return paths;
	}

	/** The picture files under dir, a few levels deep. */
	private void find(File dir, int depth) {
		File[] files = dir == null || depth > 4 ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase(Locale.ENGLISH);
			if (f.isDirectory() && !name.startsWith(".")) {
				find(f, depth + 1);
			} else if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
				pictures.add(f.getAbsolutePath());
			}
		}
	}
}
