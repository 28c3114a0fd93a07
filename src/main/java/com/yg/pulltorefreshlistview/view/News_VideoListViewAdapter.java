/*
 * Binds InfoList records to list rows, with typefragment picking which fields fill the inflated
 * layout. Types 0 and 1 fill the title, time and comment line from news or video fields. Type 2
 * adds a content text from the general fields, type 3 shows a node with a button that opens
 * BBS_Second_list_Activity, and type 4 shows a user question with like and reply counts. Only type
 * 0 makes the title clickable; it opens New_detailActivity with the news id. After the branch, the
 * shared FinalBitmap loads the chosen picture URL into the row's image view, and refreshData swaps
 * the whole list and asks the list to rebind.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.yg.activity.BBS_Second_list_Activity;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

public class News_VideoListViewAdapter extends BaseAdapter {
	private static int URLCOUNT = 0;

	private LinkedList<InfoList> data = new LinkedList<InfoList>();

	/**
	 * The constructor sets this once and overwrites the default of 2, so every row of one adapter
	 * goes through the same branch of getView.
	 */
	private int typefragment = 2;

	// 自定义缓存
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Context mContext;
	// 布局id
	private int layoutId;

	private PullRefreshListView refreshListView;

	private FinalBitmap fb;

	/**
	 * Keeps the caller's list object itself, so the caller's later edits appear after
	 * notifyDataSetChanged. fb must not be null, because getView calls display on it for every
	 * row.
	 */
	public News_VideoListViewAdapter(Context context,
			LinkedList<InfoList> data, int layoutId, int fragmenttype,
			PullRefreshListView refreshListView, FinalBitmap fb) {
		mContext = context;
		this.data = data;
		this.layoutId = layoutId;
		typefragment = fragmenttype;
		this.refreshListView = refreshListView;
		this.fb = fb;
	}

	/**
	 * 更新内容
	 */
	public void refreshData(LinkedList<InfoList> data) {
		this.data = data;
		// 自定刷新
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// A recycled row is reused as it is. All rows share layoutId, so that layout must hold the
		// view ids that the active branch reads.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		final InfoList info = data.get(pos);
		ImageView imgView = null;
		final TextView titleView;
		TextView itemtime;
		TextView comment_num;
		ImageView signView;
		String imageUrl = null;
		if (typefragment == 0) {
			titleView = (TextView) view.findViewById(R.id.title);
			imgView = (ImageView) view.findViewById(R.id.item_imageId);
			itemtime = (TextView) view.findViewById(R.id.time);
			comment_num = (TextView) view.findViewById(R.id.comment_num);
			signView = (ImageView) view.findViewById(R.id.sign);
			imageUrl = info.getnews_pic();
			// Sets a placeholder drawable as the view background, separate from the image that
			// fb.display loads below.
			imgView.setBackgroundResource(R.drawable.xinwenlitu_03);
			// Concatenating with an empty string turns the value into text, so a null field is
			// shown as the word null instead of failing.
			titleView.setText(info.getnews_title()+ "");
			itemtime.setText(info.getnews_time() + "");
			comment_num.setText(info.getnews_comment()+ "评论");
			// The listener is replaced on every bind and captures this call's info, so a recycled
			// title opens the row it now shows.
			titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							New_detailActivity.class);
					int news_id = info.getnews_id();
					
					intent.putExtra("news_id", news_id);
					mContext.startActivity(intent);
				}

			});
		} else if (typefragment == 1) {
			titleView = (TextView) view.findViewById(R.id.title);
			imgView = (ImageView) view.findViewById(R.id.item_imageId);
			itemtime = (TextView) view.findViewById(R.id.time);
			comment_num = (TextView) view.findViewById(R.id.comment_num);
			signView = (ImageView) view.findViewById(R.id.sign);
			imageUrl = info.getvideo_pic();
			imgView.setBackgroundResource(R.drawable.bofanglitu_03);
			titleView.setText(info.getvideo_title() + "");
			itemtime.setText(info.getvideo_time() + "");
			comment_num.setText(info.getvideo_view()+ "评论");
		} else if (typefragment == 2) {
			titleView = (TextView) view.findViewById(R.id.title);
			imgView = (ImageView) view.findViewById(R.id.item_imageId);
			itemtime = (TextView) view.findViewById(R.id.time);
			comment_num = (TextView) view.findViewById(R.id.comment_num);
			signView = (ImageView) view.findViewById(R.id.sign);
			final TextView content = (TextView) view.findViewById(R.id.content);

			imageUrl = info.getpic();
			imgView.setBackgroundResource(R.drawable.xinwenlitu_03);
			titleView.setText( info.gettitle() + "");
			itemtime.setText(info.getaddtime() + "");
			comment_num.setText(info.getcomment() + "回复");
			content.setText(info.getcontent());
		} else if (typefragment == 3) {
			// This branch reads a different set of view ids, so it needs a layout built for it.
			TextView name = (TextView) view.findViewById(R.id.nameId);
			imgView = (ImageView) view.findViewById(R.id.imageId);
			TextView contentView = (TextView) view.findViewById(R.id.contextId);
			TextView num = (TextView) view.findViewById(R.id.numId);
			Button btn = (Button)view.findViewById(R.id.imgbtn);
			
			
			imageUrl = info.getnode_pic();
			name.setText(info.getcname());
			contentView.setText(info.getcontent());
			num.setText("帖子总数:" + info.getcount());
			
			// Copies the node's five fields into extras under matching keys, then starts
			// BBS_Second_list_Activity.
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					int node_id = info.getnode_id();
					String cname = info.getcname();
					String content = info.getcontent();
					
					int count = info.getcount();
					String node_pic = info.getnode_pic();
					intent.putExtra("node_id", node_id);
				intent.putExtra("cname", cname);
				intent.putExtra("content", content);
					intent.putExtra("count", count);
					intent.putExtra("node_pic", node_pic);
					intent.setClass(mContext, BBS_Second_list_Activity.class);
			mContext.startActivity(intent);
				}
			});
			

		} else if (typefragment == 4) { 
			imgView = (ImageView) view.findViewById(R.id.contact_touxiang); 
			TextView contact_name = (TextView) view.findViewById(R.id.contact_name); 
			TextView contact_time = (TextView) view.findViewById(R.id.contact_time); 
			TextView contact_text = (TextView) view.findViewById(R.id.contact_text); 
			TextView dianzan = (TextView) view.findViewById(R.id.dianzan);
			TextView contact_review = (TextView) view.findViewById(R.id.contact_review);	
		
			imageUrl = info.getuser_logo();			
			contact_name.setText(""+ info.getuser_nickname());
			contact_time.setText(info.getaddtime()); 
			contact_text.setText( info.getquestion_title());
			// The counts are wrapped in parentheses after fixed labels; for example, a like count
			// of 3 gives 点赞(3).
			dianzan.setText("点赞("+ info.getlike() +")");
			contact_review.setText("评论("+info.getreply()+")");
		}

		// Every branch above assigns imgView and imageUrl, and the image load runs once here for
		// whichever branch ran.
		fb.display(imgView, imageUrl);

		return view;
	}

}
