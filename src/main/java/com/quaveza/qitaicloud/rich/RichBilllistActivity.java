/*
 * Shows the member's bill history as a pull-to-refresh list fetched page by page from the server.
 * onCreate checks that the member is known, wires pull-down to reload page one and pull-up to
 * fetch the next page, then makes the first request with a progress dialog. refreshList posts the
 * member account, operation and current page, and on success either builds the adapter or replaces
 * or appends its data. The page field is the shared cursor: listeners set it before a request, and
 * a failed load-more rolls it back.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBillListInterface;
import com.quaveza.qitaicloud.rich.adapter.BilllistAdapter;
import com.quaveza.qitaicloud.rich.bean.BillBean;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.List;

/**
 * 账户管理---账单记录
 * 
 */
public class RichBilllistActivity extends Activity {

	/**
	 * The list view wrapped by the pull-to-refresh control that owns the header and footer loading
	 * gestures.
	 */
	private PullToRefreshListView billlist_rrl;
	private GetBillListInterface getBillListInterface = new GetBillListInterface();
	/**
	 * Read once in onCreate; refreshList relies on it being non-null for the request body.
	 */
	private MemberBean member;
	private BilllistAdapter adapter;
	/**
	 * One-based page number of the most recently requested page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_billlist_activity);
		billlist_rrl = (PullToRefreshListView) findViewById(R.id.billlist_list_rrl);
		billlist_rrl.getRefreshableView().setSelector(
				R.color.transparent0);

		member = MemberBean.getMemberInfo(this);

		// Without a member account no request can be built, so the screen closes before any
		// listener or load is set up.
		if (member == null || member.getMember_account() == null) {
			ToastUtils.showMessage(this,"用户信息获取失败");
			finish();
			return;
		}
		
		
		// ////////////////////////////////////////////////////////////////////刷新交互
		billlist_rrl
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

		// The first load is the only one that shows a blocking progress dialog; gesture loads rely
		// on the list's own indicator.
		refreshList(false, true);
		
	}

	/**
	 * 刷新账单列表
	 * 
	 * @param isLoadingMore 是否追加到已有列表
	 * @param isShowingProg 是否显示加载对话框
	 */
	private void refreshList(final boolean isLoadingMore,
			final boolean isShowingProg) {
		String url = "/member/getBill.action";
		// The body is a hand-built form string; for page 3 it ends with "&page=3".
		getBillListInterface.sendPostRequest(this,
				Constant.BASE_URL + url,
				"member_account=" + member.getMember_account() + "&oper="
						+ "getAllConsume" + "&page=" + page,
				new BaseInterface.ICallBack() {
					// Stays null when isShowingProg is false, so the null checks below skip
					// dismissal for gesture loads.
					ProgressDialog pd = null;

					@Override
					public void onStart(Context context) {
						if (isShowingProg) {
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
								billlist_rrl.onRefreshComplete();

								@SuppressWarnings("unchecked")
								List<BillBean> bills = (List<BillBean>) bean;

								Log.e("zzz", "list size " + bills.size());

								// The first successful result creates the adapter and attaches it;
								// later results reuse it.
								if (adapter == null) {
									adapter = new BilllistAdapter(context,
											R.layout.rich_billlist_item, bills);
									billlist_rrl.setAdapter(adapter);
								} else {
									if (isLoadingMore) {
										adapter.addData(bills);
									} else {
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
								billlist_rrl.onRefreshComplete();
								Toast.makeText(context, reason, Toast.LENGTH_SHORT)
										.show();
								Log.e("zzz",reason);
							}
						});
					}
				});

	}
	
	/**
	 * Adds nothing beyond the superclass; the list loads only once in onCreate and on user
	 * gestures.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
		title_tv.setText("账单记录");

		// The back arrow closes this screen.
		ImageView mImgLogo = (ImageView) findViewById(R.id.arrow_left);

		mImgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RichBilllistActivity.this.finish();
			}
		});

		return true;
	}
}
