/*
 * Shows the member's order list as a pull-to-refresh list and opens a different screen for each
 * order depending on its status. findView wires the list, the item-click dispatch and the refresh
 * gestures; onCreate checks that the member is known, and onResume reloads from page one with a
 * progress dialog each time the screen is shown, including on return from an opened order.
 * refreshList posts the order type, member account, operation and page, then builds, replaces or
 * appends adapter data. The page field is the shared cursor that the gestures set and a failed
 * load-more rolls back.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.BusinessDetailActivity;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBuyListInterface;
import com.quaveza.qitaicloud.pay.PaymentChoiceActivity;
import com.quaveza.qitaicloud.pay.PaymentSuccessActivity;
import com.quaveza.qitaicloud.rich.adapter.BuylistAdapter;
import com.quaveza.qitaicloud.rich.bean.BillBean;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.List;

/**
 * 账户管理---我的订单
 * 
 */
public class RichBuylistActivity extends Activity {

	/**
	 * The list view wrapped by the pull-to-refresh control; item clicks and gestures are set on
	 * this wrapper.
	 */
	private PullToRefreshListView buylist_rrl;
	private GetBuyListInterface getBuyListInterface = new GetBuyListInterface();
	private MemberBean member;
	private BuylistAdapter adapter;
	/**
	 * One-based page number of the most recently requested page.
	 */
	private int page = 1;
	private void findView() {
		buylist_rrl = (PullToRefreshListView) findViewById(R.id.buylist_list_rrl);
		buylist_rrl.getRefreshableView().setSelector(
				R.color.transparent0);
		buylist_rrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("zzz", "position = " + position);
				// The list position runs one ahead of the adapter index, so position 1 reads
				// adapter item 0.
				BillBean itemInfo = adapter.getItem(position - 1);
				String statu = itemInfo.getBills_statu();

				// Each status value opens its own screen; an item whose status matches none of the
				// four values does nothing on click.
				if ("BS_12".equals(statu)) {
					Intent intent = new Intent(RichBuylistActivity.this,BusinessDetailActivity.class);
					intent.putExtra("sys_account", itemInfo.getSys_account());
					// The sys_account value is also sent as the title and description.
					intent.putExtra("title", itemInfo.getSys_account());
					intent.putExtra("desc", itemInfo.getSys_account());
					intent.putExtra("pay_type",itemInfo.getBills_pay_type());
					// CLEAR_TOP makes an existing BusinessDetailActivity in the task come forward
					// and drops the activities above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					RichBuylistActivity.this.startActivity(intent);
				} else if ("BS_3".equals(statu)) {
					// This branch and the BS_2 one below open the same screen with the same five
					// extras, put in a different order.
					Intent intent = new Intent(RichBuylistActivity.this,PaymentSuccessActivity.class);
					intent.putExtra("username", itemInfo.userName);
					intent.putExtra("sys_account", itemInfo.getSys_account());
					intent.putExtra("orders_no", itemInfo.getOrders_no());
					intent.putExtra("paymemt_money", itemInfo.getBills_money());
					intent.putExtra("pay_type", itemInfo.getBills_pay_type());
					RichBuylistActivity.this.startActivity(intent);
				} else if ("BS_1".equals(statu)) {

					Intent intent = new Intent(RichBuylistActivity.this,PaymentChoiceActivity.class);
					intent.putExtra("username", itemInfo.userName);
					intent.putExtra("sys_account", itemInfo.getSys_account());
					intent.putExtra("orders_no", itemInfo.getOrders_no());
					intent.putExtra("pay_type", itemInfo.getBills_pay_type());
					// Passes this activity's fully qualified class name so the payment screen can
					// tell where it was opened from.
					intent.putExtra("from_class", RichBuylistActivity.this.getClass().getName());
					RichBuylistActivity.this.startActivity(intent);
				} else if("BS_2".equals(statu)) {
					Intent intent = new Intent(RichBuylistActivity.this,PaymentSuccessActivity.class);
					intent.putExtra("username", itemInfo.userName);
					intent.putExtra("pay_type", itemInfo.getBills_pay_type());
					intent.putExtra("sys_account", itemInfo.getSys_account());
					intent.putExtra("orders_no", itemInfo.getOrders_no());
					intent.putExtra("paymemt_money", itemInfo.getBills_money());
					RichBuylistActivity.this.startActivity(intent);
			}
			}
		});
		
		// ////////////////////////////////////////////////////////////////////刷新交互
		buylist_rrl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts over at page one and replaces the list contents.
						page = 1;
						refreshList(false, false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the following page, for example 2 after 1, and appends
						// the result.
						page = page + 1;
						refreshList(true, false);

					}
				});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_buylist_activity);
		// Runs before the member check, so the list and its listeners exist even when the screen
		// then closes.
		findView();
		
		member = MemberBean.getMemberInfo(this);

		// Without a member account no request can be built, so the screen closes.
		if (member == null || member.getMember_account() == null) {
			Toast.makeText(this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
	}

	/**
	 * 刷新消费记录列表
	 * 
	 * @param isLoadingMore 是否追加到已有列表
	 * @param isShowingProg 是否显示加载对话框
	 */
	private void refreshList(final boolean isLoadingMore,
			final boolean isShowingProg) {
		String url = "/member/consumptionRecord.action";
		// The body is a hand-built form string fixed to bills_type BT_1; for page 2 it ends with
		// "&page=2".
		getBuyListInterface.sendPostRequest(this,
				Constant.BASE_URL + url,
				"bills_type=BT_1&member_account=" + member.getMember_account() + "&oper="
						+ "getBillSysUser" + "&page=" + page,
				new BaseInterface.ICallBack() {
					// Stays null when isShowingProg is false, so gesture loads skip dismissal.
					ProgressDialog pd = null;
					@Override
					public void onStart(Context context) {
							if(isShowingProg){
								pd = ProgressDialog.show(context, "", "正在加载..");	
							}
					}

					@Override
					public void onSuccess(final Context context,
							int recode,
							String msg,
							final Object bean) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
								}
								// Ends the pull indicator whichever gesture started the load.
								buylist_rrl.onRefreshComplete();

								@SuppressWarnings("unchecked")
								List<BillBean> bills = (List<BillBean>) bean;
								Log.e("zzz", "list size " + bills.size());

								if (adapter == null) {//第一次进来       adapter 为空  
									adapter = new BuylistAdapter(context,
											R.layout.rich_buylist_item, bills);
									buylist_rrl.setAdapter(adapter);
								} else {
									if (isLoadingMore) {//上拉
										adapter.addData(bills);
									} else {//直接刷新
										adapter.setData(bills);
									}
								}

							}
						});
					}

					@Override
					public void onFail(final Context context,final String reason) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
								}
								if (isLoadingMore) {//上拉失败，下次仍取这一页
									page = page - 1;
								}
								buylist_rrl.onRefreshComplete();
								Toast.makeText(context, reason, Toast.LENGTH_SHORT)
										.show();
								Log.e("zzz",reason);
							}
						});
					}
				});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 整表刷新从第一页开始
		page = 1;
		refreshList(false, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayUseLogoEnabled(false);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setHomeButtonEnabled(false);
		bar.setDisplayShowHomeEnabled(false);

		bar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title_tv = (TextView) (bar.getCustomView())
				.findViewById(R.id.menutitle_tv);
		title_tv.setText("消费记录");

		// The back arrow closes this screen.
		ImageView mImgLogo = (ImageView) findViewById(R.id.arrow_left);

		mImgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RichBuylistActivity.this.finish();
			}
		});

		return true;
	}
}
