/*
 * Binds ExpressBean records to rows of a caller-supplied layout for the signed-for history list.
 * The constructor, setData and addData fill a private list that getCount, getItem and getView
 * read, and each data change ends with notifyDataSetChanged so the list view asks for its rows
 * again. getView reuses recycled rows through a ViewHolder kept in the row's tag, then writes a
 * fixed status, the recipient, tracking number, pickup method and address, and hides the date
 * view.
 */
package com.quaveza.qitaicloud.express.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.express.bean.ExpressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递  历史 列表
 */
public class ExpressHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Layout inflated for every new row; it must contain all six ids looked up in getView, because
     * findViewById returns null for a missing id and the later setText call on it would fail.
     */
    private int    resourceId;

    /**
     * Owned by the adapter: caller lists are copied in with addAll, so later edits to a caller's
     * list only appear after setData or addData.
     */
    private List<ExpressBean> list = new ArrayList<ExpressBean>();


    @SuppressLint("HandlerLeak")
    public ExpressHistoryAdapter(Context context, int textViewResourceId,
                                 List<ExpressBean> objects) {
        super();
        this.context = context;
        this.resourceId = textViewResourceId;
        // A null objects list makes addAll throw NullPointerException.
        this.list.addAll(objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(resourceId, null);

            holder.express_send_statu = (TextView) convertView.findViewById(R.id.express_send_statu);

            holder.express_person_iv = (TextView) convertView.findViewById(R.id.express_person_iv);
            holder.express_no_tv = (TextView) convertView.findViewById(R.id.express_no_tv);
            holder.express_send_type_tv = (TextView) convertView.findViewById(R.id.express_send_type_tv);
            holder.express_send_date_tv = (TextView) convertView.findViewById(R.id.express_send_date_tv);
            holder.express_addr_tv = (TextView) convertView.findViewById(R.id.express_addr_tv);

            // The else branch casts the tag back to a ViewHolder, which only works because every
            // row view handed back for reuse was tagged here.
            convertView.setTag(holder); // 将ViewHolder对象和convertView关联起来
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExpressBean expressBean = getItem(position);

        // Every row shows the same signed-for label, whatever exp_send_statu holds.
        String statu = "已签收";
        holder.express_send_statu.setText(statu);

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

        // Defaults to the self-pickup label; only the exact string "2" selects delivery, so "1",
        // "3" or " 2" all show self-pickup, and an empty value shows just the prefix.
        String type = "自提";
        if (StringUtil.isRealEmpty(expressBean.getExp_send_type())) {
            holder.express_send_type_tv.setText("取件方式:");
        } else {
            if ("2".equals(expressBean.getExp_send_type())) {
                type = "配送";
            }
            holder.express_send_type_tv.setText("取件方式:" + type);
        }

        // Hidden on every bind, so a recycled row never shows a date either.
        holder.express_send_date_tv.setVisibility(View.GONE);

        // Each text view is set on both branches so a recycled row never keeps the previous item's
        // text.
        if (StringUtil.isRealEmpty(expressBean.getExp_addr())) {
            holder.express_addr_tv.setText("收件地址:");
        } else {
            holder.express_addr_tv.setText("收件地址:" + expressBean.getExp_addr());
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
        // Ids are list positions, so they shift after setData or addData and do not identify a
        // shipment.
        return position;
    }


    public void setData(List<ExpressBean> objects) {
        // Clearing first replaces the contents; addData below keeps existing items and appends.
        list.clear();
        list.addAll(objects);
        this.notifyDataSetChanged();
    }


    public void addData(List<ExpressBean> objects) {
        list.addAll(objects);
        this.notifyDataSetChanged();
    }


    class ViewHolder {
        public TextView express_no_tv;
        public TextView express_person_iv;
        public TextView express_addr_tv;
        public TextView express_send_statu;
        public TextView express_send_type_tv;
        public TextView express_send_date_tv;

    }

}
