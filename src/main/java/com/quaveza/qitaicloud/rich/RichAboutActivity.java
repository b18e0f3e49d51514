/*
 * About screen: shows the app version from MainFragmentActivity.getAppVersion after a 版本号 label,
 * and replaces the action bar with a custom view titled 关于我们 whose back arrow closes the screen.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.MainFragmentActivity;

//关于我们页面
public class RichAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_about_activity);
		TextView version = (TextView) findViewById(R.id.rich_about_version_tv);
		version.setText("版本号：" + MainFragmentActivity.getAppVersion(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar();
		// Turns off the logo, home and up parts so the custom view alone fills the bar.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
		title.setText("关于我们");
		// The back arrow only closes this screen.
		ImageView back = (ImageView) findViewById(R.id.arrow_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RichAboutActivity.this.finish();
			}
		});
		// Returning true lets the menu show; no items are inflated, so the method serves only to
		// set up the action bar.
		return true;
	}
}
