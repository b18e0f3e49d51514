/*
 * Shows the tracking updates of one shipment, one ExpressLineListBean per row, using the fixed
 * express_line_list_item layout. Entries enter a private list through the constructor, setData or
 * addData, and getView reads them back through getItem. Rows are recycled through a ViewHolder
 * kept in the view tag, and the first row gets a different flag image from the rest.
 */
package com.quaveza.qitaicloud.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.express.bean.ExpressLineListBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressLineListAdapter extends BaseAdapter {

    private Context context;


    /**
     * Order is kept exactly as passed in, so the first entry supplied is the one drawn with the
     * top flag.
     */
    private List<ExpressLineListBean> list = new ArrayList<ExpressLineListBean>();

    public ExpressLineListAdapter(Context context, List<ExpressLineListBean> objects) {
        this.context = context;
        this.list.addAll(objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.express_line_list_item, null);

            holder.line_list_item_flag = (ImageView) convertView.findViewById(R.id.line_list_item_flag);
            holder.line_list_item_flag1 = (ImageView) convertView.findViewById(R.id.line_list_item_flag1);
            holder.updateContent = (TextView) convertView.findViewById(R.id.update_content);
            holder.updateDate = (TextView) convertView.findViewById(R.id.update_time);

            convertView.setTag(holder);
        } else {
            //取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();

        }

        // Row 0 shows the first flag and hides the second, and every other row does the reverse.
        // Both visibilities are set on each bind because a recycled row may still carry the
        // opposite state.
        if (position == 0) {
            holder.line_list_item_flag.setVisibility(View.VISIBLE);
            holder.line_list_item_flag1.setVisibility(View.GONE);

        } else {
            holder.line_list_item_flag1.setVisibility(View.VISIBLE);
            holder.line_list_item_flag.setVisibility(View.GONE);
        }

        // Reads update_content and update_time straight from the bean's public fields;
        // concatenating an empty string turns them into the text passed to setText.
        holder.updateContent.setText(getItem(position).update_content + "");
        holder.updateDate.setText(getItem(position).update_time + "");
        return convertView;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExpressLineListBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Replaces every entry and redraws; addData appends to the existing entries instead.
     */
    public void setData(List<ExpressLineListBean> objects) {
        list.clear();
        list.addAll(objects);
        this.notifyDataSetChanged();
    }

    public void addData(List<ExpressLineListBean> objects) {
        list.addAll(objects);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever entries are replaced or added in
        // front.
        return position;
    }

    class ViewHolder {
        public ImageView line_list_item_flag;
        public ImageView line_list_item_flag1;

        public TextView updateContent;
        public TextView updateDate;
    }


}
