/*
 * Lets the user search and page through shop users in a pull-to-refresh list, and opens a detail
 * screen for the tapped user. Every request goes to the same endpoint. At creation, initData loads
 * page 1 with no filter behind a progress dialog. The search button and pull-down build a page-1
 * query with a JSON userName filter, and refreshList replaces the list with the result. Pull-up
 * increments page, and loadMoreList appends the result. The page counter and the lazily built
 * sysUserAdapter are shared by all three paths, and whichever callback succeeds first creates the
 * adapter.
 */
package com.quaveza.qitaicloud.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.adapter.HomePageSysUserListAdapter;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetSysUsrListInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class HomepageSysUsrListActivity extends Activity {
	private PullToRefreshListView sysUserListLv;
	private GetSysUsrListInterface getSysUsrListInterface = new GetSysUsrListInterface();
	/**
	 * Null until the first successful response. initData, refreshList or loadMoreList may create
	 * it.
	 */
	private HomePageSysUserListAdapter sysUserAdapter;

	/**
	 * One-based page number. Search and pull-down reset it to 1, and pull-up increments it before
	 * the request; a page that fails or comes back empty steps it back.
	 */
	private int page = 1;
	/**
	 * Its text is read again for each pull request, so pulls filter on what is typed now even if
	 * search was not pressed.
	 */
	EditText search_et;
	
	// escapes the search text so it stays a single JSON string value in the filter, then
	// form-encodes it so &, +, = and % in it reach the server as typed
	private static String escapeFilterValue(String value) {
		// Backslashes are escaped first so the backslashes added for quotes are not doubled again.
		// For example, a"b\ becomes a\"b\\, sent as a%5C%22b%5C%5C.
		try {
			return URLEncoder.encode(value.replace("\\", "\\\\").replace("\"", "\\\""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
	
	private void findView(){
		search_et = (EditText)findViewById(R.id.search_et);
		
		sysUserListLv = (PullToRefreshListView)findViewById(R.id.ic_maillist_lv);
		sysUserListLv.getRefreshableView().setSelector(R.color.transparent0);
		sysUserListLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("zzz", "position="+position);
				// the pull-to-refresh header occupies the first row
				SysUserBean info = sysUserAdapter.getItem(position-1);
				Intent i = new Intent(HomepageSysUsrListActivity.this, BusinessDetailActivity.class);
				i.putExtra("sys_account", info.getSys_account().toString());
				i.putExtra("title", info.getUserName());
				i.putExtra("desc", info.getIntro_info());
				HomepageSysUsrListActivity.this.startActivity(i);			
			}});
		
		sysUserListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("zzz", "refresh");
				// Reset before the query is built, so the string carries page=1.
				page = 1;
				// Only the data value is escaped, and the rest of the filter JSON is sent as
				// written. Typing tea gives page=1&filters={"groupOp":"AND","rules": [{"field":
				// "userName","op": "cn","data": "tea"}]}.
				String query = "page="+page+"&filters={\"groupOp\":\"AND\",\"rules\": [{\"field\": \"userName\",\"op\": \"cn\",\"data\": \""+escapeFilterValue(search_et.getText().toString())+"\"}]}";
				// No dialog here, because the pull header already shows progress.
				HomepageSysUsrListActivity.this.refreshList(false, query);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("zzz", "load more");
				// Incremented before the request, and stepped back in loadMoreList when the page
				// is empty or fails.
				page++;
				String query = "page="+page+"&filters={\"groupOp\":\"AND\",\"rules\": [{\"field\": \"userName\",\"op\": \"cn\",\"data\": \""+escapeFilterValue(search_et.getText().toString())+"\"}]}";
				HomepageSysUsrListActivity.this.loadMoreList(query);
			}
		});
		
	}
	
	/**
	 * Appends one more page to the list. If no adapter exists yet, it builds one from this page
	 * alone, and the empty-page check is not reached.
	 */
	private void loadMoreList(String filters) {
		String httpUrl = "/shop/getSysUser.action";
		getSysUsrListInterface.sendPostRequest(this, Constant.BASE_URL+httpUrl, filters, new BaseInterface.ICallBack(){
			@Override
			public void onStart(Context context) {
			}

			@Override
			public void onSuccess(final Context context, int recode,
					String msg, final Object bean) {
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Stopping the footer spinner comes first, so it stops whatever the
							// result is.
							sysUserListLv.onRefreshComplete();
							@SuppressWarnings("unchecked")
							List<SysUserBean> sysUserList = (List<SysUserBean>)bean;
							if (sysUserAdapter == null) {
								sysUserAdapter = new HomePageSysUserListAdapter(context, R.layout.homepage_h_item, sysUserList);
								sysUserListLv.setAdapter(sysUserAdapter);
							} else {
								sysUserAdapter.addData(sysUserList);
								// addData runs even for an empty page. Then page steps back, for
								// example from 3 to 2, so the next pull-up asks for 3 again.
								if (sysUserList.size() == 0) {
									page--;
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			}

			@Override
			public void onFail(final Context context, final String reason) {
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sysUserListLv.onRefreshComplete();
						// The page that failed is asked for again on the next pull-up.
						page--;
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						Log.e("zzz", reason);
					}
				});
			}
		});
	}
	
	/**
	 * Replaces the list contents with a page-1 result. isShowingProg is true only for the search
	 * button, where no pull header shows progress.
	 */
	private void refreshList(final boolean isShowingProg, String filters) {

		String httpUrl = "/shop/getSysUser.action";
		getSysUsrListInterface.sendPostRequest(this, Constant.BASE_URL+httpUrl, filters, new BaseInterface.ICallBack(){
			// Each request's callback object holds its own dialog. onStart sets it, and both
			// outcomes dismiss it.
			ProgressDialog pd = null;
			@Override
			public void onStart(Context context) {
				if (isShowingProg) {
				    pd = ProgressDialog.show(context, "", "正在加载..");
				}
			}

			@Override
			public void onSuccess(final Context context, int recode,
					String msg, final Object bean) {
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pd != null)
								pd.dismiss();
							sysUserListLv.onRefreshComplete();
							@SuppressWarnings("unchecked")
							List<SysUserBean> sysUserList = (List<SysUserBean>)bean;
							if (sysUserAdapter == null) {
								sysUserAdapter = new HomePageSysUserListAdapter(context, R.layout.homepage_h_item, sysUserList);
								sysUserListLv.setAdapter(sysUserAdapter);
							} else {
								// setData replaces the adapter's rows, unlike addData on
								// load-more.
								sysUserAdapter.setData(sysUserList);	
							}							
						}
					});
			}

			@Override
			public void onFail(final Context context, final String reason) {
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null)
							pd.dismiss();
						sysUserListLv.onRefreshComplete();
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						Log.e("zzz", reason);
					}
				});				
			}
		});		
	}
	

	/**
	 * First load at creation. It sends the literal form body page=1 with no filter, and it does
	 * not touch the refresh spinner because no pull started it.
	 */
	private void initData(final boolean isShowingProg) {

		String httpUrl = "/shop/getSysUser.action";
		getSysUsrListInterface.sendPostRequest(this, Constant.BASE_URL+httpUrl, "page=1", new BaseInterface.ICallBack(){
			ProgressDialog pd = null;  
			@Override
			public void onStart(Context context) {
				if (isShowingProg) {
				    pd = ProgressDialog.show(context, "", "正在加载..");
				}
			}

			@Override
			public void onSuccess(final Context context, int recode,
					String msg, final Object bean) {
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pd != null)
								pd.dismiss();
							@SuppressWarnings("unchecked")
							List<SysUserBean> sysUserList = (List<SysUserBean>)bean;
							Log.e("zzz", "sysUserList size "+sysUserList.size());
							if (sysUserAdapter == null) {
								sysUserAdapter = new HomePageSysUserListAdapter(context, R.layout.homepage_h_item, sysUserList);
							}		
							// setAdapter is called on every success, even when a faster search has
							// already created the adapter.
							sysUserListLv.setAdapter(sysUserAdapter);	
							
						}
					});				
			}

			@Override
			public void onFail(final Context context, final String reason) {
				if (pd != null)
					pd.dismiss();
				HomepageSysUsrListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						Log.e("zzz", reason);
					}
				});
			}
			
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepag_h_activity);
		findView();
		// findView must run first, because the callbacks use the list view and search field it
		// looks up.
		initData(true);

		
		//查询功能在这里添加listener
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// The keyboard is hidden before the search, so the progress dialog and results are
				// not covered.
				hideSoftInputPan();
				page = 1;
				String query = "page="+page+"&filters={\"groupOp\":\"AND\",\"rules\": [{\"field\": \"userName\",\"op\": \"cn\",\"data\": \""+escapeFilterValue(search_et.getText().toString())+"\"}]}";
				HomepageSysUsrListActivity.this.refreshList(true, query);
				}
		};
		findViewById(R.id.search_btn).setOnClickListener(onClickListener);
	}

	private void hideSoftInputPan() {
		try {
			// Any exception here is ignored, and the keyboard then stays open.
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			if (imm.isActive()) { 
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			} 
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = this.getActionBar();
		// Hides the standard home, logo and up parts of the action bar and puts the custom title
		// layout in their place.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
	    View customNav = actionBar.getCustomView();
	    TextView menutitle_tv = (TextView)customNav.findViewById(R.id.menutitle_tv);
	    menutitle_tv.setText("商家列表");
	    ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
	    // The left arrow in the custom bar closes this screen.
	    imageView.setOnClickListener(new View.OnClickListener(){
	    	@Override
			public void onClick(View v) {
				HomepageSysUsrListActivity.this.finish();
			}
	    });
	    
		// Returning true lets the menu be shown.
		return true;
	}
}
