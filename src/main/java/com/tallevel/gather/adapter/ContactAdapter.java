/*
 * List adapter that shows question posts (Contact items), each with author, time, like and reply
 * counts, title, avatar and up to three pictures parsed from question_pic. Tapping the avatar
 * opens the author's profile when JudgeToken reports a token, and the login screen otherwise.
 * Tapping the like area, with a token, sends a GET request for the question and at once toggles
 * the like state and count in the list and in that row's views. The request's reply goes to
 * Callback_MyThread, which ignores it. Other code can set the like state and count for a question
 * ID through notifyDataWithId, which redraws the list.
 */
package com.tallevel.gather.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.SplitToPic;
import com.tallevel.gather.wenba.bean.Contact;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.Login_Activity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;
import com.zhy.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements
        Interface_MyThread {
    Context context;

    private ArrayList<Contact> mList;

    private ImageLoaderHelper mImageLoaderHelper = null;
    private ImageLoader imageLoader = null;

    public ContactAdapter(ArrayList<Contact> mList, Context context, ImageLoader imageLoader) {
        this.mList = mList;
        this.context = context;
        this.imageLoader = imageLoader;
        mImageLoaderHelper = ImageLoaderHelper.getInstance(context);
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
        ViewHolder holder;
        // The number of strings returned decides how many picture slots are shown below.
        String pic[] = SplitToPic.SplitToPic(mList.get(position).question_pic);
        Log.e("pic.length", mList.get(position).question_pic);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_content, null);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.time = (TextView) convertView.findViewById(R.id.contact_time);
            holder.review = (TextView) convertView.findViewById(R.id.contact_review);
            holder.dianzan = (TextView) convertView.findViewById(R.id.dianzan);
            holder.textTitle = (TextView) convertView.findViewById(R.id.contact_text_title);
            holder.text = (TextView) convertView.findViewById(R.id.contact_text);
            holder.touxiang = (ImageView) convertView.findViewById(R.id.contact_touxiang);
            holder.tupian = (ImageView) convertView.findViewById(R.id.contact_text_pic1);
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_content_dianzan);
            holder.tupian2 = (ImageView) convertView.findViewById(R.id.contact_text_pic2);
            holder.tupian3 = (ImageView) convertView.findViewById(R.id.contact_text_pic3);
            holder.mLinearLayout2 = (LinearLayout) convertView.findViewById(R.id.contact_linnerlayout_img);
            holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_content_dianzan_liu);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold the previous row's images, so all image views are cleared
        // before the new images load in the background.
        holder.touxiang.setImageResource(0);
        holder.tupian.setImageResource(0);
        holder.tupian2.setImageResource(0);
        holder.tupian3.setImageResource(0);
        holder.iv_like.setImageResource(0);

        // 设置数据
        holder.name.setText(mList.get(position).user_nickname);
        holder.time.setText(mList.get(position).addtime);
        holder.dianzan.setText("点赞(" + mList.get(position).like + ")");// 点赞数目
        holder.review.setText("评论(" + mList.get(position).reply + ")");// 评论数目
        holder.textTitle.setText(mList.get(position).question_title);
        // Only the title is shown; the body text view stays hidden for every row.
        holder.text.setVisibility(View.GONE);
        // Only "1" and "0" set a like icon; any other value leaves the icon cleared from above.
        if (mList.get(position).is_like.contentEquals("1")) {
            holder.iv_like.setImageResource(R.drawable.zan_r);
        } else if (mList.get(position).is_like.contentEquals("0")) {
            holder.iv_like.setImageResource(R.drawable.zan);
        }

        // Without a non-empty logo URL the avatar stays blank, since it was cleared above.
        if (mList.get(position).user_logo != null && mList.get(position).user_logo.length() > 0) {
            imageLoader.displayImage(mList.get(position).user_logo, holder.touxiang, mImageLoaderHelper.getDisplayOptions(true));
        }

        ImageView[] tupians = new ImageView[]{holder.tupian, holder.tupian2, holder.tupian3};
        // 复用的条目可能被之前的无图状态隐藏
        holder.mLinearLayout2.setVisibility(View.VISIBLE);
        // Zero pictures hides the whole picture row; three or more show only the first three; two
        // or one show that many slots and make the rest INVISIBLE rather than GONE, so the shown
        // slots keep their place in the row.
        if (pic.length == 0) {
            Log.e("无图", "无图");
            holder.mLinearLayout2.setVisibility(View.GONE);
        } else if (pic.length >= 3) {
            // The loop runs over the three image views, so pic[3] and later are never loaded; the
            // visibility calls do the same thing on each pass.
            for (int i = 0; i < tupians.length; i++) {
                holder.tupian.setVisibility(View.VISIBLE);
                holder.tupian2.setVisibility(View.VISIBLE);
                holder.tupian3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(pic[i], tupians[i], mImageLoaderHelper.getDisplayOptions(true));

            }
        } else if (pic.length == 2) {
            Log.e("无图", "2图");
            holder.tupian.setVisibility(View.VISIBLE);
            holder.tupian2.setVisibility(View.VISIBLE);
            holder.tupian3.setVisibility(View.INVISIBLE);
            for (int i = 0; i < pic.length; i++) {

                imageLoader.displayImage(pic[i], tupians[i], mImageLoaderHelper.getDisplayOptions(true));
            }
        } else if (pic.length == 1) {
            Log.e("无图", "1图");
            holder.tupian.setVisibility(View.VISIBLE);
            holder.tupian2.setVisibility(View.INVISIBLE);
            holder.tupian3.setVisibility(View.INVISIBLE);

            imageLoader.displayImage(pic[0], holder.tupian, mImageLoaderHelper.getDisplayOptions(true));

        }

        // 给listview中的点赞设置点击事件
        LikeLinstener listener = new LikeLinstener(position);
        holder.mLinearLayout.setOnClickListener(listener);

        // 传一个点击头像的事件
        final int itemPosition = position;
        holder.touxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (JudgeToken.hasToken(context)) {
                    // 跳到个人信息
                    int user_id = mList.get(itemPosition).uid;
                    Intent intent = new Intent(context, OtherUser_Info_Activity.class);
                    intent.putExtra("user_id", user_id);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Login_Activity.class);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and kept as the row's tag.
     */
    class ViewHolder {
        TextView name, time, review, dianzan, textTitle, text;
        ImageView touxiang, tupian, tupian2, tupian3, iv_like;
        LinearLayout mLinearLayout;
        LinearLayout mLinearLayout2;
    }

    /**
     * 给listview中的点赞设置点击事件
     */
    private class LikeLinstener implements View.OnClickListener {
        private int position;

        public LikeLinstener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a token the tap does nothing, unlike the avatar tap, which opens login. The
            // local toggle happens right after the request is started, not after the server
            // replies.
            if (JudgeToken.hasToken(context)) {
                commitQuestionLike(mList.get(position).question_id);
                notifyData((LinearLayout) v, position);
            }
        }
    }

    // 按问题ID更新点赞状态和点赞数目
    public void notifyDataWithId(int question_id, boolean is_like, int likes) {
        // Finds the first item whose question_id string equals the given ID as text, e.g. 42
        // matches "42". If no item matches, nothing changes and the list is not redrawn.
        int position = -1;
        Contact c = null;
        String q = "" + question_id;
        for (int i = 0; i < mList.size(); i++) {
            c = mList.get(i);
            if (q.contentEquals(c.question_id)) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            if (is_like) {
                c.is_like = "1";
            } else {
                c.is_like = "0";
            }

            c.like = "" + likes;
            mList.set(position, c);
            notifyDataSetChanged();
        }
    }

    // 切换点赞状态并更新点赞数目
    private void notifyData(LinearLayout ll, int position) {
        // Flips the state and moves the count by one, e.g. is_like "0" and like "5" become "1" and
        // "6". Integer.parseInt throws NumberFormatException if like is not an integer string.
        Contact c = mList.get(position);
        if (c.is_like.contentEquals("1")) {
            c.is_like = "0";
            c.like = "" + (Integer.parseInt(c.like) - 1);
        } else if (c.is_like.contentEquals("0")) {
            c.is_like = "1";
            c.like = "" + (Integer.parseInt(c.like) + 1);
        }
        mList.set(position, c);
        ((TextView) (ll.findViewById(R.id.dianzan))).setText("点赞(" + mList.get(position).like + ")");// 点赞数目
        ImageView iv = (ImageView) ll.findViewById(R.id.iv_content_dianzan_liu);
        if (mList.get(position).is_like == "1") {
            iv.setImageResource(R.drawable.zan_r);
        } else if (mList.get(position).is_like == "0") {
            iv.setImageResource(R.drawable.zan);
        }
    }

    /**
     * 向服务器提交点赞
     *
     * @param question_id 问题ID
     */
    private void commitQuestionLike(String question_id) {
        if (JudgeToken.hasToken(context)) {
            // The request carries the stored token and the question ID as query parameters.
            StringBuilder sb = new StringBuilder("http://www.carforum.example:8080/gaigaicar/question/questionlike.do");
            sb.append("?&user_token=");
            sb.append(EGaiCarURL.MYTOKEN);

            sb.append("&question_id=");
            sb.append(question_id);

            // The adapter passes itself as the Interface_MyThread callback, so the reply arrives
            // in Callback_MyThread below.
            AnsynHttpRequest.requestByGet(context, this, sb.toString(), -1, false, false);
        }
    }

    /**
     * Left empty, so the server's answer to a like request is dropped and the count already
     * changed in the list stays as it is.
     */
    @Override
    public void Callback_MyThread(String result, int flag) {
    }
}
