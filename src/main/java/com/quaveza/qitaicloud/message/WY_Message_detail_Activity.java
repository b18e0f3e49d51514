/*
 * Shows one broadcast notice. onCreate fills the title and content views from the
 * "broadcast_title" and "broadcast_content" string extras of the starting intent; a missing extra
 * yields null and leaves that view without text. onCreateOptionsMenu replaces the standard action
 * bar with a custom title bar whose left arrow closes the screen.
 */
package com.quaveza.qitaicloud.message;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;

public class WY_Message_detail_Activity extends Activity {

  private TextView broadcast_content;
  private TextView broadcast_title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_wy_detail_acitvity);
    
    String broadcast_contentStr = getIntent().getStringExtra("broadcast_content");
    broadcast_content = (TextView) findViewById(R.id.broadcast_content);
    broadcast_content.setText(broadcast_contentStr);
    
    String broadcast_titleStr = getIntent().getStringExtra("broadcast_title");
    broadcast_title = (TextView) findViewById(R.id.broadcast_title);
    broadcast_title.setText(broadcast_titleStr);
    
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Runs when the options menu is first built, so the custom bar and its back handler are set up
    // here rather than in onCreate.
    ActionBar actionBar = getActionBar();
        //设置可以显示自定义布局
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        //设置logo不能点击
        actionBar.setHomeButtonEnabled(false);
        //不显示logo
        actionBar.setDisplayShowHomeEnabled(false);
        //加载自定义布局
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
        // menutitle_tv has to exist in the custom layout set just above; otherwise title is null
        // and setText throws.
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
        title.setText("消息通知");
        ImageView back = (ImageView)findViewById(R.id.arrow_left);
        back.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        WY_Message_detail_Activity.this.finish();
      }
    });
    // Returning true lets the menu be displayed.
    return true;
  }
}
