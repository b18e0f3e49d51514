/*
 * Shows two pull-to-refresh lists of parcels for the signed-in member, one of new parcels and one
 * of history, and two buttons switch which list is visible. Each list has its own request object
 * and page counter. Pull-down resets the page to 1 and replaces the adapter data, pull-up raises
 * the page and appends, and onResume reloads page 1 of both lists. Server responses arrive through
 * callbacks and are applied on the UI thread, and each new-parcel response also broadcasts whether
 * the express badge should show. Tapping a new parcel opens the delivery-choice screen when its
 * status allows it, and tapping a history parcel opens its route list.
 */
package com.quaveza.qitaicloud.express;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.express.adapter.ExpressHistoryAdapter;
import com.quaveza.qitaicloud.express.adapter.ExpressNewAdapter;
import com.quaveza.qitaicloud.express.bean.ExpressBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetExpressInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressFragment extends Fragment  implements View.OnClickListener{

	private PullToRefreshListView express_new_rrl;
	private PullToRefreshListView express_history_rrl;
	private Button express_new_btn;
	private Button express_history_btn;

	private GetExpressInterface getExpressNewInterface = new GetExpressInterface();
	private GetExpressInterface getExpressHistoryInterface = new GetExpressInterface();

	/**
	 * Last page requested for each list, counted from 1. A pull-up raises it before the request,
	 * and a failed or empty pull-up lowers it again.
	 */
	private int pageNew = 1;
	private int pageHistory = 1;
	
	//当前显示的列表id，-1表示尚未选择
	int showView = -1;
	
	private ExpressNewAdapter adapterForNew;
	private ExpressHistoryAdapter adapterForHistory;
	private RelativeLayout rooterView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.express_activity, container, false);
		findView(view);
		return view;
	}

	/**
	 * Looks up both buttons and both lists and wires every listener. Called once from
	 * onCreateView, before onResume triggers the first loads.
	 */
	private void findView(View view) {
		//根布局
		rooterView = (RelativeLayout) view.findViewById(R.id.rooterView);
		//切换按钮
		express_new_btn = (Button) view.findViewById(R.id.express_new_btn);
		express_history_btn = (Button) view.findViewById(R.id.express_history_btn);
		
		express_new_btn.setOnClickListener(this);
		express_history_btn.setOnClickListener(this);
		
		//新快递
		express_new_rrl = (PullToRefreshListView) view.findViewById(R.id.express_new_rrl);
		//去掉选中背景
		express_new_rrl.getRefreshableView().setSelector(R.color.transparent0);
		express_new_rrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The refreshable list puts its pull header at row 0, so position minus one
					// indexes the adapter's data.
					ExpressBean express = adapterForNew.getItem(position-1);
					//只有状态为1、2、5的快递可以选择配送方式
					if(!"1".equals(express.getExp_send_statu()) && !"2".equals(express.getExp_send_statu()) && !"5".equals(express.getExp_send_statu())){
						ToastUtils.showMessage(getActivity(), "已配送");
					}else{
						Intent i = new Intent(getActivity(), ExpressSelectedActivity.class);
						i.putExtra("express", express);
						// The bean is handed over twice. The Serializable extra is read back by
						// selectSelf, and the static field is read by
						// ExpressSelectedActivity.onResume and cleared in its onDestroy.
						ExpressSelectedActivity.express = express;
						getActivity().startActivity(i);
					}
				} catch (Exception e) {
					// A bad position or a still-null adapter throws here, and the tap is only
					// logged and otherwise ignored.
					Log.e("data", "error", e);
				}
			}
		});
		//历史快递
		express_history_rrl = (PullToRefreshListView) view.findViewById(R.id.express_history_rrl);
		//去掉选中背景
		express_history_rrl.getRefreshableView().setSelector(R.color.transparent0);
		//pullrefresh部分
		express_new_rrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1, and the response replaces the list contents.
				pageNew = 1;
				refreshDataForNew(pageNew, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with pages 1 to 3 shown, pageNew becomes 4 and page 4 is requested
				// for appending.
				pageNew++;
				refreshDataForNew(pageNew, true);
			}
		});
		
		//pullrefresh部分
		express_history_rrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageHistory = 1;
				refreshDataForHistory(pageHistory, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageHistory++;
				refreshDataForHistory(pageHistory, true);
			}
		});
		
		express_history_rrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Same header offset as the new-parcel list.
					ExpressBean express = adapterForHistory.getItem(position-1);
					//传值
					String exp_no = express.getExp_no();
					// Both values travel as extras to ExpressLineListActivity, whose header labels
					// exp_send_type "1" as self pickup and "2" as delivery.
					String exp_send_type=express.getExp_send_type();
					Intent intent = new Intent(getActivity(), ExpressLineListActivity.class);
					intent.putExtra("exp_no", exp_no);
					intent.putExtra("exp_send_type", exp_send_type);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("data", "error", e);
				}
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both counters return to 1 and both lists are replaced, so each time this fragment
		// resumes it reloads the first page of each list.
		pageNew = 1;
		pageHistory = 1;
		refreshDataForNew(pageNew, false);
		refreshDataForHistory(pageHistory, false);
	}
	/**
	 * 添加或刷新新快递数据的方法
	 * @param page 请求当前页为page的快递数据
	 * @param isLoadingMore true代表添加数据，false代表刷新数据
	 */
	private void refreshDataForNew(int page,final boolean isLoadingMore){
		String exp_phone = MemberBean.getMember_account(getActivity());
		// The form body is built by string concatenation with the member account as exp_phone. It
		// differs from the history request only in the type value.
		getExpressNewInterface.sendPostRequest(getActivity(), Constant.BASE_URL + "/member/getExpress.action", "type=N&oper=list&page="+page+"&exp_phone="+exp_phone, new BaseInterface.ICallBack() {

			@Override
			public void onSuccess(final Context context,final int recode, String msg,
					Object bean) {
				@SuppressWarnings("unchecked")
				final List<ExpressBean> expresslist = (ArrayList<ExpressBean>)bean;
				// If the fragment is detached, getActivity() returns null and the exception is
				// swallowed, so the response is dropped.
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							// A recode of 0 broadcasts the hide message and any other code
							// broadcasts the show message. This happens on every successful
							// response, including pull-up pages.
							if(recode==0){
								//如果没有未配送就隐藏快递标签
								Intent intent=new Intent("show_hide_red_circle");
								intent.putExtra("msg", "hide_express_red_circle");
								getActivity().sendBroadcast(intent);
							}else {
								//如果有未配送就展示快递标签
								Intent intent=new Intent("show_hide_red_circle");
								intent.putExtra("msg", "show_express_red_circle");
								getActivity().sendBroadcast(intent);
							}
							
							
							// The pull indicator is stopped before the adapter is touched, even
							// when the page is empty.
							express_new_rrl.onRefreshComplete();
							//适配器为空就创建，否则追加或替换数据
							if(adapterForNew==null){
								// The first response creates the adapter whatever isLoadingMore
								// is, so that response becomes the initial data.
								adapterForNew = new ExpressNewAdapter(context, R.layout.express_new_item, expresslist);
								express_new_rrl.setAdapter(adapterForNew);
							}else{
								if(isLoadingMore){
									adapterForNew.addData(expresslist);
									// An empty page appends nothing. For example, if page 4 is
									// empty, pageNew returns to 3 and a no-more-data toast
									// appears.
									if(expresslist.size()==0){
										pageNew--;
										Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									}
								}else{
									// A pull-down or onResume reload replaces everything shown
									// with the first page.
									adapterForNew.setData(expresslist);
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart(Context context) {
			}

			@Override
			public void onFail(final Context context, final String reason) {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							express_new_rrl.onRefreshComplete();
							// The page that failed (or came back empty) is asked for again on the next pull-up.
							if(isLoadingMore)
								pageNew--;
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
							Log.e("zzz", reason);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * 添加或刷新历史快递数据的方法
	 * @param page 请求当前页为page的快递数据
	 * @param isLoadingMore true代表添加数据，false代表刷新数据
	 */
	private void refreshDataForHistory(int page,final boolean isLoadingMore){
		String exp_phone = MemberBean.getMember_account(getActivity());
		// Same request shape as the new-parcel list, only the type value differs. No badge
		// broadcast follows.
		getExpressHistoryInterface.sendPostRequest(getActivity(), Constant.BASE_URL + "/member/getExpress.action", "type=F&oper=list&page="+page+"&exp_phone="+exp_phone, new BaseInterface.ICallBack() {

			@Override
			public void onSuccess(final Context context, int recode, String msg,
					Object bean) {
				@SuppressWarnings("unchecked")
				final List<ExpressBean> expresslist = (ArrayList<ExpressBean>)bean;
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Same create, append or replace steps as the new-parcel list, with
							// pageHistory as the counter.
							express_history_rrl.onRefreshComplete();
							//适配器为空就创建，否则追加或替换数据
							if(adapterForHistory==null){
								adapterForHistory = new ExpressHistoryAdapter(context, R.layout.express_history_item, expresslist);
								express_history_rrl.setAdapter(adapterForHistory);
							}else{
								if(isLoadingMore){
									adapterForHistory.addData(expresslist);
									if(expresslist.size()==0){
										pageHistory--;
										Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									}
								}else{
									adapterForHistory.setData(expresslist);
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart(Context context) {
			}

			@Override
			public void onFail(final Context context, final String reason) {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							express_history_rrl.onRefreshComplete();
							// For example, if a pull-up for page 5 fails, pageHistory drops back
							// to 4 and the next pull-up asks for page 5 again.
							if(isLoadingMore)
								pageHistory--;
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
							Log.e("zzz", reason);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * The first call defaults to the new list. Both buttons are reset to gray, then only the
	 * chosen one is highlighted and only the LinearLayout wrapping the chosen list is made
	 * visible. Each list's parent must be a LinearLayout for these casts to hold.
	 */
	private void show(){
		if(showView==-1)
			showView=R.id.express_new_rrl;
		express_new_btn.setBackgroundResource(R.drawable.btn_gray_express);
		express_history_btn.setBackgroundResource(R.drawable.btn_gray_express);
		if(showView==R.id.express_new_rrl){
			express_new_btn.setBackgroundResource(R.drawable.btn_red_express);
			((LinearLayout) express_new_rrl.getParent()).setVisibility(View.VISIBLE);
			((LinearLayout) express_history_rrl.getParent()).setVisibility(View.GONE);
		}else{
			express_history_btn.setBackgroundResource(R.drawable.btn_red_express);
			((LinearLayout) express_new_rrl.getParent()).setVisibility(View.GONE);
			((LinearLayout) express_history_rrl.getParent()).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// show() runs only after one of these buttons is tapped, so until then visibility comes
		// from the layout itself.
		if(view.getId()==R.id.express_new_btn){
			showView=R.id.express_new_rrl;
			show();
		}
		if(view.getId()==R.id.express_history_btn){
			showView=R.id.express_history_rrl;
			show();
		}
		Log.e("zzz","new="+  express_new_rrl.getVisibility());
		Log.e("zzz","his="+  express_history_rrl.getVisibility());
	}
	
}
