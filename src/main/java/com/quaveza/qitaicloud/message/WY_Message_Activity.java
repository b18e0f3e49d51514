package com.quaveza.qitaicloud.message;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.message.adapter.WY_MessageAdapter;
import com.quaveza.qitaicloud.message.bean.BroadCastBean;

import java.util.List;

public class WY_Message_Activity extends Activity{
	List<BroadCastBean> wyList;
	//数据成员
	ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_wy_activity);
		listview=(ListView)findViewById(R.id.listview_wy);
		fillData();
	}
	public void fillData(){
		wyList= (List<BroadCastBean>) getIntent().getSerializableExtra("wytz");
		WY_MessageAdapter adapter=new WY_MessageAdapter(this,wyList);
		listview.setAdapter(adapter);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView menutitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.menutitle_tv);
		menutitle.setText("消息通知");
		ImageView leftBack=(ImageView)findViewById(R.id.arrow_left);
		leftBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}	
		});	
		return true;
	}
}
