/*
 * Shows searched users as rows with an avatar, a nickname and an add button, and sends the add
 * request to the server. getView binds each Friend from the list given by the activity and reuses
 * rows through a ViewHolder kept in the view tag. Each bind attaches new MyListener objects, so a
 * recycled row acts on its current user. Tapping the avatar opens that user's profile. Tapping the
 * add button calls addMyFriend, which sends a GET with the user id and hides the button when
 * resultCode is 0.
 */
package com.tallevel.gather.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.friend.bean.Friend;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends BaseAdapter {
	private FinalBitmap fb;
	/**
	 * The constructor replaces this with the caller's list, so changes the activity makes to it
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<Friend> mList = new ArrayList<Friend>();
	private Context context;

	public FriendAdapter(Context context, FinalBitmap fb, ArrayList<Friend> mList) {
		super();
		this.context = context;
		this.fb = fb;
		this.mList = mList;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Friend f = mList.get(position);
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_addfriend, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.addfriend_touxiang);

			holder.addFriend = (ImageView) convertView.findViewById(R.id.addfriend_btw);

			holder.user_name = (TextView) convertView.findViewById(R.id.addfriend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fb.display(holder.logo, f.user_logo);
		holder.user_name.setText(f.user_nickname);
		// Only rows with isFriend 0 show the add button; any other value hides it and frees its
		// space, because GONE takes it out of the layout.
		if (f.isFriend == 0) {
			holder.addFriend.setVisibility(View.VISIBLE);
		} else {
			holder.addFriend.setVisibility(View.GONE);
		}
		// The add listener carries the holder so a success can hide this row's button; the avatar
		// listener needs only the id.
		holder.addFriend.setOnClickListener(new MyListener(f.user_id, holder));
		holder.logo.setOnClickListener(new MyListener(f.user_id));
		return convertView;
	}

	/**
	 * A resultCode of 0 shows a success toast and hides the add button in holder; other codes only
	 * toast a failure, and unreadable JSON or a failed request only log.
	 */
	public void addMyFriend(int user_id, final ViewHolder holder) {
		// The id goes in the query as friend_uid, alongside the session token.
		String url = "http://www.carapp.example:8080/app/friend/add.do?token=" + EGaiCarURL.MYTOKEN + "&friend_uid=" + user_id;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "UTF-8");
					int resultCode;
					JSONObject result;
					try {
						result = new JSONObject(json);
						resultCode = result.getInt("resultCode");
						if (resultCode == 0) {
							MyToast.showToast(context, "添加成功");
							holder.addFriend.setVisibility(View.GONE);
						} else {
							MyToast.showToast(context, "添加失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
			}
		};
		client.get(url, rh);

	}

	class MyListener implements View.OnClickListener {

		private int user_id;
		private ViewHolder holder;

		public MyListener(int user_id, ViewHolder holder) {
			super();
			this.user_id = user_id;
			this.holder = holder;

		}

		/**
		 * Leaves holder null; onClick uses holder only for the add button, and getView never gives
		 * that button this listener.
		 */
		public MyListener(int user_id) {
			super();
			this.user_id = user_id;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.addfriend_touxiang:

				// The profile opens only when JudgeToken.hasToken reports true.
				if (JudgeToken.hasToken(context)) {
					Intent intent = new Intent(context, OtherUser_Info_Activity.class);
					intent.putExtra("user_id", user_id);
					// Needed because context is typed as a plain Context, and starting an activity
					// from a non-activity context requires the new-task flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				break;
			case R.id.addfriend_btw:
				addMyFriend(user_id, holder);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Row views cached in each row's tag, so getView skips repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView logo;
		TextView user_name;
		ImageView addFriend;

	}

}
