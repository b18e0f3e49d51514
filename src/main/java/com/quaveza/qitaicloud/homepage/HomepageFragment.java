/*
 * Shows the home screen: an auto-scrolling ad banner sized 16:9 to the screen width, above a
 * pull-to-refresh grid of shop users loaded one page at a time. A search box opens the full user
 * list, and an image opens a web page for the current member. initData sends the first ad and grid
 * requests. Each network callback casts its result to a list and posts the UI change to the UI
 * thread. The grid shares listForSysUserInfo and the page counter with every later load, and the
 * adapter is built on the first successful load and reused after that.
 */
package com.quaveza.qitaicloud.homepage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.widget.AutoScrollViewPager;
import com.quaveza.qitaicloud.common.widget.CirclePageIndicator;
import com.quaveza.qitaicloud.homepage.adapter.HomePageGridViewAdapter;
import com.quaveza.qitaicloud.homepage.adapter.TopAreaAIndicatorAdapter;
import com.quaveza.qitaicloud.homepage.bean.AdBean;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetAdvertInterface;
import com.quaveza.qitaicloud.main.interfaces.GetSysUsrListInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomepageFragment extends Fragment {
	
	private PullToRefreshGridView gridView;
	/**
	 * One-based page number for the grid request. It is reset to 1 on pull-down and advanced
	 * before each pull-up request, and stepped back when that page fails or comes back empty.
	 */
	int page = 1;
	RelativeLayout viewPagerLayout;
	CirclePageIndicator mIndicatorView;
	AutoScrollViewPager pagerView;
	TopAreaAIndicatorAdapter galleryAdapter;
	GetAdvertInterface getAdvertInterface = new GetAdvertInterface();
	GetSysUsrListInterface getSysUsrListInterface = new GetSysUsrListInterface();
	/**
	 * The grid adapter is built once over this list. Later loads change the list in place and then
	 * call notifyDataSetChanged.
	 */
	List<SysUserBean>listForSysUserInfo = new ArrayList<SysUserBean>();

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {   
		View view = inflater.inflate(R.layout.homepage_activity, container, false);
		gridView = (PullToRefreshGridView)view.findViewById(R.id.gridView1);
		
		guoshang_entry = (ImageView) view.findViewById(R.id.guoshang_entry);
		
		
		// A transparent selector means pressing a grid cell draws no highlight.
		gridView.getRefreshableView().setSelector(R.color.transparent0);		
		
		viewPagerLayout = (RelativeLayout) view.findViewById(R.id.view_pager_layout);
		mIndicatorView = (CirclePageIndicator) view.findViewById(R.id.indicator_view);
		pagerView = (AutoScrollViewPager) view.findViewById(R.id.pager_view);
		
		//search list listener add here
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// Reuses the hosting activity's own intent with a new target class, so its extras
				// go along to the list screen.
				Intent intent = getActivity().getIntent();
				intent.setClass(getActivity(), HomepageSysUsrListActivity.class);
				getActivity().startActivity(intent);
				}
		};
		view.findViewById(R.id.searchView1).setOnClickListener(onClickListener);
		
		// Runs after the views above are found, because initData sizes and fills them.
		initData();		
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				initSysUserInfoGV(false);				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				initSysUserInfoGV(true);
			}
			
		});
		guoshang_entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
			// The current member id is added as a query parameter of the page address.
			String url = "http://203.0.113.1/guoshang/mall?member_id="+MemberBean.getMember_id(getActivity());
			intent.putExtra ("url", url);
			startActivity (intent);
		}
	});
		return view;
	}
	
	/**
	 * Width in pixels of the default display, passed to the banner adapter.
	 */
	private int getScreenWidth() {
		WindowManager wm = getActivity().getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the fragment is resumed. onPause stops it and onResume
		// starts it again.
		pagerView.startAutoScroll();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pagerView.stopAutoScroll();
	}
	
	private void initData() {

		galleryAdapter = new TopAreaAIndicatorAdapter(this.getActivity(), getScreenWidth());
		pagerView.setAdapter(galleryAdapter);
		mIndicatorView.setViewPager(pagerView);
		// The banner moves to its next page every 5000 ms.
		pagerView.setInterval(5000);
		pagerView.startAutoScroll();
		
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
		// Height is nine sixteenths of the width. For example, width 1080 gives 1080/16.0 = 67.5,
		// times 9 = 607.5, stored as 607.
		params.height = (int) ((width / 16.0 ) * 9.0);
		params.width = width;
		viewPagerLayout.setLayoutParams(params);
		
		initTopAreaAd();
		// isLoadingMore is false here, so the first request asks for page 1 and clears the list.
		initSysUserInfoGV(false);
	}
	
	private void initTopAreaAd() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", MemberBean.getMember_account(getActivity()));
		
		getAdvertInterface.sendGetRequest(getActivity(), Constant.BASE_URL + "/advert/getAdvert.action", param, new BaseInterface.ICallBack() {
			
			@Override
			public void onSuccess(Context context, int recode, String msg, final Object bean) {
				try {
					// The cast to the ad list happens in the Runnable's initializer, when the
					// Runnable is built. A result of another type throws there, and the empty
					// catch swallows it.
					getActivity().runOnUiThread(new Runnable() {
						List<AdBean> adBeanList; 
						{
							adBeanList = (ArrayList<AdBean>) bean;
						}
						@Override
						public void run() {
							galleryAdapter.setData(adBeanList);
						}
					});
				} catch (Exception e) {}
			}
			
			@Override
			public void onStart(Context context) {
			}
			
			@Override
			public void onFail(Context context, String reason) {
				// A failure is only logged, and the banner keeps whatever data it already had.
				Log.e("zzz", reason);
				
			}
		});
	}
	
	/**
	 * Sends one grid page request. Example: after pages 1 and 2, page is 2. A pull-up sends 3, and
	 * if page 3 is empty or fails, page goes back to 2.
	 */
	private void initSysUserInfoGV(final boolean isLoadingMore) {
		if (!isLoadingMore) {
			page = 1;
		} else {
			page++;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		// The page goes as a decimal string form field.
		param.put("page", "" + page);
		getSysUsrListInterface.sendPostRequest(getActivity(), Constant.BASE_URL + "/shop/getSysUser.action", param, new BaseInterface.ICallBack() {

			@Override
			public void onStart(Context context) {
			}

			@Override
			public void onSuccess(final Context context, int recode, String msg, Object bean) {
				try {
					@SuppressWarnings("unchecked")
					final List<SysUserBean> retBean = (List<SysUserBean>)bean;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list the grid shows changes here, on the UI thread.
								if (!isLoadingMore) {
									listForSysUserInfo.clear();
								}
								listForSysUserInfo.addAll(retBean);
								
								// An empty load-more page only shows a toast and stops the
								// spinner. The adapter is left as it was, and the page is asked
								// for again on the next pull-up.
								if (isLoadingMore && retBean.size() == 0) {
									page--;
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
									gridView.onRefreshComplete();
								} else {
									gridView.onRefreshComplete();									
									// The adapter is created on the first load that is not an
									// empty load-more page. After that, only notifyDataSetChanged
									// is called.
									if (adapter == null) {
										adapter = new HomePageGridViewAdapter(getActivity(), listForSysUserInfo);
										gridView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}

									// The listener is set again on every successful load. It reads
									// the tapped cell straight from listForSysUserInfo by
									// position.
									gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
	
											SysUserBean info = listForSysUserInfo.get(position);
											Intent i = new Intent(getActivity(), BusinessDetailActivity.class);
											i.putExtra("sys_account", info.getSys_account().toString());
											i.putExtra("title", info.getUserName());
											i.putExtra("desc", info.getIntro_info());
											startActivity(i);
										}
									});
								}
							}
						});

				} catch (Exception e) {
				}
			}

			@Override
			public void onFail(final Context context, String reason) {
				try {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Stops the refresh spinner on failure so the grid can be pulled
							// again; a failed next page is asked for again then.
							if (isLoadingMore) {
								page--;
							}
							gridView.onRefreshComplete();
						}
					});
					
				} catch (Exception e){
				}
			}
		});
	}
	
	private ImageView guoshang_entry;
	/**
	 * Stays null until the first grid page has been shown.
	 */
	private HomePageGridViewAdapter adapter;
	@Override
	public void onStart() {
		super.onStart();
	}
}
