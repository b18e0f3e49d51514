/*
 * Shows a pull-to-refresh list of comments for the account passed in the intent, fetched page by
 * page from the comment list endpoint. onCreate reads the comment count and account, wires
 * pull-down to initData and pull-up to loadMoreData, then calls initData once with a progress
 * dialog. Both loaders post the same form body built from the shared page counter. Each one gets
 * its results through a callback whose success and failure work runs on the UI thread. Whichever
 * load succeeds first creates the adapter; after that initData replaces its data and loadMoreData
 * appends to it.
 */
package com.quaveza.qitaicloud.comment;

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
import com.quaveza.qitaicloud.comment.adapter.CommentAdapter;
import com.quaveza.qitaicloud.comment.bean.CommentinfoBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetCommentListInterface;

import java.util.List;

//点评详情
public class CommentActivity extends Activity{

	/**
	 * Total comment count from the "records" intent extra, defaulting to 0; it only feeds the
	 * header text and does not limit paging.
	 */
	private int records;

	/**
	 * Account from the intent, concatenated into the sys_account form field of every page request.
	 */
	private String sys_account;

	private TextView commentNumTv;

	PullToRefreshListView commentListRrlv;

	GetCommentListInterface getCommentListInterface = new GetCommentListInterface();

	/**
	 * Stays null until the first successful load creates it; both loaders test it to choose
	 * between creating and updating.
	 */
	CommentAdapter adapter;

	/**
	 * 1-based page number sent to the server. initData resets it to 1 and loadMoreData advances
	 * it, and steps it back when that page fails to load.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		records = getIntent().getIntExtra("records", 0);
		sys_account = getIntent().getStringExtra("sys_account");
		commentNumTv = (TextView)findViewById(R.id.comment_num);
		// With records 12 the header reads 共12条评论.
		commentNumTv.setText("共" + records + "条评论");
		commentListRrlv = (PullToRefreshListView)findViewById(R.id.business_comment_list_rrlv);
		commentListRrlv.getRefreshableView().setSelector(R.color.transparent0);
		// OnRefreshListener2 gives a separate callback per direction, so pull-down restarts from
		// page 1 and pull-up fetches the next page.
		commentListRrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData(false);
			}

		});
		// Only the first load shows a progress dialog; pulls pass false and end the list's refresh
		// state through onRefreshComplete instead.
		initData(true);
	}

	/**
	 * Advances page before sending, so from page 1 the first pull-up requests page=2.
	 */
	private void loadMoreData(final boolean isShowingProg) {
		page ++;
		String url = "/commentinfo/getCommentinfo.action";
		getCommentListInterface.sendPostRequest(this, Constant.BASE_URL + url, "sys_account="+sys_account+"&page=" + page, new BaseInterface.ICallBack() {
			// Kept in the callback so onStart and the later result branches share one dialog; it
			// stays null when isShowingProg is false, which the null checks rely on.
			ProgressDialog pd = null;
			@Override
			public void onStart(Context context) {
				if (isShowingProg) {
					pd = ProgressDialog.show(context, "", "正在加载..");
				}
			}

			@Override
			public void onSuccess(final Context context, int recode, String msg, final Object bean) {
				// All view and adapter work is posted with runOnUiThread, so it runs on the UI
				// thread whatever thread delivers the callback.
				CommentActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						// Ends the pull state on success as well as on failure, so the list can be
						// pulled again.
						commentListRrlv.onRefreshComplete();
						// The callback delivers the parsed list as Object, so it is cast here
						// without a check.
						List<CommentinfoBean> comments = (List<CommentinfoBean>)bean;
						Log.e("zzz", "commentList size " + comments.size());
						// If no earlier load succeeded, this page becomes the whole list instead
						// of being appended.
						if (adapter == null) {
							adapter = new CommentAdapter(context, R.layout.comment_item, comments);
							commentListRrlv.setAdapter(adapter);
						} else {
							adapter.addData(comments);
							// The toast appears only when the adapter already existed; an empty
							// first page just yields an empty list.
							if (comments.size() == 0) {
								Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
			}

			@Override
			public void onFail(final Context context, final String reason) {
				if (pd != null) {
					pd.dismiss();
				}
				CommentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page did not load, so the next pull-up asks for it again.
						page --;
						commentListRrlv.onRefreshComplete();
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						Log.e("zzz", reason);
					}
				});

			}
		});
	}

	/**
	 * Resets paging before the request, so a pull-down after several pull-ups restarts from the
	 * top; a failure here leaves page at 1.
	 */
	private void initData(final boolean isShowingProg) {
		page = 1;
		String url = "/commentinfo/getCommentinfo.action";
		getCommentListInterface.sendPostRequest(this, Constant.BASE_URL + url, "sys_account="+sys_account+"&page=" + page, new BaseInterface.ICallBack() {
			ProgressDialog pd = null;
			@Override
			public void onStart(Context context) {
				if (isShowingProg) {
					pd = ProgressDialog.show(context, "", "正在加载..");
				}
			}

			@Override
			public void onSuccess(final Context context, int recode, String msg, final Object bean) {
				CommentActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						commentListRrlv.onRefreshComplete();
						List<CommentinfoBean> comments = (List<CommentinfoBean>)bean;
						if (adapter == null) {
							adapter = new CommentAdapter(context, R.layout.comment_item, comments);
							commentListRrlv.setAdapter(adapter);
						} else {
							// Replaces rather than appends, dropping pages loaded by earlier
							// pull-ups.
							adapter.setData(comments);
						}
					}

				});
			}

			@Override
			public void onFail(final Context context, final String reason) {
				if (pd != null) {
					pd.dismiss();
				}
				CommentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						commentListRrlv.onRefreshComplete();
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						Log.e("zzz", reason);
					}
				});
			}
		});
	}

	/**
	 * Sets up a custom action bar titled 点评 with home and logo hidden; the back arrow finishes the
	 * activity, and returning true lets the menu be shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.menutitle_tv);
        textView.setText("点评");
        ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
        imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        return true;
    }
}
