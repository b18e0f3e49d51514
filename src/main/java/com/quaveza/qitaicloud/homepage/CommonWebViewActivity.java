/*
 * Loads the URL from the "url" extra into a WebView with JavaScript on and caching off, with the
 * action bar hidden. A progress dialog stays up until a page finishes loading. Every link the page
 * opens goes through shouldOverrideUrlLoading. "tel:" links open the dialer with dashes stripped.
 * Other links load in the same WebView under a second, cancelable dialog that is dismissed when
 * the page finishes.
 */
package com.quaveza.qitaicloud.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.user.bean.MemberBean;

public class CommonWebViewActivity extends Activity {
	private static final String TAG = "CommonWebViewActivity";
	private String passedUrl = "";
	private WebView webView;
	private void findAllViews() {
		webView = (WebView) findViewById(R.id.content_web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final String urlStr) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each page load come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// ProgressDialog.show already displays the dialog. The client below captures it and
		// dismisses it in every onPageFinished.
		final ProgressDialog dialog =  ProgressDialog.show(this, "", "正在加载...");
		webView.loadUrl(urlStr);											// load url
		dialog.show();
		webView.setWebViewClient(new WebViewClient() {
			ProgressDialog linkDialog = null;
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				// Dashes are removed before dialing; for example, "tel:010-1234" becomes
				// "tel:0101234".
				if (url.startsWith("tel:")) {
					try{
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url.replace("-", "")));				// start phone activity
						CommonWebViewActivity.this.startActivity(intent);
					}catch(Exception e){
						Log.e(TAG, "call phone exception1");
					}
				}else{
					// Only one link dialog exists at a time; onPageFinished resets it to null so
					// the next link creates a new one.
					if(linkDialog == null){
						linkDialog = ProgressDialog.show(CommonWebViewActivity.this, "", "正在加载...");
						linkDialog.setCancelable(true);
					}
					CommonWebViewActivity.this.webView.loadUrl(url);				// load action url
				}
				// Returning true tells WebView the app has handled every URL itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e(TAG, "CommonWevViewActivity-web view page load finish");
				if(linkDialog != null){
					linkDialog.dismiss();
					linkDialog = null;
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.detail_page_interactive);				
		passedUrl = getIntent().getStringExtra("url");
		Log.e("zzz",""+passedUrl);
		getActionBar().hide();// hide action bar	
		findAllViews();
		Intent intent = getIntent();
		// The member id is only used for logging.
		long id = MemberBean.getMember_id(this);
		if (intent != null) {
			Log.e("zzz", "member_id="+id);
			initWebView(passedUrl);
		}
	}
}
