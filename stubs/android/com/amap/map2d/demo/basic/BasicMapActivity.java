/*
 * Stand-in for the map SDK demo's BasicMapActivity (the map renderer): a stand-in written for this
 * app, NOT the real SDK. It draws no map; it lists, as plain text, what the caller passes for the
 * map: title, addr_other, link_tel, longitude and latitude.
 */
package com.amap.map2d.demo.basic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BasicMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		addLine(layout, getIntent().getStringExtra("title"));
		addLine(layout, "地址：" + text("addr_other"));
		addLine(layout, "电话：" + text("link_tel"));
		addLine(layout, "经度：" + text("longitude"));
		addLine(layout, "纬度：" + text("latitude"));
		addLine(layout, "地图未在此显示");
		setContentView(layout);
	}

	/** The extra's value, or "" when it is missing. */
	private String text(String name) {
		String value = getIntent().getStringExtra(name);
		return value == null ? "" : value;
	}

	private void addLine(LinearLayout layout, String line) {
		TextView tv = new TextView(this);
		tv.setText(line);
		layout.addView(tv);
	}
}
