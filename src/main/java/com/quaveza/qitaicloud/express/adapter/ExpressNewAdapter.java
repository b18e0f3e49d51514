/*
 * Binds ExpressBean records to rows of a caller-supplied layout for the current delivery list,
 * coloring each row by its status. getView passes exp_send_statu, a string expected to hold 1 to
 * 6, through getPos to a single index shared by the colors and status arrays, so getColor and
 * getStatu agree for the same input. Rows reuse a ViewHolder kept in the view tag, and setData and
 * addData change the private list and call notifyDataSetChanged. A row whose item cannot be
 * fetched or is null is hidden instead of drawn.
 */
package com.quaveza.qitaicloud.express.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.express.bean.ExpressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 快递新列表listview
 */
public class ExpressNewAdapter extends BaseAdapter {

    private Context context;
    private int     resourceId;

    private List<ExpressBean> list = new ArrayList<ExpressBean>();


    /**
     * Parallel to status: entry i is the background for status code i+1, so both arrays must keep
     * the same length and order.
     */
    String[] colors = new String[]{"#FF955B", "#56ABE4", "#F6AF50", "#00BB9C", "#90A4AD", "#FF8B66"};
    /**
     * Labels for status codes 1 to 6 in order, read with the same index as colors.
     */
    String[] status = new String[]{"新快递", "未配送(可改自提)", "配送中", "已签收", "未自提(可改配送)", "已自提"};


    @SuppressLint("HandlerLeak")
    public ExpressNewAdapter(Context context, int textViewResourceId, List<ExpressBean> objects) {
        super();
        this.context = context;
        this.resourceId = textViewResourceId;
        this.list.addAll(objects);
    }

    /**
     * Subtracts one to turn a status string into an index: "3" gives 2, the third color "#F6AF50"
     * and the third label. A value that StringUtil.isTrimEmpty reports blank, one that
     * Integer.valueOf cannot parse (the exception is caught), or one out of range such as "0"
     * (giving -1) or "7" (giving 6) falls back to 0, the first color and label.
     */
    int getPos(String statu) {
        int s = 0;
        if (!StringUtil.isTrimEmpty(statu)) {
            try {
                s = Integer.valueOf(statu) - 1;
                // Checking against both arrays keeps getColor and getStatu from indexing past
                // either one.
                if (s >= 0 && s < colors.length && s < status.length) {
                    return s;
                }
            } catch (Exception e) {
                return 0;
            }
            // 超出范围时回退到第一项
            s = 0;
        }
        return s;
    }

    String getColor(String statu) {
        int s = getPos(statu);
        return colors[s];
    }

    String getStatu(String statu) {
        int s = getPos(statu);
        return status[s];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(resourceId, null);

            holder.express_background_ll = (LinearLayout) convertView.findViewById(R.id.express_background_ll);
            holder.express_send_statu_iv = (TextView) convertView.findViewById(R.id.express_send_statu_iv);
            holder.express_date_iv = (TextView) convertView.findViewById(R.id.express_date_iv);
            holder.express_person_iv = (TextView) convertView.findViewById(R.id.express_person_iv);
            holder.express_no_tv = (TextView) convertView.findViewById(R.id.express_no_tv);
            holder.express_addr_tv = (TextView) convertView.findViewById(R.id.express_addr_tv);

            convertView.setTag(holder); // 将ViewHolder对象和convertView关联起来
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置默认为显示
        convertView.setVisibility(View.VISIBLE);

        ExpressBean expressBean;
        // getItem throws IndexOutOfBoundsException for a position outside the list; both that case
        // and a null entry are caught, and the row is hidden.
        try {
            expressBean = getItem(position);
            if (expressBean == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        //exp_send_statu按1-6显示颜色和文字

        holder.express_background_ll.setBackgroundColor(Color.parseColor(getColor(expressBean.getExp_send_statu())));
        // Uses the same getPos index as the background set just above, so a status of "4" gives
        // both the fourth color and the fourth label.
        holder.express_send_statu_iv.setText(getStatu(expressBean.getExp_send_statu()));

        // Cleared on every bind, so the date view always shows empty, recycled rows included.
        holder.express_date_iv.setText("");
        if (StringUtil.isRealEmpty(expressBean.getExp_person())) {
            holder.express_person_iv.setText("收件人:");
        } else {
            holder.express_person_iv.setText("收件人:" + expressBean.getExp_person());
        }
        if (StringUtil.isRealEmpty(expressBean.getExp_no())) {
            holder.express_no_tv.setText("快递单号:");
        } else {
            holder.express_no_tv.setText("快递单号:" + expressBean.getExp_no());
        }

        // The address shown here comes from send_addr_name, while ExpressHistoryAdapter shows
        // exp_addr.
        if (StringUtil.isRealEmpty(expressBean.getSend_addr_name())) {
            holder.express_addr_tv.setText("收件地址:");
        } else {
            holder.express_addr_tv.setText("收件地址:" + expressBean.getSend_addr_name());
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public ExpressBean getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces every record and redraws; addData below appends instead.
     */
    public void setData(List<ExpressBean> objects) {
        list.clear();
        list.addAll(objects);
        this.notifyDataSetChanged();
    }


    public void addData(List<ExpressBean> objects) {
        list.addAll(objects);
        this.notifyDataSetChanged();
    }


    class ViewHolder {
        public TextView     express_no_tv;
        public TextView     express_person_iv;
        public TextView     express_addr_tv;
        public TextView     express_send_statu_iv;
        public LinearLayout express_background_ll;
        public TextView     express_date_iv;
    }


}
