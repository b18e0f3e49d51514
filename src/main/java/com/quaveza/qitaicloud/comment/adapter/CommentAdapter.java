/*
 * Shows a list of comment records as rows with member name, date, content and a star rating,
 * reusing row views through a holder. The adapter keeps its own list, filled by the constructor
 * and then replaced by setData or extended by addData; both notify the list view to redraw.
 * getView fills each row from getItem.
 */
package com.quaveza.qitaicloud.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.comment.bean.CommentinfoBean;
import com.quaveza.qitaicloud.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价Adpater
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own list. addAll copies the element references, so later changes to the
     * caller's list are not seen until setData or addData is called again.
     */
    List<CommentinfoBean> list = new ArrayList<CommentinfoBean>();
    /**
     * Layout inflated for every new row. It must contain the four view ids read in getView, and
     * its star container must hold only ImageView children.
     */
    private int resourceId;
    private Context context;

    @SuppressLint("HandlerLeak")
    public CommentAdapter(Context context, int textViewResourceId, List<CommentinfoBean> objects) {
        super();
        this.context = context;
        this.resourceId = textViewResourceId;
        this.list.addAll(objects);
    }

    /**
     * Clears the current rows and then copies the new ones in. An empty list leaves the view
     * empty.
     */
    public void setData(List<CommentinfoBean> objects) {
        this.list.clear();
        this.list.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without removing any, so passing the same records twice
     * shows them twice.
     */
    public void addData(List<CommentinfoBean> objects) {
        this.list.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated and its views are
        // cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(resourceId, null);
            holder.business_evaluate_name_tv = (TextView) convertView.findViewById(R.id.business_evaluate_name_tv);
            holder.business_evaluate_time_tv = (TextView) convertView.findViewById(R.id.business_evaluate_time_tv);
            holder.business_evaluate_star_ll = (LinearLayout) convertView.findViewById(R.id.business_evaluate_star_ll);
            holder.business_evaluate_content_tv = (TextView) convertView.findViewById(R.id.business_evaluate_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentinfoBean info = getItem(position);
        if (StringUtil.isRealEmpty(info.getMember_name())) {
            holder.business_evaluate_name_tv.setText("");
        } else {
            holder.business_evaluate_name_tv.setText(info.getMember_name());
        }
        // Only null is blanked here; an empty or whitespace date is shown as it is, unlike the
        // name and content checks.
        if (info.getComment_date() == null) {
            holder.business_evaluate_time_tv.setText("");
        } else {
            String date = info.getComment_date();
            holder.business_evaluate_time_tv.setText(date);
        }
        if (StringUtil.isRealEmpty(info.getComment_content())) {
            holder.business_evaluate_content_tv.setText("");
        } else {
            holder.business_evaluate_content_tv.setText(info.getComment_content());
        }
        // Colours the first comment_xing star children yellow and the rest gray. Example: with 5
        // children and a rating of 3, indexes 0–2 turn yellow and 3–4 gray. A null rating turns
        // every star gray.
        if (holder.business_evaluate_star_ll != null && holder.business_evaluate_star_ll.getChildCount() > 0) {
            int num = 0;
            if (info.getComment_xing() != null) {
                num = info.getComment_xing();
            }
            for (int i = 0; i < holder.business_evaluate_star_ll.getChildCount(); i++) {
                ImageView image = (ImageView) holder.business_evaluate_star_ll.getChildAt(i);
                if (i < num) {
                    image.setImageResource(R.drawable.icon_yellow_star);
                } else {
                    image.setImageResource(R.drawable.icon_gray_star);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView business_evaluate_name_tv;
        public TextView business_evaluate_time_tv;
        public LinearLayout business_evaluate_star_ll;
        public TextView business_evaluate_content_tv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentinfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when setData reorders rows.
        return position;
    }
}
